package unnamed;

import java.util.Timer;

/**
 * Sends the first row of an outbox table over the shared HTTP connection and reports the outcome
 * to the dispatcher as a Packet. state is 1 before configuration, 3 when ready to connect, 5 while
 * connecting, 4 after a reply and 6 while waiting for one.
 */
public class OutboxSender implements Sendable {

    private HttpConnection http;
    public int state;

    private int timeoutId;

    public OutboxTable outbox;
    private Timer timer;
    public int sendCount, rowId, rowKind;
    private boolean busy;

    /**
     * Connection callbacks: 55 starts the connect, 56 sends the encoded row and 57 carries the
     * reply. Any nonzero result or unknown code ends the send with result -8. Exceptions are
     * dropped.
     */
    public void handleEvent(int event_code, byte[] param) {
        dzebb.data.dispatcher.markActivity();
        try {
            int ret = 0;
            // Every event first cancels the pending timeout, so a late TimeoutTask cannot abort a
            // step that already answered.
            cancelTimer();
            switch (event_code) {
                case 55: {
                    // Forcing 3 makes startSession take the connect branch instead of configure.
                    state = 3;
                    ret = startSession();
                    dzebb.display.canvas.statusBar.updateSendState(state, rowKind);
                } break;
                case 56: {
                    ret = sendEncoded();
                    dzebb.display.canvas.statusBar.updateSendState(state, rowKind);
                } break;
                case 57: {
                    // After a reply the connection is reused, because sendNext in state 4 sends
                    // without reconnecting.
                    state = 4;
                    sendCount = 0;
                    Packet p = new Packet();
                    p.data = param;
                    p.id = rowId;
                    p.kind = rowKind;
                    // The reply must be at least 10 bytes long. Byte 9 is its type, and replies of
                    // type 3 are not posted.
                    p.type = p.data[9];
                    p.result = 0;
                    // Cleared after copying into the Packet, so a later failure does not report
                    // these ids again.
                    rowKind = 0;
                    rowId = 0;

                    if (p.type != 3) {
                        dzebb.data.dispatcher.post(p);
                    }
                    setBusy(false);

                } break;
                default:
                    ret = -1;
                    break;
            }
            if (ret != 0) {
                if (outbox != null) {
                    // A failure report names the row being sent, taken from the first outbox row.
                    rowKind = outbox.kinds[0];
                    rowId = outbox.ids[0];
                }
                finishSend(-8);
            }
        } catch (Throwable t) {

        }
    }

    public void showMessage(int messageId, String url) {
        dzebb.display.canvas.statusBar.showText(7, url);
    }

    public void configure() {
        try {
            int i = http.configure(this, Config.server.host, Config.server.port);

            if (i != 0)
                throw new Exception("HTTP CONFIGURE FAILED");

        } catch (Throwable th) {
            throw throwUnchecked(th);
        }
    }

    /**
     * Only a task carrying the current timeoutId may abort the send. Any other task is ignored.
     */
    public void onTimeout(Object o) {
        int id = ((Integer) o).intValue();

        if (timeoutId == id) {
            cancelTimer();
            http.abort();
            finishSend(-8);
        }
    }

    public void init() {

        try {
            http = HttpConnection.getInstance();
            if (http == null)
                throw new Exception("HTTP INSTANCE FAILED");

        } catch (Throwable t) {
            throw throwUnchecked(t);
        }
    }

    public void close() {
        try {
            cancelTimer();
            if (http != null) http.abort();
            http.close();
        } catch (Exception _ex) {
        }
    }

    /**
     * Refused with -16 while a send is running. Otherwise the previous table is closed before it
     * is replaced.
     */
    public synchronized int attachOutbox(OutboxTable table) {
        if (busy) {
            return -16;
        }
        if (outbox != null) {
            outbox.close();
        }
        outbox = table;
        return 0;
    }

    public synchronized void abort() {
        if (busy) {
            cancelTimer();
            http.abort();
            state = 3;
            if (outbox != null) {
                outbox.close();
            }
            outbox = null;
            setBusy(false);
            rowKind = 0;
            rowId = 0;
        }
    }

    private synchronized void setBusy(boolean flag) {
        busy = flag;
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    /**
     * Marks busy and loads the first outbox_tbl row if no table is attached. It then configures,
     * connects or sends depending on state. Returns -5 when the table is empty and -11 when
     * loading throws.
     */
    public synchronized int sendNext() {
        int ret = 0;
        setBusy(true);
        if (outbox == null) {
            try {
                OutboxTable table = new OutboxTable(1);
                int rs = dzebb.data.countRecords("outbox_tbl");
                if (rs <= 0) {
                    setBusy(false);
                    return -5;
                }
                ret = table.load("outbox_tbl", true);
                if (ret != 0) {
                    setBusy(false);
                    return ret;
                }
                // Keeps dispatcher.lastId at least as large as the id of the loaded row.
                if (table.ids[0] > dzebb.data.dispatcher.lastId) {
                    dzebb.data.dispatcher.lastId = table.ids[0];
                }
                outbox = table;
            } catch (Exception ex) {
                ret = -11;
                setBusy(false);
                return ret;
            }
        }
        cancelTimer();
        if (state == 3 || state == 1) {
            ret = startSession();
        } else
            if (state == 4) {
                ret = sendEncoded();
            }

        if (ret != 0) {
            setBusy(false);
            rowKind = outbox.kinds[0];
            rowId = outbox.ids[0];
            finishSend(-8);
        }
        dzebb.display.canvas.statusBar.updateSendState(state, outbox.kinds[0]);
        return ret;
    }

    private synchronized int startSession() {
        int ret = 0;
        if (state == 1) {
            try {
                configure();

            } catch (Exception e) {
                ret = -1;
            }
        } else {
            state = 5;

            timer = new Timer();
            // Connecting may take 119 seconds before onTimeout aborts it.
            timer.schedule(new TimeoutTask(this, new Integer(timeoutId)), 119000L);
            int r = http.connect();

            if (r != 0) {
                cancelTimer();
            }
            ret = r;
        }
        return ret;
    }

    /**
     * Needs an encoding of at least 10 bytes, because sendRequest reads bytes 8 and 9 as the HTTP
     * mode.
     */
    private synchronized int sendEncoded() {
        if (outbox == null) {
            return -1;
        }

        int error = -1;
        byte rec[] = Encoder.instance.encode(outbox);

        if (rec != null && rec.length >= 10) {
            error = sendRequest(rec, outbox);
        }
        if (error != 0) {
            return error;
        }
        state = 6;

        rowKind = outbox.kinds[0];
        rowId = outbox.ids[0];
        return 0;
    }

    private int sendRequest(byte rec[], OutboxTable table) {
        try {

            int i = 0;
            // Drop the TIME field, up to and including its trailing comma
            if ((i = table.bodies[0].indexOf("TIME")) >= 0) {
                // Example: "A=1,TIME=5,B=2" becomes "A=1,B=2". With no comma after TIME, indexOf
                // gives -1, substring throws and -1 is returned. rec was encoded before this edit,
                // so only the stored row changes.
                String head = table.bodies[0].substring(0, i);
                String field = table.bodies[0].substring(i, table.bodies[0].indexOf(',', i));
                String tail = table.bodies[0].substring(i + field.length() + 1);
                table.bodies[0] = new StringBuffer().append(head).append(tail).toString();
            }

            timer = new Timer();

            // Kind 22 gets 15 seconds and every other kind gets 299 seconds.
            if (table.kinds[0] == 22) {
                timer.schedule(new TimeoutTask(this, new Integer(timeoutId)), 15000L);
            } else {
                timer.schedule(new TimeoutTask(this, new Integer(timeoutId)), 299000L);
            }

            http.setMode(rec[8], rec[9]);

            int ret = http.send(rec);

            if (ret != 0) {
                cancelTimer();
            }
            return ret;
        } catch (Exception _ex) {
            cancelTimer();
        }
        return -1;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Posts a Packet with result -8 for the current row, returns to state 3 and counts the attempt
     * in sendCount.
     */
    private synchronized void finishSend(int status) {
        Packet p = new Packet();
        p.id = rowId;
        p.kind = rowKind;
        p.result = -8;
        state = 3;
        sendCount++;
        dzebb.data.dispatcher.post(p);
        setBusy(false);
        dzebb.display.canvas.statusBar.updateSendState(state, rowKind);
        synchronized (this) {
            rowKind = 0;
            rowId = 0;
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the checked throwable passes through unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public OutboxSender() {
        sendCount = 0;
        timeoutId = 2;
        // Starting in state 1 makes the first sendNext configure the connection.
        state = 1;
    }
}
