/*
 * Shows where the phone is and lets the user confirm it as the picked place. onCreate builds a
 * two-view layout in code and reads the last known position once. It turns that position into an
 * address when the geocoder finds one, and wires the button to pick(). pick() puts the same place
 * into two beans and sets the result. The overridden finish() then plays the closing animations
 * that intent() stored in the starting intent.
 */
package com.syvero.tmap.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.garlatro.R;
import com.syvero.tmstore.bean.PluginMapLocationBean;
import com.syvero.tmstore.bean.TNPUserCommonPosition;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks a place: where the phone is, with its address when the geocoder knows it. Confirm returns
 * it (result 1500) as "mapLocationBean" and as "commonLocation".
 */
public class LocationPickActivity extends Activity {
    /**
     * Callers must compare against this code rather than RESULT_OK.
     */
    public static final int RESULT_PICKED = 1500;

    private static final String EXTRA_CLOSE_ENTER_ANIM = "closeEnterAnim";
    private static final String EXTRA_CLOSE_EXIT_ANIM = "closeExitAnim";

    /**
     * Zero for both animations means the default closing transition is kept.
     */
    public static Intent intent(Context context, int closeEnterAnim, int closeExitAnim) {
        return new Intent(context, LocationPickActivity.class)
                .putExtra(EXTRA_CLOSE_ENTER_ANIM, closeEnterAnim)
                .putExtra(EXTRA_CLOSE_EXIT_ANIM, closeExitAnim);
    }

    /** The newest position any provider knows, or null (also without the location permission). */
    public static Location lastKnownLocation(Context context) {
        // Either permission is enough; without both it returns null before LocationManager, whose
        // getLastKnownLocation would throw SecurityException.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the newest fix wins: a gps fix at time 1000 loses
        // to a network fix at 2000. On equal times the first one found stays.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView place = new TextView(this);
        Button confirm = new Button(this);
        confirm.setText(R.string.tmap_use_this_place);
        layout.addView(place);
        layout.addView(confirm);
        setContentView(layout);

        // The position is read once and not refreshed while the page is open.
        final Location location = lastKnownLocation(this);
        if (location == null) {
            place.setText(R.string.tmap_location_unknown);
            // With no position the button stays disabled, so leaving the page returns the default
            // RESULT_CANCELED.
            confirm.setEnabled(false);
            return;
        }
        final Address address = address(location);
        // Without an address, the coordinates are shown with a comma and a space, e.g. "31.2,
        // 121.5".
        final String text = address == null ? location.getLatitude() + ", " + location.getLongitude()
                : address.getAddressLine(0);
        place.setText(text);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(location, address, text);
            }
        });
    }

    private Address address(Location location) {
        try {
            List<Address> found = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private void pick(Location location, Address address, String text) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Without an address, city and adcodes are null and the name is the shown coordinate text;
        // with one, the postal code is what goes out as adcodes.
        String city = address == null ? null : address.getLocality();
        String name = address == null ? text : address.getFeatureName();
        String adcodes = address == null ? null : address.getPostalCode();
        Intent data = new Intent()
                .putExtra("mapLocationBean", new PluginMapLocationBean(lat, lng, city, text, name,
                        "geo:" + lat + "," + lng))
                .putExtra("commonLocation", new TNPUserCommonPosition(text, lng + "," + lat, adcodes));
        setResult(RESULT_PICKED, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the override applies to this closing transition.
        int enter = getIntent().getIntExtra(EXTRA_CLOSE_ENTER_ANIM, 0);
        int exit = getIntent().getIntExtra(EXTRA_CLOSE_EXIT_ANIM, 0);
        if (enter != 0 || exit != 0) {
            overridePendingTransition(enter, exit);
        }
    }
}
