/*
 * Exposes four routes. openMapShow hands a geo: URI to whatever map app is installed. The two
 * openLocationMap routes start LocationPickActivity for a result. getLocationGPS answers a promise
 * from the last known position, without starting any activity.
 */
package com.syvero.tmap.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.syvero.tmap.view.LocationPickActivity;

/**
 * The map module's routes, toon://mapProvider. This build has no map view: a place is shown in the
 * phone's map app, and a place is picked from where the phone is.
 */
@RouterModule(host = "mapProvider", scheme = "toon")
public class MapProvider {
    private static final String TAG = "MapProvider";

    @RouterPath("/openMapShow")
    public void openMapShow(Activity activity, String title, double lat, double lon) {
        // Uri.encode keeps spaces and punctuation in the title from breaking the query. For
        // example, lat 31.2, lon 121.5 and "My Place" give
        // "geo:31.2,121.5?q=31.2,121.5(My%20Place)". A null title gives no label.
        String label = title == null ? "" : "(" + Uri.encode(title) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + label));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app that handles geo: URIs, the call is only logged and nothing is shown.
            Log.w(TAG, "no map app", e);
        }
    }

    @RouterPath("/openLocationMap")
    public void openLocationMap(Activity activity, int enterType, int requestCode, boolean isReturnJsonStr) {
        // Passing 0, 0 as close animations makes LocationPickActivity.finish skip overriding the
        // transition.
        activity.startActivityForResult(LocationPickActivity.intent(activity, 0, 0), requestCode);
    }

    @RouterPath("/openLocationMapForAnim")
    public void openLocationMapForAnim(Activity activity, int enterType, int enterAnim, int exitAnim, int enterAnim1,
                                       int exitAnim1, int requestCode, boolean isReturnJsonStr) {
        // enterAnim1 and exitAnim1 become the picker's closing animation. enterAnim and exitAnim
        // apply to this opening, which works because overridePendingTransition is called right
        // after starting the activity.
        activity.startActivityForResult(LocationPickActivity.intent(activity, enterAnim1, exitAnim1), requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /** Resolves "latitude,longitude" of where the phone is, or rejects when that is unknown. */
    @RouterPath("/getLocationGPS")
    public void getLocation(Activity activity, VPromise promise) {
        Location location = LocationPickActivity.lastKnownLocation(activity);
        if (location == null) {
            promise.reject(new IllegalStateException("location unknown"));
        } else {
            // The text is "latitude,longitude" with no space, e.g. "31.2,121.5".
            promise.resolve(location.getLatitude() + "," + location.getLongitude());
        }
    }
}
