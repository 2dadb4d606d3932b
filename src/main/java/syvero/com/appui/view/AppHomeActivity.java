package syvero.com.appui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.syvero.garlatro.R;

/**
 * The web apps' home page; this build has no app catalogue, so it says so.
 */
public class AppHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.appui_no_apps);
        setContentView(text);
    }
}
