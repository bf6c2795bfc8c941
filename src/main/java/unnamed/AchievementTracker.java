package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps sets of ids in records and writes the records to the phone's record store.
 */
public class AchievementTracker {

	public static void track(Record record, int id) {
		record.set(id, 1);
	}

	public static boolean isTracked(Record record, int id) {
		return record.get(id) == 1;
	}

	/**
	 * Untracks the id and saves the record at once.
	 */
	public static void remove(Record record, int id) {
		record.remove(id);
		saveRecord(record);
	}

	/**
	 * Tracks the id and saves the record at once.
	 */
	public static void writeRecord(Record record, int id) {
		track(record, id);
		saveRecord(record);
	}

	public static void saveRecord(Record record) {
		try {
			RecordStore store = RecordStore.openRecordStore(record.name, true);
			byte[] data = record.toBytes();
			if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
			else store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			Logger.log("save " + record.name + ": " + e);
		}
	}

	/**
	 * Reads the record back from the store. False when the store has none; the record is then
	 * left as it is.
	 */
	public static boolean readRecord(Record record) {
		try {
			RecordStore store = RecordStore.openRecordStore(record.name, false);
			boolean found = store.getNumRecords() > 0;
			if (found) record.fromBytes(store.getRecord(1));
			store.closeRecordStore();
			return found;
		} catch (RecordStoreNotFoundException e) {
			return false;
		} catch (Exception e) {
			Logger.log("read " + record.name + ": " + e);
			return false;
		}
	}

	public static void deleteRecord(Record record) {
		record.clear();
		try {
			RecordStore.deleteRecordStore(record.name);
		} catch (Exception e) {
			// nothing was saved yet
		}
	}
}
