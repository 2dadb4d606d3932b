package syvero.com.appui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.syvero.garlatro.R;

/**
 * Tells the user that the web app they opened has been taken offline.
 */
public class WebAppDropOffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.appui_web_app_drop_off);
        setContentView(text);
    }
}
