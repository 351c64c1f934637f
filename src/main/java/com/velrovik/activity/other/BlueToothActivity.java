/*
 * Reads one weight from a paired scale over a Bluetooth serial socket and passes it to the app as
 * a broadcast. loadData checks the adapter, picks a bonded device and starts a worker thread.
 * readWeight() connects, reads lines until one contains a number, and posts the result back to the
 * UI thread. The worker and onDestroy share the socket field, and each failure shows a toast and
 * closes the screen.
 */
package com.velrovik.activity.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蓝牙电子秤：连接已配对的电子秤（SPP），读取一次重量（kg），以广播"gw"发给当前页面后关闭
 */
public class BlueToothActivity extends BaseActivity {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Matches an optional sign, digits and an optional fraction; for example ST,GS,+0012.34kg
     * yields +0012.34.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

    private TextView bluetooth_status;
    private BluetoothAdapter adapter;
    /**
     * volatile because the worker thread sets it while onDestroy on the UI thread may close it.
     */
    private volatile BluetoothSocket socket;

    @Override
    protected void initVarianles() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blue_tooth);
        bluetooth_status = (TextView) findViewById(R.id.bluetooth_status);
    }

    @Override
    protected void loadData() {
        if (adapter == null || !adapter.isEnabled()) {
            fail("蓝牙未打开，请先打开蓝牙");
            return;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null || devices.isEmpty()) {
            fail("没有已配对的电子秤，请先在系统设置中配对");
            return;
        }
        // 电子秤为已配对的蓝牙设备，优先选用提供串口服务（SPP）的设备
        BluetoothDevice scale = null;
        for (BluetoothDevice d : devices) {
            if (supportsSpp(d)) {
                scale = d;
                break;
            }
        }
        // If no device offers SPP, the first bonded device in the set's iteration order is tried.
        final BluetoothDevice device = scale != null ? scale : devices.iterator().next();
        bluetooth_status.setText("正在读取电子秤数据：" + device.getName());
        // Connecting and reading block, so they run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                readWeight(device);
            }
        }).start();
    }

    /**
     * 电子秤发送文本行（如 "ST,GS,+0012.34kg"），取第一行中的数字
     */
    private void readWeight(BluetoothDevice device) {
        String gw = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            String line;
            // Lines without a number are skipped. The loop ends at the first match, or when the
            // stream ends with gw still null.
            while (gw == null && (line = reader.readLine()) != null) {
                Matcher m = NUMBER.matcher(line);
                if (m.find()) {
                    // BigDecimal drops the sign and the leading zeros here, so +0012.34 becomes
                    // 12.34.
                    gw = new BigDecimal(m.group()).toPlainString();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The socket is closed whether reading succeeded or failed.
            closeSocket();
        }
        final String weight = gw;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (weight == null) {
                    fail("读取电子秤数据失败");
                    return;
                }
                Intent intent = new Intent("gw");
                // setPackage limits delivery of the broadcast to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra("gw", weight);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    private static boolean supportsSpp(BluetoothDevice d) {
        ParcelUuid[] uuids = d.getUuids();
        if (uuids == null) {
            return false;
        }
        for (ParcelUuid u : uuids) {
            if (u != null && SPP_UUID.equals(u.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private void fail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void closeSocket() {
        // Clearing the field before closing means a later call finds null and skips the close.
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here makes a worker blocked in connect or readLine fail with an IOException, so
        // it does not keep the scale connection after the screen is gone.
        closeSocket();
    }
}
