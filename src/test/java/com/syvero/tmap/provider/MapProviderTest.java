/*
 * Checks the location picker that the map route opens for a result. With fine-location permission
 * and a simulated GPS fix, confirm returns the fix to the caller in two forms. With no fix,
 * confirm is disabled. openPicker starts the route from a plain activity and builds the picker
 * from the intent it started, and confirm finds the button by its position in the layout.
 */
package com.syvero.tmap.provider;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solbeto.router.AndroidRouter;
import com.syvero.tmap.view.LocationPickActivity;
import com.syvero.tmstore.bean.PluginMapLocationBean;
import com.syvero.tmstore.bean.TNPUserCommonPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * toon://mapProvider/openLocationMap picks where the phone is and hands it back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MapProviderTest {

    private LocationPickActivity openPicker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", caller);
        // enterType 3 and requestCode 7 go to the route as given; the test checks only that 7
        // comes back as the request code.
        params.put("enterType", 3);
        params.put("requestCode", 7);
        AndroidRouter.open("toon://mapProvider/openLocationMap", params).call();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return Robolectric.buildActivity(LocationPickActivity.class, started.intent).setup().get();
    }

    private static Button confirm(LocationPickActivity picker) {
        // No id is used: the button is the second child of the LinearLayout that is the content
        // view's first child, so reordering that layout breaks this lookup.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) layout.getChildAt(1);
    }

    @Test
    public void pickedPlaceGoesBackToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the fix are set up before openPicker, so the picker finds them when
        // it is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the location is simulated, so the location manager
        // reports the fix as GPS's last known location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);

        LocationPickActivity picker = openPicker();
        confirm(picker).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(LocationPickActivity.RESULT_PICKED, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        PluginMapLocationBean bean = (PluginMapLocationBean) result.getSerializableExtra("mapLocationBean");
        assertEquals(39.9, bean.getLatitude(), 1e-6);
        assertEquals(116.4, bean.getLongitude(), 1e-6);
        TNPUserCommonPosition position = (TNPUserCommonPosition) result.getSerializableExtra("commonLocation");
        // The coordinate string puts longitude first: 116.4 then 39.9, joined by a comma.
        assertEquals("116.4,39.9", position.getLocationCoordinate());
    }

    @Test
    public void unknownPlaceCannotBeConfirmed() {
        // No permission is granted and no location simulated here, so the picker has no place to
        // confirm.
        LocationPickActivity picker = openPicker();

        assertFalse(confirm(picker).isEnabled());
    }
}
