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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Bluetooth scale: the weight read from the paired scale reaches the screens as broadcast "gw". */
@RunWith(RobolectricTestRunner.class)
public class BlueToothActivityTest {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final List<String> weights = new ArrayList<>();

    private Activity start(BluetoothDevice... bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded)));
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                weights.add(intent.getStringExtra("gw"));
            }
        }, new IntentFilter("gw"), Context.RECEIVER_NOT_EXPORTED);
        return Robolectric.buildActivity(BlueToothActivity.class, new Intent().putExtra("flag", "01")).setup().get();
    }

    @Test
    public void sendsWeightFromScale() throws Exception {
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // Robolectric hands out one shared socket: the one the activity will open
        shadowOf(scale.createRfcommSocketToServiceRecord(SPP)).getInputStreamFeeder()
                .write("ST,GS,+0012.34kg\r\nST,GS,+0013.00kg\r\n".getBytes("US-ASCII"));
        Activity activity = start(scale);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("12.34"), weights);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPairedScale() {
        Activity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有已配对的电子秤，请先在系统设置中配对", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(weights.isEmpty());
    }
}
