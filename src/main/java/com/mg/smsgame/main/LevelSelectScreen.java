/*
 * Shows the ten stage buttons of one world at a time, slides that world's art onto the screen
 * whenever the world changes, and starts the game for the chosen stage. The constructor builds a
 * tiled background and reads saved progress into worldProgress. It then calls resetLayout, which
 * positions the title, panel and buttons for selectedWorld and restarts the slide. update() first
 * runs the slide and, once it is finished, blinks the cursor and bobs the arrows. Keys and taps
 * are ignored until the slide finishes. Keys, arrow taps, drags and dialog buttons all go through
 * commandAction by button ID, and starting a stage records the choice in the static lastWorld and
 * lastStage.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AchievementTracker;
import unnamed.IconCommand;
import unnamed.AlertDialog;
import unnamed.BaseScreen;
import unnamed.ButtonCommand;
import unnamed.Device;
import unnamed.LevelProgress;
import unnamed.Packet;
import unnamed.Point;
import unnamed.Rectangle;
import unnamed.ResourceLoader;
import unnamed.SceneManager;
import unnamed.SoundManager;
import unnamed.TextRenderer;

/**
 * Screen that allows the player to select a level for each world.
 */
public class LevelSelectScreen extends BaseScreen implements SelectionListener {

    private Image background = null;
	/**
	 * Indexed by selectedWorld, so there must be one entry for each of the four worlds.
	 */
	private Image[] worldBackgrounds = { 
	        ResourceLoader.loadImage("/images/choicescreen/wbackground1"), 
			ResourceLoader.loadImage("/images/choicescreen/wbackground2"),
			ResourceLoader.loadImage("/images/choicescreen/wbackground3"), 
			ResourceLoader.loadImage("/images/choicescreen/wbackground4") };
	private Image[] worldTitles = { ResourceLoader.loadImage("/images/choicescreen/wname1"),
			ResourceLoader.loadImage("/images/choicescreen/wname2"),
			ResourceLoader.loadImage("/images/choicescreen/wname3"),
			ResourceLoader.loadImage("/images/choicescreen/wname4") };

	private Image lockedIcon = ResourceLoader.loadImage("/images/choicescreen/locked");
	/**
	 * The icon for an unlocked stage in each world. The size of unlockedIcons[0] also sets the tap
	 * area for every world.
	 */
	private Image[] unlockedIcons = {
			ResourceLoader.loadImage("/images/choicescreen/unlock01"),
			ResourceLoader.loadImage("/images/choicescreen/unlock02"),
			ResourceLoader.loadImage("/images/choicescreen/unlock03"),
			ResourceLoader.loadImage("/images/choicescreen/unlock04") };
	/**
	 * These are the 1.4x enlarged icons drawn under the blinking cursor. The unlocked one is
	 * rebuilt on each world change because each world has its own icon.
	 */
	private Image highlightedUnlockedIcon;
	private Image highlightedLockedIcon;

	private int titleX;
	private int titleY;
	/**
	 * The top-left corner of the world panel. Stage buttons are stored relative to this point, so
	 * changing these values moves the whole grid during the slide.
	 */
	private int scrollX;
	private int scrollY;

	private LevelProgress progress;
	private int selectedStage;
	private int selectedWorld;

	/**
	 * Slide state: speed grows on the way in, shrinks on the way back, and slideFinished gates
	 * input.
	 */
	private boolean slideFinished = false;
	private int slideSpeed = 5;
	private int slideStep = 5;
	private int centerX;
	private boolean slidingBack = false;
	private int frameCounter = 0;
	private int levelRowsSpacing;
	private int levelButtonsFirstY;
	private int levelButtonsFirstX;

	/**
	 * Ten stage positions relative to the panel: indexes 0 to 8 form a 3x3 grid, and index 9 sits
	 * one row below index 7.
	 */
	private Point[] levelButtons = new Point[10];

	/**
	 * The highest stage index in the current world that can be started. Buttons above it are drawn
	 * locked, and the start command is removed when one of them is selected.
	 */
	private int maxUnlockedStage = 0;
	/**
	 * Holds, for each world, the stage the cursor starts on whenever that world is shown.
	 */
	private byte worldProgress[];
	/**
	 * Stay at -1 until a stage is started. The constructor resets them so a selection from an
	 * earlier visit does not carry over.
	 */
	public static int lastStage = -1;
	public static int lastWorld = -1;

	boolean cursorVisible;
	int selectionOffsetX = 0;
	int selectionOffsetY = 0;
	/**
	 * Index 0 is the previous-world arrow and index 1 is the next-world arrow, matching
	 * arrowButtons and the other per-arrow arrays.
	 */
	boolean[] arrowVisible = new boolean[2];
	String[] arrowLabels = { "*", "#" };
	private Point[] arrowButtons = { new Point(13, Device.screenHeight / 2),
			new Point(Device.screenWidth - 13, Device.screenHeight / 2) };
	/**
	 * Transform values passed to drawRegion: 2 mirrors the left arrow horizontally and 0 draws the
	 * right arrow unchanged.
	 */
	private int[] arrowFrames = { 2, 0 };
	private Image arrowImage = null;
	private int bobCounter = 0;
	/**
	 * Toggled by update between 0 and these values every sixth frame, which moves each arrow
	 * outward and back.
	 */
	private int[] arrowBobOffsets = { 3, -3 };
	private int[] arrowLabelOffsets = { -5, 5 };

	public LevelSelectScreen() {
		lastStage = lastWorld = -1;

	    setListener(this);
	    setTransition(null);
	    clearBackground = false;
		Device.menuActive = true;
		fullScreen = true;

		arrowImage = ResourceLoader.loadImage("/images/arrow");
		Image bg = ResourceLoader.loadImage("/images/choicescreen/bg");
		// This is a ceiling division, so the tiles always cover the screen. For example, a width
		// of 240 with 50-pixel tiles gives 4 + 1 = 5 columns and a 250-pixel-wide image.
		int columnTiles = width / bg.getWidth() + (width % bg.getWidth() > 0 ? 1 : 0);
		int rowTiles = height / bg.getHeight() + (height % bg.getHeight() > 0 ? 1 : 0);
		background = Image.createImage(columnTiles * bg.getWidth(),
				rowTiles * bg.getHeight());
		Graphics g2 = background.getGraphics();

		for (int y = 0; y <= rowTiles; y++) {
			for (int x = 0; x <= columnTiles; x++) {
				g2.drawImage(bg, x * bg.getWidth(), y * bg.getHeight(),
						Graphics.TOP | Graphics.LEFT);
			}
		}

		highlightedLockedIcon = MainMenu.scaleImage(lockedIcon, 1.4f);
		// Half the size difference keeps the enlarged icon centered over the normal one. For
		// example, a 30-pixel icon scaled to 42 pixels gives an offset of 6.
		selectionOffsetX = (highlightedLockedIcon.getWidth() - lockedIcon
				.getWidth()) >> 1;
		selectionOffsetY = (highlightedLockedIcon.getHeight() - lockedIcon
				.getHeight()) >> 1;
		// Centers the tiled background on the screen. The value becomes negative when the image is
		// larger than the screen.
		originX = (Device.screenWidth - background.getWidth()) >> 1;
		originY = (Device.screenHeight - background.getHeight()) >> 1;
		centerX = Device.screenWidth >> 1;

		progress = new LevelProgress();
		selectedStage = progress.getCurrentStage();
		selectedWorld = progress.getCurrentWorld();

		// worlds before the current one are fully unlocked
		worldProgress = new byte[4];
		// Worlds before the saved one start the cursor on stage 9, their last stage. The saved
		// world starts on its saved stage.
		for (int i = 0; i < selectedWorld; i++)
			worldProgress[i] = 9;
		worldProgress[selectedWorld] = (byte) selectedStage;
		// Must run after worldProgress is filled, because resetLayout reads
		// worldProgress[selectedWorld]. initNeighbors must run before any key is handled.
		resetLayout();
		initNeighbors();
		
		AntMidlet.playMusic("menu", -1, 180184);
	}

	@Override
	public void stopMusic() {
		SoundManager.getInstance().pauseMusic();
	}

	@Override
	public void startMusic() {
		SoundManager.getInstance().resumeMusic();
	}

	/**
	 * Resets screen layout.
	 */
	private void resetLayout() {
		// Puts the title just past the right edge and the panel one full width past the left edge,
		// so both slide in from opposite sides.
		slideFinished = false;
		slideSpeed = 5;
		slidingBack = false;
		selectedStage = worldProgress[selectedWorld];
		// Screens 320 pixels or taller use fixed y positions. Shorter screens place the panel
		// against the bottom edge and the title at half its own height.
		if (Device.screenHeight >= 320) {
			titleX = Device.screenWidth + (worldTitles[selectedWorld].getWidth() >> 1);
			titleY = 45;
			scrollX = -worldBackgrounds[selectedWorld].getWidth();
			scrollY = 85;
			levelButtonsFirstY = 20;
			levelButtonsFirstX = 30;
			levelRowsSpacing = 45;
			for (int j = 0; j < 3; j++) {
				for (int i = 0; i < 3; i++) {
					// For example, i = 1 and j = 2 give index 7 at (80, 20 + 2 * 45) = (80, 110),
					// which puts index 9 at (80, 155).
					levelButtons[i + j * 3] = new Point(i * 50 + levelButtonsFirstX, levelButtonsFirstY + j * levelRowsSpacing);
	            }				
			}
			levelButtons[9] = new Point(levelButtons[7].x, levelButtons[7].y + levelRowsSpacing); 
		} else {
			titleX = Device.screenWidth + (worldTitles[selectedWorld].getWidth() >> 1);
			titleY = worldTitles[selectedWorld].getHeight() >> 1;
			scrollX = -worldBackgrounds[selectedWorld].getWidth();
			scrollY = Device.screenHeight - worldBackgrounds[selectedWorld].getHeight();
			levelButtonsFirstY = 60;
			levelButtonsFirstX = 30;
			levelRowsSpacing = 33;
			for (int j = 0; j < 3; j++) {
				for (int i = 0; i < 3; i++) {
					levelButtons[i + j * 3] = new Point(i * 50 + levelButtonsFirstX, levelButtonsFirstY + j * levelRowsSpacing);
				}				
			}
			levelButtons[9] = new Point(levelButtons[7].x, levelButtons[7].y + levelRowsSpacing);
		}

		// Arrows are only switched on here. commandAction switches them off at the first and last
		// reachable world.
		if (selectedWorld > 0) arrowVisible[0] = true;
		// The next arrow appears only when a later world is already unlocked.
		if (selectedWorld < progress.getUnlockedWorld()) {
			arrowVisible[1] = true;
			maxUnlockedStage = 9;
		}
		setRightCommand(new IconCommand(3, 0));
		setLeftCommand(new IconCommand(2, 4));
		// This check decides maxUnlockedStage and replaces the value set just above: the furthest
		// unlocked world uses the saved unlocked stage, and every earlier world allows all ten
		// stages.
		if (selectedWorld == progress.getUnlockedWorld()) {
		    maxUnlockedStage = progress.getUnlockedStage(); 
		} else {
		    maxUnlockedStage = 9;
		}
		highlightedUnlockedIcon = MainMenu.scaleImage(unlockedIcons[selectedWorld], 1.4f);
	}

	/**
	 * Indexed [stage][direction], where the direction is keyCode - 96 for keys 96 to 99. A value
	 * of -1 switches to the previous world, -2 switches to the next world, and any other value is
	 * the stage the cursor moves to.
	 */
	private int[][] stageNeighbors;

	/**
	 * Inits neigbours.
	 */
	private void initNeighbors() {
		stageNeighbors = new int[10][4];
		stageNeighbors[0] = new int[] { 1, -1, 3, 8 };
		stageNeighbors[1] = new int[] { 2, 0, 4, 6 };
		stageNeighbors[2] = new int[] { 3, 1, 5, 9 };
		stageNeighbors[3] = new int[] { 4, 2, 6, 0 };
		stageNeighbors[4] = new int[] { 5, 3, 7, 1 };
		stageNeighbors[5] = new int[] { 6, 4, 8, 2 };
		stageNeighbors[6] = new int[] { 7, 5, 1, 3 };
		stageNeighbors[7] = new int[] { 8, 6, 9, 4 };
		stageNeighbors[8] = new int[] { 9, 7, 0, 5 };
		stageNeighbors[9] = new int[] { -2, 8, 2, 7 };
	}

	/**
	 * Paints in back-to-front order: black fill, tiled background, world panel, title, stage
	 * buttons, blinking cursor, then arrows.
	 */
	public void drawContent(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.drawImage(background, originX, originY, 0);
		g.drawImage(worldBackgrounds[selectedWorld], scrollX, scrollY, 0);
		g.drawImage(worldTitles[selectedWorld], titleX, titleY,
				Graphics.HCENTER | Graphics.VCENTER);

		Image img = null;
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				int index = i + 3 * j;
				// Any stage index at or below maxUnlockedStage is drawn with the world's unlocked
				// icon, and any index above it is drawn locked.
				img = (index <= maxUnlockedStage) ? unlockedIcons[selectedWorld]
						: lockedIcon;
                g.drawImage(img, levelButtons[index].x + scrollX,
	                    levelButtons[index].y + scrollY, Graphics.TOP
	                            | Graphics.LEFT);
			}
		}
		img = (9 <= maxUnlockedStage) ? unlockedIcons[selectedWorld]
				: lockedIcon;
        g.drawImage(img, levelButtons[9].x + scrollX,
                levelButtons[9].y + scrollY, Graphics.TOP
                        | Graphics.LEFT);
		if (cursorVisible) {
			img = (selectedStage <= maxUnlockedStage) ? highlightedUnlockedIcon
					: highlightedLockedIcon;
			// Shifting by the selection offsets centers the enlarged icon on the button
			// underneath.
			g.drawImage(img, levelButtons[selectedStage].x + scrollX - selectionOffsetX,
					levelButtons[selectedStage].y + scrollY - selectionOffsetY, Graphics.TOP
							| Graphics.LEFT);
		}

		// arrows
		for (int i = 0; i < arrowVisible.length; i++) {
			if (arrowVisible[i]) {
				// Draws only the left half of the arrow image, and each arrow uses its own
				// transform.
				g.drawRegion(arrowImage, // image
						0, // x_src
						0, // y_src
						arrowImage.getWidth() >> 1, // width
						arrowImage.getHeight(), // height
						arrowFrames[i], // transform
						arrowButtons[i].x + arrowBobOffsets[i], // x_dest
						arrowButtons[i].y + 5,// y_dest
						Graphics.HCENTER | Graphics.VCENTER);
				TextRenderer.textFont.drawString(g, arrowLabels[i],
						arrowButtons[i].x + arrowBobOffsets[i] + arrowLabelOffsets[i],
						arrowButtons[i].y, Graphics.HCENTER);
			}
		}
	}

	/**
	 * While sliding, the title moves left and the panel moves right. Speed rises by slideStep
	 * every second frame, giving moves of 5, 5, 10, 10, 15, 15, then 20 per frame. Once the title
	 * passes 20 pixels left of center, both move back while slowing down, and then the title and
	 * panel are snapped to center.
	 */
	public void update() {
		if (!slideFinished) {
			if (!slidingBack) {
				titleX -= slideSpeed;
				scrollX += slideSpeed;
				frameCounter++;
				if (frameCounter > 1) {
					frameCounter = 0;
					// speed up
					if (slideSpeed < 20)
						slideSpeed += slideStep;
				}

				if (titleX < centerX - 20) {
					slidingBack = true;
				}
			} else {
				titleX += slideSpeed;
				scrollX -= slideSpeed;
				slideSpeed -= slideStep;
				if (titleX >= centerX) {
					titleX = centerX;
					slideFinished = true;
					// Snapping fixes the panel at its centered position, whatever distance the
					// slide actually covered.
					scrollX = (Device.screenWidth - worldBackgrounds[selectedWorld]
							.getWidth()) >> 1;
				}
			}
		} else {
			// Reuses frameCounter from the slide to flip the cursor every sixth frame.
			frameCounter++;
			if (frameCounter > 5) {
				frameCounter = 0;
				cursorVisible = !cursorVisible;
			}
			bobCounter++;
			if (bobCounter > 5) {
				arrowBobOffsets[0] = (arrowBobOffsets[0] > 0) ? 0 : 3;
				arrowBobOffsets[1] = (arrowBobOffsets[1] < 0) ? 0 : -3;
				bobCounter = 0;
			}
		}
	}

	/**
	 * Key code 135 goes to the next world and 142 to the previous one. Both go through
	 * commandAction, which also keeps the arrow flags in step.
	 */
	public void handleKey(int keyCode) { 
		if (!slideFinished) {
			return;
		}
		switch (keyCode) {
		case 135:
			commandAction(-1, 0);
			break;
		case 142:
			commandAction(-1, 1);
			break;
		// keys 96-99 move the cursor to a neighbouring stage
		case 96:
		case 97:
		case 98:
		case 99:
			chooseNeighbor(keyCode - 96);
			break;
		}
	}

	private void chooseNeighbor(int option) {
	    if (option < 0 || option > 3) return;
	    // Reads the neighbour table with the current stage. For example, from stage 0, option 1
	    // gives -1 and so moves to the previous world.
	    int nextStage = stageNeighbors[selectedStage][option];
        if (nextStage == -1) {
            int previousWorld = selectedWorld;
            commandAction(-1, 1);
            // commandAction calls resetLayout, which sets selectedStage from worldProgress. This
            // line then overrides it to the new world's last stage, and only when the world
            // actually changed.
            if (selectedWorld != previousWorld) selectedStage = progress.getStageCount(selectedWorld) - 1;
        }
        else if (nextStage == -2) {
            int previousWorld = selectedWorld;
            commandAction(-1, 0);
            if (selectedWorld != previousWorld) selectedStage = 0;
        }
        else {
            selectedStage = nextStage;
            // Selecting a locked stage removes the start command. Restarting the blink with the
            // cursor visible shows the move at once.
            if (selectedStage > maxUnlockedStage) setLeftCommand(null); else setLeftCommand(new IconCommand(2, 4));
                frameCounter = 0;
                cursorVisible = true;            
        }
	}
	
	/**
	 * Button IDs: 0 next world, 1 previous world, 2 start the selected stage, 3 ask to leave, 4 go
	 * to the menu, and 5 and 6 close the current popup.
	 */
	public void commandAction(int menuID, int buttonID) {
		switch (buttonID) {
		// next world
		case 0:
		    // World changes stop at the furthest unlocked world in one direction and at world 0 in
		    // the other.
		    if (selectedWorld < progress.getUnlockedWorld()) {
		        selectedWorld++;
		        arrowVisible[0] = true;
		        // last unlocked world
		        if (selectedWorld == progress.getUnlockedWorld()) arrowVisible[1] = false;
	            resetLayout();
		    }
			break;
		// previous world
		case 1:
		    if (selectedWorld > 0) {
		        selectedWorld--;
                arrowVisible[1] = true;
		        if (selectedWorld == 0) arrowVisible[0] = false;
	            resetLayout();
		    }
			break;
		// start the selected level, showing a note first for special levels
		case 2:
			AlertDialog dial;
			// The last stage of world 3 shows a note with a boss portrait, and stage 2 of world 2
			// shows a note with its own text. In every case, the code then goes on to request the
			// game screen.
			if (selectedWorld == 3 && selectedStage + 1 >= progress.getStageCount(3)) {	                    

				NoteDialog note = new NoteDialog(background);
		        Packet boss = new Packet(ResourceLoader.loadImage("/images/bosshopper/stand"), 1, 3);
                boss.setSequence(new byte[] {0, 1, 2});
                boss.setFrameDelay(3);
	                
				note.setPortrait(boss); //boss dialog
				note.setListener(this);
                note.setTransition(new DialogTransition());
				note.setRightCommand(new ButtonCommand("Close", 6));
				SceneManager.getDisplay().showPopup(note, false);
	                
			} else if (selectedWorld == 2 && selectedStage == 2) {
			    NoteDialog note = new NoteDialog(background);
			    Packet hopperKid = new Packet(ResourceLoader.loadImage("/images/hopperkid"), 1, 9);
			    hopperKid.setSequence(new byte[] {0,1,2,3,4,5,6,7,8});
				hopperKid.setFrameDelay(3);
				note.setPortrait(hopperKid); 
				note.setText("This is a greedy soldiers. Kill\nthem before they steal all of\nyour diamond.");
				note.setListener(this);
				note.setTransition(new DialogTransition());
				note.setRightCommand(new ButtonCommand("Close", 6));
				SceneManager.getDisplay().showPopup(note, false);
			    
			}

			// The choice is stored in statics before the screen change, so it stays readable after
			// this screen is left.
			lastWorld = selectedWorld;
			lastStage = selectedStage;
	        if (AchievementTracker.isTracked(GameData.trophyGroupB, 102)) {
                AchievementTracker.remove(GameData.trophyGroupB, 102);
            }
            SceneManager.getInstance().changeScreen(SceneManager.LEVEL_SELECT, SceneManager.GAME, null);
						
			break;
			
		// open dialog asking if the user really wants to return to menu
		case 3:
			// The dialog reports back to this listener, where button 4 switches to the menu and
			// button 5 closes the popup.
			dial = SceneManager.createDialog("Note", 
					            "Are you sure you do not want\n" +
					            "to return to the menu?", 
					            "Yes", 4, "No", 5, 1);
			dial.setLeftCommand(new IconCommand(4, 1));
			dial.setRightCommand(new IconCommand(5, 0));
			dial.setListener(this);
			SceneManager.getDisplay().showPopup(dial, false);
			break;
			
		// return to menu
		case 4:
			SceneManager.getInstance().changeScreen(SceneManager.LEVEL_SELECT, SceneManager.MENU,
					                       SceneManager.getInstance().getArgument());
			SceneManager.getDisplay().closePopup(false);
			break;
			
		// close the dialog
		case 5:
			SceneManager.getDisplay().closePopup(false);
			break;
		// Button 6 is the Close button on the note dialogs, because those dialogs are given this
		// screen as their listener.
		case 6:
			SceneManager.getDisplay().closePopup(false);
			break;
		}
	}

	public void handlePointer(int x, int y) {
		if (!slideFinished) {
			return;
		}
		// arrow buttons
		for (int i = 0; i < arrowButtons.length; i++) {
            // The hit box covers the drawn half of the arrow image, centered on the arrow with the
            // same 5-pixel downward shift used when drawing. Tapping arrow 0 sends key 142, which
            // goes to the previous world.
            if (new Rectangle(arrowButtons[i].x - arrowImage.getWidth() / 4,
                    arrowButtons[i].y - arrowImage.getHeight() / 2 + 5,
                    arrowImage.getWidth() >> 1, arrowImage.getHeight()).contains(x, y)) {
				handleKey(i == 0 ? 142 : 135);
            }
		}
		// level buttons
		for (int i = 0; i < levelButtons.length; i++) {
            // Buttons move with the panel, so their hit boxes add scrollX and scrollY.
            if (new Rectangle(levelButtons[i].x + scrollX,
                    levelButtons[i].y + scrollY, unlockedIcons[0].getWidth(),
                    unlockedIcons[0].getHeight()).contains(x, y)) {
				// The first tap on a stage selects it, and a second tap on the same stage starts
				// it if the stage is unlocked.
				if (i == selectedStage) {
					// locked stages cannot be started
					if (selectedStage <= maxUnlockedStage) commandAction(-1, 2);
				} else {
					selectedStage = i;
					if (selectedStage > maxUnlockedStage) setLeftCommand(null);
					else setLeftCommand(new IconCommand(2, 4));
					frameCounter = 0;
					cursorVisible = true;
				}
			}
		}
		super.handlePointer(x, y);
	}

	public void handleDrag(int dx, int dy) {
        // A drag longer than a third of the width changes world. With a width of 240, dx = -81
        // goes to the previous world and dx = 80 goes to the next one.
        if (dx < -width / 3) {
            commandAction(-1, 1);
        } else if (dx >= width / 3) {
            commandAction(-1, 0);
        }
		super.handleDrag(dx, dy);
	}

}
