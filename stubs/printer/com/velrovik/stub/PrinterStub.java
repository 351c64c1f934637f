/*
 * Stand-in for the network printer that RemotePrinter reaches over WiFi (a raw TCP print port).
 * It listens on 127.0.0.1 at an ephemeral port (or where it is told), records every byte it is
 * sent and answers the queries as PrinterTransport asks them: status DLE EOT 2 with 0x12 (ready),
 * type GS I 1 with the type code it is given.
 */
package com.velrovik.stub;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStub implements Closeable {
    private final ServerSocket server;
    private final int typeCode;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int open = 0;

    public PrinterStub(int typeCode) throws IOException {
        this(typeCode, InetAddress.getLoopbackAddress(), 0);
    }

    /** Listens at the given address and port (0: an ephemeral one). */
    public PrinterStub(int typeCode, InetAddress address, int port) throws IOException {
        this.typeCode = typeCode;
        server = new ServerSocket(port, 5, address);
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    synchronized (this) {
                        open++;
                    }
                    daemon(() -> serve(socket));
                }
            } catch (IOException closed) {
                // server closed
            }
        });
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every byte sent so far, once the client has closed its connections (waits up to 5 s). */
    public synchronized byte[] received() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (open > 0 && System.currentTimeMillis() < end) {
            wait(100);
        }
        return received.toByteArray();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        ByteArrayOutputStream mine = new ByteArrayOutputStream();
        int pos = 0;
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                synchronized (this) {
                    received.write(buf, 0, n);
                }
                mine.write(buf, 0, n);
                byte[] b = mine.toByteArray();
                for (; pos + 3 <= b.length; pos++) {
                    if (b[pos] == 0x10 && b[pos + 1] == 0x04 && b[pos + 2] == 0x02) {
                        out.write(0x12);
                        pos += 2;
                    } else if (b[pos] == 0x1D && b[pos + 1] == 0x49 && b[pos + 2] == 0x01) {
                        out.write(typeCode);
                        pos += 2;
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            // client gone
        }
        synchronized (this) {
            open--;
            notifyAll();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "printer-stub");
        t.setDaemon(true);
        t.start();
    }
}
