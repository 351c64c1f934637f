/*
 * Exercises the app's printing path from end to end. PrinterManager is pointed at a local
 * PrinterStub through the WIFI_CONFIG shared preferences; it connects, prints text and a QR code
 * and closes, and the bytes the stub received are then checked. A stub that reports another type
 * code makes connecting fail. The library's network search is cancelled once and then run again
 * against a stub on a loopback address. UsbPrinter writes through Robolectric's USB shadows, where
 * RecordingUsbManager keeps the opened connection so that a second thread can drain it.
 */
package com.velrovik.activity.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.dorvinix.printerlib.PrinterError;
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.UsbPrinter;
import com.dorvinix.printerlib.util.WifiPrinterIPUtil;
import com.velrovik.Host;
import com.velrovik.stub.PrinterStub;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/** Printing: over the network to the printer stand-in (and finding it there), and over USB under Robolectric's USB shadows. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * The text goes over the wire in GBK. RAW maps each byte to one char and back, so received
     * bytes and expected bytes can be compared as strings with contains.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset RAW = StandardCharsets.ISO_8859_1;
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's printer setting points at the stand-in. */
    private PrinterManager managerFor(PrinterStub stub) {
        // commit() writes synchronously, so the IP and port are stored before the manager is
        // returned and used.
        context.getSharedPreferences("WIFI_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("wifi_IP", "127.0.0.1").putString("wifi_port", String.valueOf(stub.getPort())).commit();
        return PrinterManager.getInstance();
    }

    @Test
    public void printOverNetwork() throws Exception {
        // printQr sends this payload unchanged, and it must come back identical when Host.qr reads
        // the received raster.
        String code = "QkwyMDI0MDUwMTAwMQ==";
        // The constructor argument is the printer type code the stub reports: 2 is accepted here,
        // and 3 is refused in the next test.
        try (PrinterStub stub = new PrinterStub(2)) {
            PrinterManager manager = managerFor(stub);
            assertTrue(manager.connect(context));
            assertTrue(manager.printText(Arrays.asList("称重单", "净重: 1.50吨")));
            assertTrue(manager.printQr(code));
            manager.close();
            String got = new String(stub.received(), RAW);
            // The expected framing in ESC/POS terms is ESC @ (initialise), FS & (enter Chinese
            // character mode), each line in GBK followed by CR LF, then FS . (leave Chinese mode).
            assertTrue(got.contains("\u001b@\u001c&" + new String("称重单\r\n净重: 1.50吨\r\n".getBytes(GBK), RAW) + "\u001c."));
            // the QR code arrives as a thermal raster image (type code 2) that reads back as the code
            assertEquals(code, Host.qr(stub.received()));
        }
    }

    @Test
    public void unknownPrinterTypeFailsToConnect() throws Exception {
        try (PrinterStub stub = new PrinterStub(3)) {
            PrinterManager manager = managerFor(stub);
            // With type code 3, connect returns false and leaves PrinterError holding code 2 and
            // the type-failure message, and a later printText also returns false.
            assertFalse(manager.connect(context));
            assertEquals(2, PrinterError.getErrorCode());
            assertEquals("获取打印机类型失败", PrinterError.getMessage());
            assertFalse(manager.printText(Arrays.asList("称重单")));
        }
    }

    @Test
    public void findsPrintersOnTheNetwork() throws Exception {
        // Each search callback adds its IP list, so the size counts finished searches.
        List<List<String>> reports = new ArrayList<>();
        WifiPrinterIPUtil.RefleshHandler handler = new WifiPrinterIPUtil.RefleshHandler() {
            @Override
            public void reflesh(List<String> ipList) {
                reports.add(ipList);
            }
        };
        try (PrinterStub stub = new PrinterStub(2, InetAddress.getByName("127.0.0.9"), 9100)) {
            RemotePrinter.getWifiPrinterIP(3000, handler);
            RemotePrinter.cancelGetWifiPrinterIP();
            // Settling 3500 ms, longer than the 3000 given to the search, and then finding no
            // report shows that the cancelled search never called the handler.
            Host.settle(3500);
            assertEquals(0, reports.size());
            RemotePrinter.getWifiPrinterIP(3000, handler);
            // The second, uncancelled search must report exactly once.
            Host.waitFor("the search", () -> reports.size() == 1);
            assertTrue(reports.toString(), reports.get(0).contains("127.0.0.9"));
        }
    }

    /** Keeps the connection that UsbConnection opens, so the test can drain what is written to it. */
    @Implements(UsbManager.class)
    public static class RecordingUsbManager extends ShadowUsbManager {
        /**
         * This is static so the test can reach the connection a shadow instance opened, and each
         * openDevice call overwrites it.
         */
        static UsbDeviceConnection opened;

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            // Delegates to ShadowUsbManager and keeps what it returns.
            return opened = super.openDevice(device);
        }
    }

    @Test
    @Config(shadows = RecordingUsbManager.class)
    public void printOverUsb() throws Exception {
        // A printer-class interface with a bulk OUT endpoint 0x01 and a bulk IN endpoint 0x81; bit
        // 7 set marks the IN direction under the USB standard.
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[] { printerInterface });
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1ba0, 1, 0, 0, 0, "maker", "printer", "1.0",
                new UsbConfiguration[] { configuration }, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        // Passing true grants permission for the device, so open can use it without a request.
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);

        UsbPrinter printer = new UsbPrinter(context);
        assertTrue(printer.open(0, false));
        // more than the shadow's 1 KiB pipe, so it goes in 512-byte pieces while another thread drains
        byte[] data = "称重单 净重: 1.50吨\r\n".repeat(80).getBytes(GBK);
        InputStream pipe = shadowOf(RecordingUsbManager.opened).getOutgoingDataStream();
        // readFully blocks until 4 + data.length bytes have arrived, so the future completes only
        // after sendData has written everything.
        FutureTask<byte[]> drained = new FutureTask<>(() -> {
            byte[] all = new byte[4 + data.length];
            new DataInputStream(pipe).readFully(all);
            return all;
        });
        // The reader is started before sendData; otherwise writing would stall once the pipe
        // filled.
        new Thread(drained).start();
        // sendData returns the count of bytes written, 1680 here.
        assertEquals(data.length, printer.sendData(data));
        // the type query GS I 1, then the shadow's echo of the 1-byte read buffer, then the data
        byte[] expected = Arrays.copyOf(new byte[] { 0x1D, 0x49, 0x01, 0 }, 4 + data.length);
        System.arraycopy(data, 0, expected, 4, data.length);
        // The 5-second limit turns a stalled drain into a failure instead of a hang.
        assertArrayEquals(expected, drained.get(5, TimeUnit.SECONDS));
        assertTrue(printer.close());
    }
}
