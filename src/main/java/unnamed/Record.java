/*
 * Keeps int values under int keys in a Hashtable; toBytes and fromBytes turn the table into bytes
 * and back so it can be stored.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Saved numbers under number keys, kept in the record store of its name. Keys from 100 up are the
 * ids AchievementTracker tracks.
 */
public class Record {

	public final String name;
	private Hashtable values = new Hashtable();

	public Record(String name) {
		this.name = name;
	}

	public int get(int key) {
		Integer value = (Integer) values.get(new Integer(key));
		// A key that was never set reads as 0, the same as one stored as 0.
		return value == null ? 0 : value.intValue();
	}

	public void set(int key, int value) {
		values.put(new Integer(key), new Integer(value));
	}

	public void remove(int key) {
		values.remove(new Integer(key));
	}

	public void clear() {
		values.clear();
	}

	/**
	 * The layout is the entry count, then a key and a value for each entry, each a 4-byte
	 * big-endian int; two entries take 4 + 2 × 8 = 20 bytes. Entries come out in the Hashtable's
	 * enumeration order.
	 */
	byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(values.size());
		for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
			Integer key = (Integer) keys.nextElement();
			out.writeInt(key.intValue());
			out.writeInt(((Integer) values.get(key)).intValue());
		}
		return bytes.toByteArray();
	}

	void fromBytes(byte[] data) throws IOException {
		// Old values are dropped first, so afterwards the record holds only what the bytes hold; a
		// short array makes readInt throw EOFException.
		values.clear();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		for (int n = in.readInt(); n > 0; n--) {
			set(in.readInt(), in.readInt());
		}
	}
}
