package com.velrovik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Location service: the current place, reverse-geocoded, reaches the photo screens as "coordinate.update". */
@RunWith(RobolectricTestRunner.class)
public class GetCoordinateServiceTest {

    @Test
    public void broadcastsAddressOfLastKnownLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        final List<String> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("Address"));
            }
        }, new IntentFilter("coordinate.update"), Context.RECEIVER_NOT_EXPORTED);

        ServiceController<GetCoordinateService> c = Robolectric.buildService(GetCoordinateService.class,
                new Intent(app, GetCoordinateService.class).putExtra("typeflag", "01")).create();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        shadowOf(ReflectionHelpers.<Geocoder>getField(c.get(), "geocoder")).setFromLocation(Collections.singletonList(address));
        c.startCommand(0, 1);
        for (int i = 0; i < 200 && (got.isEmpty() || !shadowOf(c.get()).isStoppedBySelf()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("上海市黄浦区人民大道200号"), got);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
