package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The oldest rows of a RecordStore. A row is one record, its record id the row id: the kind as
 * int, then the body as UTF.
 */
public class OutboxTable {

    public int ids[];
    public int kinds[];
    public String bodies[];

    private RecordStore store;

    public OutboxTable(int rows) {
        ids = new int[rows];
        kinds = new int[rows];
        bodies = new String[rows];
    }

    /**
     * Reads the rows with the smallest record ids. The store stays open when keepOpen is set.
     * Returns 0 on success and -1 when the store can't be read.
     */
    public int load(String name, boolean keepOpen) {
        try {
            store = RecordStore.openRecordStore(name, false);
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            int n = 0;
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                // Insertion into the sorted ids; a larger id than all of a full table falls out.
                int i = (n < ids.length) ? n++ : ids.length;
                for (; i > 0 && ids[i - 1] > id; i--) {
                    if (i < ids.length) {
                        ids[i] = ids[i - 1];
                    }
                }
                if (i < ids.length) {
                    ids[i] = id;
                }
            }
            e.destroy();
            for (int i = 0; i < n; i++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(ids[i])));
                kinds[i] = in.readInt();
                bodies[i] = in.readUTF();
            }
            if (!keepOpen) {
                close();
            }
            return 0;
        } catch (Exception _ex) {
            close();
        }
        return -1;
    }

    public void close() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception _ex) {
        }
        store = null;
    }
}
