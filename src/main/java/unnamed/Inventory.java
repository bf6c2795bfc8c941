package unnamed;

/**
 * What the player carries in a stage: the door keys, and its status and fire protection.
 */
public class Inventory {

	private int keys;
	private byte status;
	private int fireProtection;

	public boolean hasKey(int key) {
		return (keys & (1 << key)) != 0;
	}

	public void addKey(int key) {
		keys |= 1 << key;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * 1 while fire does not hurt.
	 */
	public int getFireProtection() {
		return fireProtection;
	}
}
