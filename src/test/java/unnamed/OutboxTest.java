/*
 * Runs the MIDlet headless and drives outbox sending from end to end. send clears outbox_tbl,
 * points Config.server at a port, sets sender.state to 1 and presses Send, which stores the row.
 * The dispatcher thread then sends it. Sending runs on other threads, so each outcome is polled
 * with waitFor. The cases are a delivery to a gateway process, a port with no listener, an empty
 * or unreadable outbox, and a server that never answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class OutboxTest {

    private static MainCanvas canvas;
    private static OutboxSender sender;

    @BeforeClass
    public static void start() {
        canvas = App.start();
        sender = dzebb.data.dispatcher.sender;
    }

    /**
     * Polls every 50 ms for at most 200 tries, about 10 seconds. The last check is asserted, so a
     * wait that runs out fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Binding port 0 gives a free port, which is closed again, so nothing listens there
     * afterwards.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static int outboxRows() {
        return dzebb.data.countRecords("outbox_tbl");
    }

    /**
     * Empties outbox_tbl, with the dispatcher held back by a failed try.
     */
    private static void clearOutbox() throws Exception {
        // The dispatcher only sends while sendCount is 0, so setting it first stops a row from
        // being picked up while rows are deleted.
        sender.sendCount = 1;
        RecordStore store = RecordStore.openRecordStore("outbox_tbl", true);
        for (RecordEnumeration e = store.enumerateRecords(null, null, false); e.hasNextElement(); ) {
            store.deleteRecord(e.nextRecordId());
        }
        store.closeRecordStore();
    }

    /**
     * Points the sender at port, so that it configures again, and stores text as the only row
     * with the compose screen's Send.
     */
    private static void send(int port, String text) throws Exception {
        clearOutbox();
        Config.server.port = port;
        sender.state = 1;
        // A cleared status lets waitFor see this send's outcome rather than the one left by an
        // earlier test.
        canvas.statusBar.text = "";
        canvas.editText = text;
        // -7 is the right soft key, Send on the compose screen; the empty editText shows that send
        // got as far as storing the row.
        canvas.keyPressed(-7);
        assertEquals("", canvas.editText);
    }

    @Test
    public void rowReachesGatewayAndLeavesOutbox() throws Exception {
        int port = freePort();
        File out = File.createTempFile("gateway", ".txt");
        Process gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Gateway.java", "" + port)
                .redirectOutput(out).start();
        try {
            // The row is stored only after the gateway has written its first output.
            waitFor(() -> out.length() > 0);
            send(port, "hi");
            waitFor(() -> "Message sent".equals(canvas.statusBar.text));
            assertEquals(0, outboxRows());
            // The gateway output must hold the kind 1 and the body hi.
            assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains(" 1 hi\n"));
        } finally {
            gateway.destroy();
        }
    }

    @Test
    public void noServerKeepsRow() throws Exception {
        send(freePort(), "zz");
        // No one listens on the freed port, so the try fails. The row stays, and sendCount 1 holds
        // back further tries.
        waitFor(() -> "Message not sent".equals(canvas.statusBar.text));
        assertEquals(1, outboxRows());
        assertEquals(1, sender.sendCount);
    }

    @Test
    public void emptyOrUnreadableOutboxLeavesSenderIdle() throws Exception {
        clearOutbox();
        // Waits for any send left from an earlier test to finish.
        waitFor(() -> !sender.isBusy());
        assertEquals(0, sender.attachOutbox(null));
        assertEquals(-5, sender.sendNext());

        // A row too short for its kind fails to load.
        RecordStore store = RecordStore.openRecordStore("outbox_tbl", true);
        // A zero-length record cannot supply its kind, so loading fails and sendNext passes on -1.
        store.addRecord(new byte[0], 0, 0);
        store.closeRecordStore();
        assertEquals(-1, sender.sendNext());
        assertFalse(sender.isBusy());
    }

    @Test
    public void waitingSendRefusesAttachAndTimesOutByItsId() throws Exception {
        // Accepts the connection but never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            send(silent.getLocalPort(), "A=1,TIME=5,B=2");
            waitFor(() -> sender.state == 6);
            // The row is expected back with its TIME=5 field taken out.
            assertEquals("A=1,B=2", sender.outbox.bodies[0]);
            assertEquals(-16, sender.attachOutbox(null));

            // A timeout with param 1 leaves the send waiting. Param 2 ends it as a failed send,
            // and the row is kept.
            sender.onTimeout(new Integer(1));
            assertTrue(sender.isBusy());
            sender.onTimeout(new Integer(2));
            assertFalse(sender.isBusy());
            assertEquals("Message not sent", canvas.statusBar.text);
            assertEquals(1, outboxRows());
        }
    }
}
