/*
 * Opens the scale screen with Bluetooth on but no bonded devices and expects a toast asking to
 * pair, the screen closing itself, and no weight broadcast.
 */
package com.velrovik.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bluetooth scale: with no paired scale the screen says so and sends no weight (the job tests weigh on one). */
@RunWith(RobolectricTestRunner.class)
public class BlueToothActivityTest {
    @Test
    public void noPairedScale() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // An empty bonded set is the case under test.
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
        List<String> weights = new ArrayList<>();
        // Collects the gw extra of any broadcast with action gw, so a weight sent by the screen
        // would show up in the list.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                weights.add(intent.getStringExtra("gw"));
            }
        }, new IntentFilter("gw"), Context.RECEIVER_NOT_EXPORTED);
        Activity activity = Robolectric.buildActivity(BlueToothActivity.class, new Intent().putExtra("flag", "01")).setup().get();
        // Runs work the activity posted during setup so its toast and finish have happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有已配对的电子秤，请先在系统设置中配对", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(weights.isEmpty());
    }
}
