/*
 * Speaks HTTP/1.1 by hand over a raw socket opened with the Connector. Each public step stores its
 * input, sets step and starts a new worker thread. run copies step, does the work and then calls
 * the listener's handleEvent, but only if its thread is still the current worker. Step 55 does no
 * I/O and only reports back. post builds its path from the bytes given to setMode and uses the
 * streams opened by step 56, so setMode and connect must come before send.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The one shared HTTP/1.1 connection to the server. Each step runs on its own thread and then
 * reports to the listener: 55 configured, 56 connected, 57 with the reply body, -1 for any
 * failure. The connection stays open after a reply and is reused.
 */
public class HttpConnection implements Runnable {

    /**
     * Made lazily by getInstance, so every caller shares one object.
     */
    private static HttpConnection instance;

    private Sendable listener;
    private String host;
    private int port;
    private byte mode, kind;
    private byte request[];

    private StreamConnection conn;
    private InputStream in;
    private OutputStream out;

    private int step;

    /**
     * Thread of the step in flight. A step whose thread is no longer this one reports nothing.
     */
    private Thread worker;

    public static synchronized HttpConnection getInstance() {
        if (instance == null) {
            instance = new HttpConnection();
        }
        return instance;
    }

    public int configure(Sendable l, String host, int port) {
        listener = l;
        this.host = host;
        this.port = port;
        return start(55);
    }

    public int connect() {
        return start(56);
    }

    /**
     * The two mode bytes form the request path /mode/kind.
     */
    public void setMode(byte mode, byte kind) {
        this.mode = mode;
        this.kind = kind;
    }

    public int send(byte data[]) {
        request = data;
        return start(57);
    }

    public synchronized void abort() {
        worker = null;
        close();
    }

    public synchronized void close() {
        try {
            if (conn != null) {
                in.close();
                out.close();
                conn.close();
            }
        } catch (Exception _ex) {
        }
        conn = null;
    }

    /**
     * Replacing worker means a step still running when a newer one starts will not report on
     * finishing.
     */
    private synchronized int start(int s) {
        step = s;
        worker = new Thread(this);
        worker.start();
        return 0;
    }

    public void run() {
        int event = step;
        byte reply[] = null;
        try {
            if (event == 56) {
                // Closing first drops the old socket and its streams before a new one is opened.
                close();
                listener.showMessage(56, "http://" + host + ":" + port + "/");
                StreamConnection c = (StreamConnection) Connector.open("socket://" + host + ":" + port);
                in = c.openInputStream();
                out = c.openOutputStream();
                conn = c;
            } else if (event == 57) {
                reply = post(request);
            }
        } catch (Exception _ex) {
            // Any exception, including a non-200 status from post, becomes event -1 with reply
            // still null.
            event = -1;
        }
        synchronized (this) {
            // abort sets worker to null, so a step that ends after an abort returns without
            // calling the listener.
            if (worker != Thread.currentThread()) {
                return;
            }
            worker = null;
        }
        listener.handleEvent(event, reply);
    }

    /**
     * Sends one POST of body and returns the body of a 200 reply.
     */
    private byte[] post(byte body[]) throws IOException {
        // The bytes are appended as decimal numbers, so mode 1 and kind 1 give "POST /1/1
        // HTTP/1.1".
        StringBuffer head = new StringBuffer("POST /").append(mode).append('/').append(kind);
        head.append(" HTTP/1.1\r\nHost: ").append(host).append(':').append(port);
        head.append("\r\nContent-Type: application/octet-stream\r\nContent-Length: ").append(body.length);
        head.append("\r\n\r\n");
        out.write(head.toString().getBytes());
        out.write(body);
        out.flush();

        String status = readLine();
        // For "HTTP/1.1 200 OK" the first space is at 8, where " 200" matches. A line with no
        // space gives offset -1, the match fails and the step reports -1.
        if (!status.startsWith(" 200", status.indexOf(' '))) {
            throw new IOException(status);
        }
        int length = 0;
        // Headers end at the first empty line. "content-length:" is 15 characters and is matched
        // in any case; with no such header the length stays 0 and the reply is empty.
        for (String line = readLine(); line.length() > 0; line = readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte reply[] = new byte[length];
        // A read can return fewer bytes than asked, so the loop goes on until length bytes have
        // arrived.
        for (int n = 0; n < length; ) {
            int r = in.read(reply, n, length - n);
            if (r < 0) {
                throw new IOException("closed");
            }
            n += r;
        }
        return reply;
    }

    private String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        // Reads one byte at a time up to '\n' and drops any '\r'. End of stream before the '\n'
        // throws.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
