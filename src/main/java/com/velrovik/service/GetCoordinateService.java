/*
 * Started service that finds the device location, turns it into a one-line address and broadcasts
 * it to this app as "coordinate.update" with extra "Address". It first tries the last known
 * location of each enabled provider; if none has one, it asks the best enabled provider for a
 * single update on the main looper. The location is geocoded on a new thread, and each path ends
 * with stopSelf(startId), either there or right away when no provider exists or permission is
 * missing.
 */
package com.velrovik.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * 定位服务：获取当前位置，反查为地址后发送广播"coordinate.update"（extra "Address"），然后停止
 */
public class GetCoordinateService extends Service {
    private Geocoder geocoder;

    @Override
    public void onCreate() {
        super.onCreate();
        // One geocoder is reused for every request this service handles.
        geocoder = new Geocoder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Providers are tried in the order getProviders returns, and the first one with a
            // cached location wins.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    geocode(location, startId);
                    // Returns at once; the geocoding thread stops the service when it finishes.
                    return START_NOT_STICKY;
                }
            }
            // 没有已知位置时请求一次定位
            String provider = lm.getBestProvider(new Criteria(), true);
            if (provider == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            // The callback runs on the main looper, and geocode moves the blocking lookup off it.
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    geocode(location, startId);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {// 没有定位权限
            e.printStackTrace();
            stopSelf(startId);
        }
        // Not sticky: if the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    /**
     * 反向地理编码（网络请求，在子线程中进行）
     */
    private void geocode(final Location location, final int startId) {
        // getFromLocation can block on the network, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // Nothing is broadcast when the geocoder finds no address or its first line is
                    // null.
                    if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                        Intent intent = new Intent("coordinate.update");
                        // Restricting the package keeps the broadcast within this app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("Address", list.get(0).getAddressLine(0));
                        sendBroadcast(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after success, empty result and IOException alike; stopSelf with startId
                // stops the service only if no newer start request has arrived.
                stopSelf(startId);
            }
        }).start();
    }
}
