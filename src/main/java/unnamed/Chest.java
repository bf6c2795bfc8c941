package unnamed;

/**
 * An item slot. While it holds an item (37 to 41) its id is 0 and its type the item's; taken
 * (action 10) it is empty, id 1 and type 0, until an item is put back.
 */
public class Chest extends Entity {

	public Chest(Level level, int item) {
		super(item != 0 ? level.getResources().getObjectSprite(item) : level.getResources().getSlotSprite(), 1, item == 0 ? 1 : item == 37 ? 3 : 5);
		this.level = level;
		type = item;
		id = item != 0 ? 0 : 1;
	}

	public void setAction(byte action) {
		super.setAction(action);
		if (action == 10) {
			id = 1;
			type = 0;
			setSprite(level.getResources().getSlotSprite(), 1, 1);
			level.setObjectCode(tileX, tileY, (byte) 0);
		} else if (action == 0 && type != 0) {
			id = 0;
		}
	}
}
