/*
 * Keeps one process-wide listener that reads the device location through the platform
 * LocationManager and records it. startLocation needs coarse or fine location permission. It picks
 * the best enabled provider for coarse, low-power, free fixes, seeds the cached fix from that
 * provider's last known location, and registers for updates. Every fix, seeded or received, goes
 * through saveLocation, which stores the coordinates as strings in shared preferences and hands
 * them to DataSdk. stopLocation unregisters and drops the singleton, so the next getInstance
 * builds a fresh helper whose getters read the saved strings until a new fix arrives.
 */
package com.alnedex.datasdk.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.sharedpre.SharedPreferenceHelp;
import com.alnedex.datasdk.DataSdk;

public class LocationHelper implements LocationListener{
    private CommonLog log = new CommonLog("LocationBiz");
    /**
     * Cleared by stopLocation, so getInstance then creates a new object with no cached fix.
     */
    private static LocationHelper instance;
    private LocationManager locationManager;
    /**
     * Update thresholds passed to requestLocationUpdates: at least 10 000 ms and 10 metres between
     * callbacks.
     */
    private long minTime = 10 * 1000;
    private float minDistance = 10;
    private Location lastLocation;
    /**
     * Non-null only while updates are registered, and startLocation uses it as its already-started
     * flag.
     */
    private Context context;

    public static synchronized LocationHelper getInstance() {
        if(instance == null){
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper(){
    }

    public void startLocation(Context toContext) {
        log.i("startLocation");
        // Permission is checked before the started flag, so a null context or a missing permission
        // returns without touching any state.
        if (!checkPermission2(toContext)) {
            return;
        }
        // A second call while running is ignored, even with a different context, so the listener
        // is not registered twice.
        if (this.context != null) {
            return;
        }

        context = toContext;
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        Criteria criteria = createCriteria();
        // Passing true limits the choice to enabled providers; null means none matches, and no
        // updates are requested.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider != null) {
            // lastLocation is set here and in onLocationChanged; getLatitude and getLongitude prefer it over the
            // stored strings.
            lastLocation = locationManager.getLastKnownLocation(bestProvider);
            // The last known location may be null; then nothing is saved, but updates are still
            // requested below.
            if(null != lastLocation) {
                saveLocation(context, lastLocation.getLatitude(), lastLocation.getLongitude());
                log.i("上次获取到的地理位置：" + lastLocation);
            }
            locationManager.requestLocationUpdates(bestProvider, minTime, minDistance, this);
        } else {
            log.i("地理位置查询条件为空");
        }
    }

    public void stopLocation(){
        log.i("stopLocation");
        // Removing updates needs the manager created by startLocation; if it never started, only
        // the fields are cleared.
        if(null != locationManager && null != instance){
            LocationHelper.reset();
            locationManager.removeUpdates(this);
        }

        locationManager = null;
        context = null;
        // Dropping the singleton also drops lastLocation, so a later instance falls back to the
        // saved preference strings.
        instance = null;
    }

    public void stopLocationAfterTime(final int second){
        log.i("stopLocationAfterTime: " + second);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                stopLocation();
            }
        };
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        Handler mHandler = new Handler();
        // Multiplying by a long keeps the product from int overflow; 30 seconds becomes 30000 ms.
        mHandler.postDelayed(runnable, second * 1000L);
    }

    private boolean checkPermission2(Context context) {
        boolean permission = false;
        log.i("checkPermission");
        if(context == null){
            log.i("checkPermission... context = null");
            return permission;
        }
        permission = hasPermission(context,"android.permission.ACCESS_COARSE_LOCATION") || hasPermission(context,"android.permission.ACCESS_FINE_LOCATION");
        return permission;
    }

    private boolean hasPermission(Context aContext, String permissionName) {
        int result = aContext.getPackageManager().checkPermission(permissionName,
                aContext.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private static void reset() {
    }

    private Criteria createCriteria(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);//是否允许付费
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        log.i("criteria:" + criteria);
        return criteria;
    }

    /**
     * Both coordinates go through String.valueOf, so 31.5 is stored as "31.5", and the same
     * strings go to DataSdk; a null context skips both the preferences and DataSdk.
     */
    public void saveLocation(Context context, double latitude, double longitude) {
        if (context == null) {
            return;
        }
        String latitudeString = String.valueOf(latitude);
        String longitudeString = String.valueOf(longitude);

        SharedPreferenceHelp.saveStringToSharedPreferenceApply(context, "common_data", "LocationLatitude", latitudeString);
        SharedPreferenceHelp.saveStringToSharedPreferenceApply(context, "common_data", "LocationLongitude", longitudeString);
        DataSdk.setLocation(latitudeString, longitudeString);
    }

    /**
     * Falls back to the last saved value when no location has been read or received yet.
     */
    public String getLatitude(Context aContext) {
        if(lastLocation != null){
            return String.valueOf(lastLocation.getLatitude());
        }else{
            return SharedPreferenceHelp.getStringFromSharedPreference(aContext, "common_data", "LocationLatitude");
        }
    }

    public String getLongitude(Context aContext) {
        if(lastLocation != null){
            return String.valueOf(lastLocation.getLongitude());
        }else{
            return SharedPreferenceHelp.getStringFromSharedPreference(aContext, "common_data", "LocationLongitude");
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        log.i("onLocationChanged...Location:" + location);
        // Called on the Looper of the thread that registered the listener; a null fix is ignored,
        // so the cached fix is never cleared.
        if (location != null) {
            lastLocation = location;
            saveLocation(context, location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        log.i("onStatusChanged...Provider:" + provider + " status:" + status + " extras:" + extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        log.i("onProviderEnabled...provider:" + provider);
    }
    @Override
    public void onProviderDisabled(String provider) {
        log.i("onProviderDisabled...provider:" + provider);
    }
}
