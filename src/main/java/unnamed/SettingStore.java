/*
 * Keeps one string per key in RMS, each in its own record store named after the key. save writes
 * UTF-8 bytes, adding the record on first use and overwriting record 1 after that. loadString
 * opens the store, creating it if needed. It returns the default when the store is empty or when
 * any exception occurs. Every path closes the store in finally, and integers are stored as decimal
 * text.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

// Settings kept in RMS: record 1 of a store named after the key.
public final class SettingStore {
    public static void save(String key, int value) {
        save(key, String.valueOf(value));
    }

    public static void save(String key, String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            byte[] bytes = value.getBytes("UTF-8");
            // In a new store, addRecord creates record 1, since RMS record ids start at 1.
            if (store.getNumRecords() <= 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
    }

    public static String loadString(String key, String defaultValue) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() <= 0) {
                return defaultValue;
            }
            return new String(store.getRecord(1), "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        } finally {
            closeStore(store);
        }
    }

    static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static int loadInt(String key, int defaultValue) {
        String value = loadString(key, null);
        // parseInt runs outside loadString's catch, so a stored value that is not a decimal number
        // throws here rather than falling back to the default.
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
