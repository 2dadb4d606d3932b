/*
 * Shows the report that FuncPerformance builds as plain text. The view is built in code with no
 * layout resource, so any styling has to be added here.
 */
package com.garlatro.performance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlatro.performance.FuncPerformance;

/**
 * 函数性能报表：显示 FuncPerformance 记录的各函数调用次数与耗时。
 */
public class FuncPerformanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView report = new TextView(this);
        report.setText(FuncPerformance.getInstance().getReport());
        // The TextView sits inside a ScrollView so that a report longer than the screen can still
        // be scrolled.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(report);
        setContentView(scrollView);
    }
}
