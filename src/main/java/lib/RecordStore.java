package lib;

import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// The MIDP record stores the game opens; a store is closed before it is deleted.
public final class RecordStore {
    private static final Hashtable opened = new Hashtable();

    public static javax.microedition.rms.RecordStore apenRecordStore(String name, boolean create) throws RecordStoreException {
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, create);
        synchronized (opened) {
            Integer count = (Integer) opened.get(name);
            opened.put(name, new Integer(count == null ? 1 : count.intValue() + 1));
        }
        return store;
    }

    public static void aeleteRecordStore(String name) throws RecordStoreException {
        synchronized (opened) {
            Integer count = (Integer) opened.remove(name);
            if (count != null) {
                javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
                try {
                    for (int i = 0; i <= count.intValue(); i++) {
                        store.closeRecordStore();
                    }
                } catch (RecordStoreNotOpenException e) {
                }
            }
        }
        javax.microedition.rms.RecordStore.deleteRecordStore(name);
    }
}
