/*
 * Serves JavaScript location requests: showing a point on a map, choosing a place, a one-shot
 * current position and a stream of position updates. Positions come from an AMap client set up by
 * the private getLocation(Context, listener, once). Each fix is reverse-geocoded with the platform
 * Geocoder on a new thread, turned into a JSON CallbackObj and delivered on the UI thread.
 * mLocationClient holds only the continuous client, which a new onLocationChange call replaces and
 * release stops. chooseLocation instead answers from event 105 on GlobalEventBus.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syvero.adapter.R;
import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.WVProvider;
import com.syvero.toongine.nativeapi.common.locatin.LocationInfo;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.nativeapi.router.business.MapModuleRouter;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.ToastUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syswin.lib.JSMoudle;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@JSMoudle(name = "location")
public class LocationModule extends TNModule {

    private static final String ACTION_LOCATION_GETLOCATION = "action_location_getLocation";
    private static final String ACTION_LOCATION_OPENLOCATION = "action_location_openLocation";
    private static final String ACTION_LOCATION_CHOOSELOCATION = "action_location_chooseLocation";
    private static final String TAG = "LocationModule";
    /**
     * Holds the continuous-update client only, since one-shot clients are never stored here and
     * release cannot stop them.
     */
    private AMapLocationClient mLocationClient;

    @com.syswin.lib.JSMethod(
            alias = "openLocation"
    )
    public void openLocation(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        // No callback is sent on any path: the map route opens only for non-empty params, and an
        // empty string ends the call silently.
        if (!this.prepareCheck(activity, "action_location_openLocation") && function != null) {
            if (!params.isEmpty()) {
                HashMap<String, Object> paramsMap = FileHelper.toHashMap(params);
                (new MapModuleRouter()).openLocationAtMap(activity, paramsMap);
            }
        }
    }

    @com.syswin.lib.JSMethod(
            alias = "chooseLocation"
    )
    public void chooseLocation(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (!this.prepareCheck(activity, "action_location_chooseLocation") && function != null) {
            // Registered before the map picker opens, and the payload reaches the page through
            // String.valueOf, so null arrives as the text null.
            GlobalEventBus.register(this, 105, (data) -> {
                Object value = data.getValue().getData();
                function.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(value)));
            });
            (new MapModuleRouter()).chooseLocationAtMap(activity);
        }
    }

    @com.syswin.lib.JSMethod(
            alias = "getLocation"
    )
    public void getLocation(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (function != null && !this.prepareCheck(activity, "action_location_getLocation")) {
            // Only activities implementing WVProvider get a position; for any other activity no
            // client starts and no callback is sent.
            if (activity instanceof WVProvider) {
                this.getLocation(activity, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (aMapLocation != null) {
                            // Geocoder.getFromLocation does blocking lookups, so it runs on a
                            // fresh thread per fix and only the finished CallbackObj is posted
                            // back to the UI thread.
                            new Thread(() -> {
                            LocationInfo locationInfo = null;
                            // A non-zero error code leaves locationInfo null, which
                            // getObjFromLocationInfo turns into the code -1 failure object.
                            if (aMapLocation.getErrorCode() == 0) {
                                locationInfo = LocationModule.this.getLocationInfo(activity, aMapLocation.getLatitude(),
                                        aMapLocation.getLongitude(), aMapLocation.getAccuracy());
                            }

                            CallbackObj callbackObj = LocationModule.this.getObjFromLocationInfo(locationInfo);
                            activity.runOnUiThread(() -> function.onCallBack(callbackObj));
                            }).start();
                        }

                    }
                }, true);
            }

        }
    }

    /**
     * Builds the reply for the page: code 0 with a JSON object of coordinates, accuracy and
     * address parts, or code -1 with default failure strings when locationInfo is null.
     */
    private CallbackObj getObjFromLocationInfo(LocationInfo locationInfo) {
        CallbackObj callbackObj = null;
        if (locationInfo != null) {
            JSONObject jsonObject = new JSONObject();
            float longitude = locationInfo.getLongitude();
            float latitude = locationInfo.getLatitude();
            float accuracy = locationInfo.getAccuracy();
            String province = locationInfo.getProvince();
            String city = locationInfo.getCity();
            String name = locationInfo.getName();
            String address = locationInfo.getAddress();

            // Address parts are null when geocoding found nothing, and JSONObject.put with a null
            // value drops the key, so such fields are absent from the JSON. put throws
            // JSONException only for non-finite numbers, and then the keys already added are still
            // sent as success.
            try {
                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
                jsonObject.put("accuracy", accuracy);
                jsonObject.put("province", province);
                jsonObject.put("city", city);
                jsonObject.put("name", name);
                jsonObject.put("address", address);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callbackObj = new CallbackObj(0, "msg-default-success", jsonObject.toString());
        } else {
            callbackObj = new CallbackObj(-1, "msg-default-failure", "data-default-failure");
        }

        return callbackObj;
    }

    /**
     * Reads the last known platform position without AMap. It shows a toast and returns null when
     * neither fine nor coarse permission is granted. Otherwise it tries GPS first with network as
     * fallback, and returns null when neither has a fix.
     */
    private LocationInfo getLocationInfo(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //检查是否有相应的定位权限
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.makeText(context, context.getString(R.string.toongine_no_location_permmession), Toast.LENGTH_LONG).show();
            return null;
        }
        if (locationManager == null) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                return null;
            }
        }
        return getLocationInfo(context, location.getLatitude(), location.getLongitude(), location.getAccuracy());
    }

    private LocationInfo getLocationInfo(Context context, double lat, double lng, float accuracy) {
        // Coordinates are narrowed to float for LocationInfo, keeping about seven significant
        // digits, so a longitude of 116.397128 is stored as roughly 116.39713. Geocoding below
        // still uses the double values.
        LocationInfo locationInfo = new LocationInfo((float) lat, (float) lng, accuracy);
        Geocoder gcd;
        // From API 24 the display-category locale is used for address names; older releases use
        // the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gcd = new Geocoder(context, Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            gcd = new Geocoder(context, Locale.getDefault());
        }
        List<Address> addresses = null;
        try {
            // Only the first match is used: admin area becomes province, locality city, feature
            // name address and sub-locality name. On IOException or no match, those fields stay
            // unset.
            addresses = gcd.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                locationInfo.setProvince(addresses.get(0).getAdminArea());
                locationInfo.setCity(addresses.get(0).getLocality());
                locationInfo.setAddress(addresses.get(0).getFeatureName());
                locationInfo.setName(addresses.get(0).getSubLocality());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locationInfo;
    }

    @com.syswin.lib.JSMethod(
            alias = "onLocationChange",
            type = "event"
    )
    public void onLocationChange(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (!this.prepareCheck(activity, "action_location_openLocation") && function != null) {
            if (activity instanceof WVProvider) {
                this.getLocation(activity, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Unlike getLocation, a fix with a non-zero error code is dropped instead
                        // of producing a failure. The callback fires again for each later fix, at
                        // the 2000 ms interval set in getLocation.
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            new Thread(() -> {
                            LocationInfo locationInfo = LocationModule.this.getLocationInfo(activity,
                                    aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAccuracy());
                            CallbackObj callbackObj = LocationModule.this.getObjFromLocationInfo(locationInfo);
                            activity.runOnUiThread(() -> function.onCallBack(callbackObj));
                            }).start();
                        }

                    }
                }, false);
            }

        }
    }

    /**
     * Synchronized on the module, so the stop-and-replace of mLocationClient runs for one caller
     * at a time.
     */
    synchronized private void getLocation(Context context, AMapLocationListener listener, boolean once) {
        Log.e("TAG", "正在执行获取getLocation方法");
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址描述信息
        mLocationOption.setNeedAddress(true);
        //单次定位
        if (once) {
            mLocationOption.setOnceLocation(true);
            //获取最新的精度最高的一次定位结果
            if (mLocationOption.isOnceLocation()) {
                mLocationOption.setOnceLocationLatest(true);
            }
        }
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(true);//允许模拟定位
        // The 2000 ms interval sets the pace of continuous updates for onLocationChange.
        mLocationOption.setInterval(2000);
        // 单次定位使用独立的客户端，持续定位的客户端保存在 mLocationClient 中以便停止
        AMapLocationClient locationClient;
        if (once) {
            locationClient = new AMapLocationClient(context);
        } else {
            // Stopping the previous continuous client first keeps at most one stream of updates
            // per module, so the earlier page callback gets no more fixes.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
            locationClient = new AMapLocationClient(context);
            mLocationClient = locationClient;
        }
        locationClient.setLocationOption(mLocationOption);
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    @Override
    public void release() {
        // Stops only the continuous client; a one-shot client started for getLocation is not
        // referenced anywhere and is left to finish.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }
}
