package com.velrovik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovik.stub.PrinterStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * The host's part for tests of the app's jobs: Robolectric stands for the phone. Starts the
 * server stand-in (fresh seed) and the printer stand-in, grants what a user allows, and answers
 * the camera, the location, the Bluetooth scale and the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class Host {
    public static final String IMEI = "860000000000001";
    protected Application app;
    protected PrinterStub printer;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the photo screens write to the SD card
        // Android hands a file:// camera output to the media provider (Intent.maybeConvertFileToContentUri)
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        printer = new PrinterStub(2);
        app.getSharedPreferences("WIFI_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("wifi_IP", "127.0.0.1").putString("wifi_port", "" + printer.getPort()).commit();
    }

    @After
    public void stopHost() throws Exception {
        printer.close();
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run for a while (a request or timer that may do nothing visible). */
    public static void settle(int ms) {
        for (int i = 0; i < ms / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Boots the app's start screen and follows it to the screen it reaches. */
    public Activity start() {
        Activity main = Robolectric.buildActivity(com.velrovik.activity.other.MainActivity.class).setup().get();
        return next(main, 5000);
    }

    /** Starts with a saved user (as an earlier login leaves it) and follows to the home screen. */
    public Activity startAs(String login, String password, String userid) {
        app.getSharedPreferences("user_info", 0).edit().putString("username", login).putString("password", password)
                .putString("userid", userid).commit();
        return start();
    }

    /** The screen the given one starts next, created and shown as the system would. */
    public Activity next(Activity from, int timeoutMs) {
        final Intent[] started = new Intent[1];
        for (int i = 0; i < timeoutMs / 10 && started[0] == null; i++) {
            settle(10);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) { // the camera app is no screen of the app
                started[0] = next;
            }
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), started[0]);
        return open(started[0]);
    }

    public Activity next(Activity from) {
        return next(from, 5000);
    }

    /** Creates and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            settle(50);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id + " on " + a.getClass().getSimpleName(), v);
        assertTrue("view " + a.getResources().getResourceEntryName(id) + " can't be clicked", v.performClick());
        settle(20);
        return a;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text a window shows (the screen, or the latest dialog). */
    public static String texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** The first row of a server table whose key has the value. */
    public static JSONObject row(String table, String key, String value) {
        return row(table, key, value, 0);
    }

    /** The n-th row (from 0) of a server table whose key has the value. */
    public static JSONObject row(String table, String key, String value, int n) {
        for (JSONObject r : BackendServer.rows(table)) {
            if (value.equals(r.optString(key)) && n-- == 0) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row " + key + "=" + value);
    }

    /** The image types of the server's picture rows for a record, comma-separated; each is uploaded where its url points. */
    public static String pictures(String oid) {
        StringBuilder types = new StringBuilder();
        for (JSONObject r : BackendServer.rows("images")) {
            if (oid.equals(r.optString("oid"))) {
                types.append(types.length() > 0 ? "," : "").append(r.optString("imgtype"));
                String url = r.optString("imgurl");
                assertTrue(url, new File(BackendServer.pictures().toFile(), url.substring(url.indexOf("/picture/") + 9)).isFile());
            }
        }
        return types.toString();
    }

    /** What the printer stand-in got, as text. */
    public String printed() throws Exception {
        return new String(printer.received(), "GBK");
    }

    /** The QR code the printer got as a thermal raster image (GS v 0), read back. */
    public static String qr(byte[] received) throws Exception {
        String got = new String(received, "ISO-8859-1");
        int i = got.indexOf("\u001dv0\u0000");
        int width = 8 * (got.charAt(i + 4) | got.charAt(i + 5) << 8), height = got.charAt(i + 6) | got.charAt(i + 7) << 8;
        int[] pixels = new int[width * height];
        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = (got.charAt(i + 8 + p / 8) & 0x80 >> p % 8) != 0 ? 0xFF000000 : 0xFFFFFFFF;
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /** Presses a button of the latest dialog. */
    public static void press(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        settle(50);
    }

    /** Clicks the entry of the latest dialog that shows the text (a list item or a button). */
    public static void choose(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + dialog(), v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(20);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Presses the positive button of the latest Customdialog. */
    public static void ok() {
        press(R.id.dialog_custom_positive);
    }

    /** The position of the first row of the list that shows the text, or -1. */
    public static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of the list at the position (header rows counted); returns the list's screen. */
    public static Activity pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle(50);
        return (Activity) list.getContext();
    }

    /** Opens the row of the list that shows the text, once it shows. */
    public static void pick(ListView list, String text) {
        waitFor("a row " + text, () -> position(list, text) >= 0);
        pick(list, position(list, text));
    }

    public static void pick(Activity a, int listId, String text) {
        pick((ListView) a.findViewById(listId), text);
    }

    /** The camera: writes a picture where the app's EXTRA_OUTPUT asks and answers RESULT_OK. */
    public static void camera(Activity a, Bitmap picture) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult r = null;
        for (int i = 0; i < 300 && r == null; i++) {
            settle(10);
            r = shadowOf(a).getNextStartedActivityForResult();
        }
        assertNotNull("no camera started", r);
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = new File(out.getPath());
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        settle(50);
    }

    /** The scanner screen the app started: its camera sees the QR code of the text, and its answer goes back. */
    public static void scan(Activity from, String text) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult r = null;
        for (int i = 0; i < 300 && r == null; i++) {
            settle(10);
            r = shadowOf(from).getNextStartedActivityForResult();
        }
        assertNotNull("no scanner started", r);
        Activity capture = open(r.intent);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        camera(capture, qr);
        while (shadowOf(from.getApplication()).getNextStartedActivity() != null) {
            // the scanner and its camera are answered: not the next screen
        }
        shadowOf(from).receiveResult(r.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle(50);
    }

    /** The services that were called over HTTPS only, never in clear. */
    public static void overHttps(String... services) {
        for (String s : services) {
            assertFalse(s + " was sent over plain HTTP", BackendServer.cleartext().contains(s));
        }
    }

    /** Scrolls the list to its last row, pulls it up past the end and lets go: the list's load-more. */
    public static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle(20);
        View v = (View) list.getParent();
        float[] ys = {400, 0, -400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 0, ys[i], 0));
        }
        settle(1000);
    }

    /** The location service the app started: a fix and its address. */
    public static void location(Application app, String address) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no location service started", intent);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.4);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        ServiceController<? extends Service> c = Robolectric.buildService(
                com.velrovik.service.GetCoordinateService.class, intent).create();
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        shadowOf(ReflectionHelpers.<Geocoder>getField(c.get(), "geocoder")).setFromLocation(Collections.singletonList(a));
        c.startCommand(0, 1);
        settle(100);
        assertTrue("the location service goes on", shadowOf(c.get()).isStoppedBySelf());
    }

    /** Weighs on the Bluetooth scale (paired, sending one reading): the weigh button opens the scale screen. */
    public Activity weigh(Activity a, int button, String kg) throws Exception {
        ShadowBluetoothDevice.reset(); // a fresh socket: the last reading's is closed
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
        shadowOf(scale.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getInputStreamFeeder().write(("ST,GS,+" + kg + "kg\r\n").getBytes("US-ASCII"));
        Activity bt = next(click(a, button));
        waitFor("the scale", bt::isFinishing);
        settle(50);
        return a;
    }

    /** Stands in for the system media provider's file scan, keeping a camera output a file:// Uri. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
