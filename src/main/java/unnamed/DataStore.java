package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The app's record stores and the dispatcher that works on them.
 */
public class DataStore {

    public Dispatcher dispatcher = new Dispatcher();

    /**
     * Returns the number of records in the store, 0 when there is no such store.
     */
    public int countRecords(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            int n = store.getNumRecords();
            store.closeRecordStore();
            return n;
        } catch (Exception _ex) {
        }
        return 0;
    }
}
