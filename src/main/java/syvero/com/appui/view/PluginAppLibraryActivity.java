/*
 * Shows the strings under TOON_APP_INSTALLAPPLIST, inside the TOON_APP_INSTALLAPPBUNDLE extra of
 * the starting intent, one per row in a list.
 */
package syvero.com.appui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the installed plug-in apps handed over in the bundle TOON_APP_INSTALLAPPBUNDLE
 * (TOON_APP_INSTALLAPPLIST).
 */
public class PluginAppLibraryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("TOON_APP_INSTALLAPPBUNDLE");
        // A missing bundle gives null here as well, so both absent cases reach the empty-list
        // fallback below.
        ArrayList<String> apps = bundle == null ? null : bundle.getStringArrayList("TOON_APP_INSTALLAPPLIST");
        ListView list = new ListView(this);
        // Passing an empty list rather than null gives an empty screen.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                apps == null ? new ArrayList<String>() : apps));
        setContentView(list);
    }
}
