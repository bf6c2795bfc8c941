package unnamed;

import com.mg.smsgame.main.EndingScreen;
import com.mg.smsgame.main.GameScreen;
import com.mg.smsgame.main.ItemScreen;
import com.mg.smsgame.main.LevelSelectScreen;
import com.mg.smsgame.main.LoadingScreen;
import com.mg.smsgame.main.MainMenu;

/**
 * Switches the screens. changeScreen(from, to, argument) asks for the screen with id to; the
 * change is made in the next frame once no popup is open: the old screen hears onHide, the
 * loading screen is shown while the new one is built, then the new one is shown.
 */
public class SceneManager {

	public static final int MENU = -100003;
	public static final int GAME = 5;
	public static final int LEVEL_SELECT = 6;
	public static final int ENDING = 11;
	public static final int NEW_GAME = 12;
	public static final int ITEMS = -100004;

	private static SceneManager instance;

	public BaseScreen current;
	private Canvas display;
	private Object argument;
	private int nextScreen;
	private boolean pending;

	public SceneManager(Canvas display) {
		this.display = display;
		instance = this;
	}

	public static SceneManager getInstance() {
		return instance;
	}

	public static Canvas getDisplay() {
		return instance.display;
	}

	public static BaseScreen getCurrentScreen() {
		return instance.current;
	}

	public void changeScreen(int from, int to, Object argument) {
		this.argument = argument;
		nextScreen = to;
		pending = true;
	}

	/**
	 * The argument handed on with the last screen change.
	 */
	public Object getArgument() {
		return argument;
	}

	void update() {
		if (!pending || display.activePopup != null) return;
		pending = false;
		if (current != null) current.onHide();
		display.heldKey = 0;
		current = new LoadingScreen();
		display.repaint();
		display.serviceRepaints();
		current = createScreen(nextScreen);
	}

	private BaseScreen createScreen(int id) {
		switch (id) {
		case GAME:
		case NEW_GAME:
			return new GameScreen();
		case LEVEL_SELECT:
			return new LevelSelectScreen();
		case ENDING:
			return new EndingScreen();
		case ITEMS:
			return new ItemScreen();
		default:
			return new MainMenu();
		}
	}

	/**
	 * A plain dialog with a left and a right soft key; it closes itself when either fires.
	 */
	public static AlertDialog createDialog(String title, String text, String leftLabel, int leftId, String rightLabel, int rightId, int type) {
		AlertDialog dialog = new AlertDialog(title, text, type);
		dialog.setLeftCommand(new ButtonCommand(leftLabel, leftId));
		dialog.setRightCommand(new ButtonCommand(rightLabel, rightId));
		dialog.closeOnCommand = true;
		return dialog;
	}
}
