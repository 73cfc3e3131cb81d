package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Takes the outcomes of sends as Packets, and from its own thread has the sender send the oldest
 * outbox row whenever it is idle and its last try did not fail.
 */
public class Dispatcher implements Runnable {

    public int lastId;
    public OutboxSender sender;

    /**
     * Time of the last network event, in milliseconds.
     */
    public long lastActivity;

    public void start(OutboxSender outboxSender) {
        sender = outboxSender;
        new Thread(this).start();
    }

    public void markActivity() {
        lastActivity = System.currentTimeMillis();
    }

    /**
     * Result 0 deletes the delivered row p.id from outbox_tbl. Any other result leaves the row for
     * the next try.
     */
    public void post(Packet p) {
        if (p.result == 0) {
            try {
                RecordStore store = RecordStore.openRecordStore("outbox_tbl", false);
                store.deleteRecord(p.id);
                store.closeRecordStore();
            } catch (Exception _ex) {
            }
            dzebb.display.canvas.statusBar.showText(0, "Message sent");
        } else {
            dzebb.display.canvas.statusBar.showText(0, "Message not sent");
        }
    }

    /**
     * A failed try counts in sendCount and stops sending until the compose screen clears it.
     */
    public void run() {
        while (true) {
            if (!sender.isBusy() && sender.sendCount == 0 && sender.attachOutbox(null) == 0) {
                sender.sendNext();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException _ex) {
                return;
            }
        }
    }
}
