/*
 * Runs the main menu screen: a one-time title intro, then a menu drawn either as a plain centred
 * list on screens narrower than 230 pixels or as labels at fixed slots over the background with a
 * bobbing leaf cursor. update advances the intro or, after it, the selection bounce, leaf bob and
 * cursor easing, and paint draws whichever phase is active. Keys and taps change the selection
 * through selectItem, which sets the cursor target. Activating an item dispatches on its code in
 * onItemAction to change screen, open a submenu or dialog, or exit. The static introFinished flag
 * and leafPositions table are shared by every instance.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AchievementTracker;
import unnamed.AlertDialog;
import unnamed.ButtonCommand;
import unnamed.Device;
import unnamed.GameCanvas;
import unnamed.ImageScaler;
import unnamed.Menu;
import unnamed.MusicPlayer;
import unnamed.Rectangle;
import unnamed.ResourceLoader;
import unnamed.SceneManager;
import unnamed.SoundManager;
import unnamed.SpriteDrawer;

public class MainMenu extends GameCanvas {

	/**
	 * scaledTitleImage is the title frame actually drawn; during the intro it is rebuilt from
	 * titleImage at each scale step, and when the intro already ran it is titleImage itself.
	 */
	private Image titleImage, backgroundImage, scaledTitleImage, subtitleImage;

	private int subtitleOffsetX, subtitleOffsetY;

	private int backgroundX, backgroundY;

	/**
	 * titleY is the subtitle's vertical position during the intro; it starts at the screen height
	 * and falls to titleTopY, which is 0.
	 */
	private int titleX, titleTopY, titleY;

	/**
	 * Never assigned in this class, so plain list rows sit directly below one another, one
	 * itemHeight apart.
	 */
	private byte itemGap;
	
	private int selectedIndex;
	
	/**
	 * Flips between 1 and -1 every five updates after the intro, moving the leaf and the selected
	 * label one pixel in opposite directions.
	 */
	private int leafDirection;
	
	/**
	 * Pixels the selected plain-list row is pushed down; selectItem sets it to 3 and update clears
	 * it once selectionTimer has counted 5 updates down to 0.
	 */
	private int selectionOffset;
	
	private int selectionTimer;
	
	private boolean selectionAnimating;
	
	private int itemX;
	
	private int itemHeight;
	
	private int itemWidth;
	
	private int itemStartY;

	private Image leafImage = ResourceLoader.loadImage("/images/menu/leaf");

	/**
	 * Steps 5, 4, 3, 2 during the intro; both the fade and the size of the title are derived from
	 * it.
	 */
	private int titleScale = 0;
	
	private boolean titleGrowing = true;
	
	private int titleSpeed = 0;
	
	/**
	 * Paces the title shrink to every second update during the intro and the leaf bob to every
	 * fifth update afterwards.
	 */
	private int frameCounter = 0;
	
	/**
	 * Centre points of the leaf-mode item slots, reached through menuGroups. Screens 230 pixels
	 * wide or more that are not 240 by 320 overwrite them in the constructor, and since the table
	 * is static the new values persist for later instances.
	 */
	private static int[][] leafPositions = {
		{120,290},
		{185,259},
		{62,259},
		{200,222},
		{41,222},
		{120,265}
	};
	
	/**
	 * Static, so the intro plays once per run; later instances start straight in the menu with the
	 * Exit command.
	 */
	private static boolean introFinished;
	
	/**
	 * Per menu, the leafPositions slot of each item index.
	 */
	private int[][] menuGroups;
	
	private boolean leafMode;
	
	private Image itemImage = ResourceLoader.loadImage("/images/menu/text2");
	
	private Image selectedItemImage = ResourceLoader.loadImage("/images/menu/text");
	
	/**
	 * Per item of the current menu, the item reached by keys 96 to 99.
	 */
	private int[][] transitions;

	/**
	 * Leaf cursor target, the slot centre of the selected item, set by selectItem.
	 */
	int targetX;

	int targetY;

	/**
	 * Current leaf cursor position, eased toward targetX and targetY in update.
	 */
	int cursorX;

	int cursorY;

	public MainMenu() {
		super(true, 1);
		setListener(this);
		Device.keepScreenOn = true;
		autoRepaint = true;
		setCanvas(null);
		backgroundImage = ResourceLoader.loadImage("/images/menu/menu");
		subtitleImage = ResourceLoader.loadImage("/images/menu/title2");
		titleImage = ResourceLoader.loadImage("/images/menu/title");

		// Centred horizontally and aligned to the bottom edge.
		backgroundX = (canvasWidth - backgroundImage.getWidth()) >> 1;
		backgroundY = canvasHeight - backgroundImage.getHeight();

		// The label sheets hold ten rows, one per entry of itemLabels, and a row is picked by item
		// code.
		itemHeight = itemImage.getHeight() / 10;
		itemWidth = itemImage.getWidth();
		itemX = Device.screenWidth >> 1;
		itemStartY = Device.screenHeight >> 1;
		
		// Narrow screens shrink the title art to 7/10 and use the plain list moved 30 pixels up,
		// e.g. a 200-pixel title becomes 140.
		if (Device.screenWidth <230) {
			titleImage = scaleImageFraction(titleImage, 7, 10);
			subtitleImage = scaleImageFraction(subtitleImage, 7, 10);
			subtitleOffsetX = 30;
			subtitleOffsetY = 41;
			itemStartY -= 30;
		} else {
			// Rebases the slots on the background's left edge and the screen bottom so they stay
			// over the same parts of the centred, bottom-aligned background.
			if (Device.screenWidth != 240 || Device.screenHeight != 320) {
				leafPositions[0] = new int[] {
					backgroundX + 120,
					Device.screenHeight - 40
				};
				
				leafPositions[1] = new int[] {
					backgroundX + 185,
					Device.screenHeight - 70
				};
				
				leafPositions[2] = new int[] {
					backgroundX + 62,
					Device.screenHeight - 70
				};
				
				leafPositions[3] = new int[] {
					backgroundX + 200,
					Device.screenHeight - 100
				};
				
				leafPositions[4] = new int[] {
					backgroundX + 41,
					Device.screenHeight - 100
				};
				
				leafPositions[5] = new int[] {
					backgroundX + 120,
					Device.screenHeight - 55
				};
			}
			leafMode = true;
			subtitleOffsetX = 44;
			subtitleOffsetY = 62;
		}
		
		scaledTitleImage = titleImage;
		titleX = (Device.screenWidth - scaledTitleImage.getWidth()) >> 1;
		titleTopY = 0;
		titleScale = 5;

		GameScreen.logMemory("start");
		try {
			// First intro frame: alpha 255 / 5 = 51 and size 5/2 of the base title, so a 100-pixel
			// title becomes 250. No right command is shown until the intro ends.
			if (!introFinished) {
				leafDirection = 1;
				setRightCommand(null);
				scaledTitleImage = setImageOpacity(titleImage, titleScale);
				scaledTitleImage = scaleImageFraction(scaledTitleImage, titleScale, 2);
				titleX = (Device.screenWidth - scaledTitleImage.getWidth()) >> 1;	
			} else {
				leafDirection = 1;
				setRightCommand(new ButtonCommand("Exit", 1));
			}
		} catch (Exception e) {
			GameScreen.logMemory("Powered thux beneficial");
		}
		 
		// The subtitle starts at the bottom edge and update raises it.
		titleY = Device.screenHeight;
		AntMidlet.playMusic("menu", -1, 180184);
		
        
        enterMenu(currentMenu);
	}

	/**
	 * Returns a copy in which each pixel that is not fully transparent gets alpha 255 / level with
	 * its RGB kept; fully transparent pixels stay so. level must not be 0; level 1 gives 255,
	 * level 3 gives 85.
	 */
	public static Image setImageOpacity(Image image, int level) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] rgbData = new int[width * height];
		image.getRGB(rgbData, 0, width, 0, 0, width, height);

		int alpha = 0;
		int alphaLevel = 255 / level;
		alpha = alphaLevel << 24;
		int index = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				index = x + y * width;
				if (rgbData[index] >>> 24 != 0) {
					rgbData[index] = (rgbData[index] & 0x00FFFFFF) | alpha;
				}
			}
		}
		Image result = Image.createRGBImage(rgbData, width, height, true);
		GameScreen.logMemory("opaceity");
		return result;
	}

	/**
	 * Scales both sides by the float factor and truncates; the intro passes titleScale / 2 as an
	 * int division, so the factor arrives as 2 or 1.
	 */
	public static Image scaleImage(Image image, float scaleFactor) {
		int w = image.getWidth();
		int h = image.getHeight();

		GameScreen.logMemory("before scale");
		Image scaleImage = ImageScaler.scale(image, (int) (w * scaleFactor),
				(int) (h * scaleFactor));
		GameScreen.logMemory("after scale");
		System.gc();
		GameScreen.logMemory("scale");
		return scaleImage;
	}
	
	/**
	 * Multiplies before dividing, so 7/10 of 153 is 1071 / 10 = 107.
	 */
	public static Image scaleImageFraction(Image image, int numerator, int denominator) {
		int w = image.getWidth();
		int h = image.getHeight();

		Image scaleImage = ImageScaler.scale(image, (w * numerator) / denominator, (h * numerator) / denominator);

		GameScreen.logMemory("scale  ");
		System.gc();
		return scaleImage;
	}

	/**
	 * Defines three menus: 0 without a saved game, 1 with one, 2 the Info submenu. itemCodes picks
	 * each item's label and sprite row, e.g. menu 0 shows codes 1, 3, 4 (New Game, Items, Info),
	 * and menuGroups gives each item's leaf slot.
	 */
	protected void setupMenu() {
		itemLabels = new String[] {
			"Continue",
			"New Game",
			"Training",
			"Items",
			"Info",
			"Give Game",
			"Chat Ola",
			"Other Games",
			"About",
			"H\u00e1\u00bb\u2014 tr\u00e1\u00bb\u00a3"
		};

		itemCodes = new int[][] {
			new int[] {
				1,
				3,
				4
			},
			new int[] {
				0,
				1,
				3,
				4
			},
			new int[] {
				5,
				6,
				7,
				8,
				9
			}
		};
		
		menuGroups = new int[][] {
			new int[] {
				0,
				1,
				2
			},
			new int[] {
				0,
				1,
				2,
				3
			},
			new int[] {
				0,
				1,
				2,
				3,
				4
			}
		};
		
		// Continue (code 0) appears only in menu 1, which opens only when a save exists.
		hasSavedGame = GameData.hasSavedGame();
		if (hasSavedGame) {
			enterMenu(1);
		} else {
			enterMenu(0);
		}

		buildTransitions(currentMenu);
	}

	public Menu createSubMenu(String[] commands, int textColor) {
		SubMenu subMenu = new SubMenu(commands, textColor, this);
		subMenu.setWrap(true);
		subMenu.setListener(this);
		return subMenu;
	}

	/**
	 * Dispatches on the item's code, not its position, so an action works the same from any menu;
	 * handleKey passes a null label.
	 */
	public void onItemAction(String label, int index) {
		switch (itemCodes[currentMenu][index]) {
		case 0: {
			MusicPlayer.getInstance().stop();
			SoundManager.getInstance().stop();
			// Continue goes straight to the game when id 102 is tracked in group B, otherwise to
			// level selection.
			if (AchievementTracker.isTracked(GameData.trophyGroupB, 102)) {
				SceneManager.getInstance().changeScreen(SceneManager.MENU, SceneManager.GAME, null);
			} else {
				SceneManager.getInstance().changeScreen(SceneManager.MENU, SceneManager.LEVEL_SELECT, null);
			}
			break;
		}
		case 1: {
			// With a save present, starting over needs confirmation; without one the game resets
			// and starts at once.
			if (hasSavedGame) {
				// The dialog's Yes and No return ids 10 and 11, which commandAction handles.
				AlertDialog confirmNewGameDialog = SceneManager.createDialog("Note", "Are you sure you want to play\nthe new one?", "Yes", 10, "No", 11, 1);
				confirmNewGameDialog.setListener(this);
				SceneManager.getDisplay().showPopup(confirmNewGameDialog);
			} else {
				GameData.resetProgress();
				GameData.initNewGame();
				MusicPlayer.getInstance().stop();
				SoundManager.getInstance().stop();
				SceneManager.getInstance().changeScreen(SceneManager.MENU, SceneManager.NEW_GAME, null);
			}
			break;
		}
		case 3 : {
			showItems();
			break;
		}
		case 4: {
			this.enterMenu(2);
			break;
		}
		case 5: {
			showGiveGame();
			break;
		}
		case 6:
			showImage(null);
			break;
		case 7:
			showOtherGames();
			break;
		case 8:{
			showCredits(GameData.credits, null);
			break;
		}
		case 9: {
			Device.exit();
			MGMIDlet.getInstance().quit();
			break;
		}
		}
	}

	/**
	 * Marks a fixed list of ids as tracked in the two groups, then saves both records;
	 * commandAction calls it for ids 10 and 12.
	 */
	public static void registerActions() {
		AchievementTracker.track(GameData.trophyGroupA, 100);
		AchievementTracker.track(GameData.trophyGroupA, 101);

		AchievementTracker.track(GameData.trophyGroupB, 102);
		AchievementTracker.track(GameData.trophyGroupB, 103);
		AchievementTracker.track(GameData.trophyGroupB, 104);
		AchievementTracker.track(GameData.trophyGroupB, 105);
		AchievementTracker.track(GameData.trophyGroupB, 106);
		AchievementTracker.track(GameData.trophyGroupB, 115);
		AchievementTracker.track(GameData.trophyGroupB, 116);
		AchievementTracker.track(GameData.trophyGroupB, 107);

		AchievementTracker.track(GameData.trophyGroupA, 108);
		AchievementTracker.track(GameData.trophyGroupA, 110);

		AchievementTracker.track(GameData.trophyGroupB, 111);
		AchievementTracker.track(GameData.trophyGroupB, 112);
		AchievementTracker.track(GameData.trophyGroupB, 113);
		AchievementTracker.track(GameData.trophyGroupB, 114);

		AchievementTracker.saveRecord(GameData.trophyGroupA);
		AchievementTracker.saveRecord(GameData.trophyGroupB);
	}

	public void update() {
		
		try {
			// The subtitle rises with a speed that grows by 2 each update, so after n updates it
			// has moved n(n+1) pixels; on a 320-pixel screen it reaches the top on the 18th
			// update. Every second update the title steps down: alpha 85 at double size, then 127
			// at base size, then opaque when titleScale reaches 2.
			if (!introFinished) {
				titleSpeed +=2;
				titleY -= titleSpeed;
				if(titleY < titleTopY) {
					titleY = titleTopY;
				}
				if(titleGrowing) {			
					if(++frameCounter > 1) {
						titleScale--;
						scaledTitleImage = setImageOpacity(titleImage, titleScale -1);
						scaledTitleImage = scaleImage(scaledTitleImage, (titleScale / 2));
						titleX = (Device.screenWidth - scaledTitleImage.getWidth()) >> 1;
						GameScreen.logMemory("memory   ");
						if (titleScale == 2)
							titleGrowing  = false;
						frameCounter = 0;
					}
					
				} else {
					// The intro ends only once the shrink is done and the subtitle is at the top;
					// then Exit appears and handleKey starts accepting keys.
					if (titleTopY>= titleY) {
						setRightCommand(new ButtonCommand("Exit", 1));
						introFinished = true;
					}
				}
			} else {
				super.update();
				
				if(this.selectionAnimating) {
					this.selectionTimer--;
					if(this.selectionTimer == 0) {
						this.selectionOffset = 0;
						this.selectionAnimating = false;
					}
				}
				
				// The cursor moves half the remaining distance each update, e.g. 120 toward 200
				// goes 160, 180, 190, 195, 197, 198, 199, then snaps to 200.
				if(this.leafMode) {
					int groupIndex;
					this.frameCounter++;
					if(this.frameCounter > 4) {
						this.leafDirection *= -1;
						this.frameCounter = 0;
					}
					groupIndex = this.menuGroups[this.currentMenu][this.selectedIndex];
					if(Math.abs(this.targetX - this.cursorX) > 1) {
						this.cursorX += (this.targetX - this.cursorX) / 2;
					} else {
				    	// Once within a pixel, the cursor snaps to the slot of the current selection.
				    	this.cursorX = leafPositions[groupIndex][0];
					}
					
					if(Math.abs(this.targetY - this.cursorY) > 1) {
						this.cursorY += (this.targetY - this.cursorY) / 2;
					} else {
				    	this.cursorY = leafPositions[groupIndex][1];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * During the intro the title is centred on half the base title's height and the subtitle
	 * follows titleY; afterwards both sit at titleTopY.
	 */
	public void paint(Graphics g) {
		try {
			g.setColor(0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			drawBackground(g);
			if(!introFinished) {
				g.drawImage(scaledTitleImage, canvasWidth >> 1, titleImage.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(subtitleImage, titleX + subtitleOffsetX, titleY + subtitleOffsetY, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(scaledTitleImage, titleX, titleTopY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(subtitleImage, titleX + subtitleOffsetX, titleTopY + subtitleOffsetY, Graphics.TOP | Graphics.LEFT);
				if(this.leafMode) {
					this.drawLeafItems(g);
				} else {
					this.drawPlainItems(g);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Row i is centred at itemStartY + i * (itemHeight + itemGap), cut from the sheet at code *
	 * itemHeight; the selected row comes from selectedItemImage and is shifted down by
	 * selectionOffset.
	 */
	private void drawPlainItems(Graphics g) {
		for(int i = 0; i < this.itemCodes[currentMenu].length; i++) {
			if(i != this.selectedIndex) {
				SpriteDrawer.draw(g, this.itemImage, 0, this.itemCodes[this.currentMenu][i] * this.itemHeight, this.itemWidth, this.itemHeight, this.itemX, i * (this.itemHeight + this.itemGap) + this.itemStartY, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				SpriteDrawer.draw(g, this.selectedItemImage, 0, this.itemCodes[this.currentMenu][i] * this.itemHeight, this.itemWidth, this.itemHeight, this.itemX, i * (this.itemHeight + this.itemGap) + this.itemStartY + this.selectionOffset, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
	
	/**
	 * The selected item gets the leaf at the eased cursor, 5 pixels lower plus the bob, while its
	 * label moves opposite to the bob.
	 */
	private void drawLeafItems(Graphics g) {
		int x = 0;
		if(this.menuGroups == null) {
			return;
		}
		for(int i = 0; i < this.menuGroups[this.currentMenu].length; i++) {
			x = this.menuGroups[this.currentMenu][i];
			if(i != this.selectedIndex) {
				SpriteDrawer.draw(g, this.itemImage, 0, this.itemCodes[this.currentMenu][i] * this.itemHeight, this.itemWidth, this.itemHeight, leafPositions[x][0], leafPositions[x][1], Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(this.leafImage, this.cursorX, this.cursorY + this.leafDirection + 5, Graphics.HCENTER | Graphics.VCENTER);
				SpriteDrawer.draw(g, this.selectedItemImage, 0, this.itemCodes[this.currentMenu][i] * this.itemHeight, this.itemWidth, this.itemHeight, leafPositions[x][0], leafPositions[x][1] - this.leafDirection, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	public void handlePointer(int x, int y) {
		int groupIndex = 0;
		for(int i = 0; i < this.menuGroups[this.currentMenu].length; i++) {
			groupIndex = this.menuGroups[this.currentMenu][i];
			// The hit box is itemWidth by itemHeight and centred on the slot, or on the row of the
			// plain list, matching the HCENTER|VCENTER drawing. A tap on the selected item
			// activates it through key 95.
			int centerX = this.leafMode ? leafPositions[groupIndex][0] : this.itemX;
			int centerY = this.leafMode ? leafPositions[groupIndex][1] : i * (this.itemHeight + this.itemGap) + this.itemStartY;
			// E.g. itemWidth 100, itemHeight 20 and slot (120, 290) give a box from x 70 to 170
			// and y 280 to 300.
			if(new Rectangle(centerX - itemWidth / 2, centerY - this.itemHeight / 2, this.itemWidth, this.itemHeight).contains(x, y)) {
				if(i == this.selectedIndex) {
					this.handleKey(95);
				} else {
					this.selectItem(i);					
				}
			}
		}
	}

	protected void drawBackground(Graphics g) {
		g.drawImage(backgroundImage, backgroundX, backgroundY, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Runs after the superclass has processed the command; ids 10 and 11 come from the new-game
	 * dialog.
	 */
	public void commandAction(int command, int id) {
		super.commandAction(command, id);
		switch (id) {
		case 12: {
			AchievementTracker.track(GameData.trophyGroupA, 117);
			registerActions();
			AchievementTracker.saveRecord(GameData.trophyGroupA);
			SoundManager.getInstance().stop();
			SceneManager.getCurrentScreen().setInputEnabled(false);
			break;
		}
		case 11: {
			SceneManager.getDisplay().closePopup(false);			
			break;
		}
		// Yes: records the achievements, discards the save, starts a fresh game and disables input
		// on the current screen.
		case 10: {
			AchievementTracker.track(GameData.trophyGroupA, 117);
			registerActions();
			AchievementTracker.track(GameData.trophyGroupA, 109);
			GameData.clearSave();
			GameData.initNewGame();
			GameData.resetProgress();
			
			MusicPlayer.getInstance().stop();
			SoundManager.getInstance().stop();
			SceneManager.getInstance().changeScreen(SceneManager.MENU, SceneManager.NEW_GAME, null);
			SceneManager.getCurrentScreen().setInputEnabled(false);
			break;
		}			
		}
	}

	/**
	 * Entering a menu always selects its first item and rebuilds the key table for it.
	 */
	protected void enterMenu(int menuId) {
		super.enterMenu(menuId);
		this.selectItem(0);
		buildTransitions(menuId);
	}
	
	// For each item: the item reached with keys 96..99, or -1 to stay put
	private void buildTransitions(int menuId) {
		// Row counts match each menu's item count: 3, 4, and 5 for menu 2 or any other id. E.g. in
		// menu 0 on item 0, key 96 selects item 1 and key 98 stays on item 0.
		if(menuId == 0) {
			this.transitions = new int[3][4];
			this.transitions[0] = new int[] {
				1,
				2,
				-1,
				1
			};
			this.transitions[1] = new int[] {
				0,
				2,
				0,
				-1
			};
			this.transitions[2] = new int[] {
				1,
				-1,
				0,
				-1
			};
		} else if(menuId == 1) {
			this.transitions = new int[4][4];
			this.transitions[0] = new int[] {
				3,
				1,
				-1,
				2
			};
			this.transitions[1] = new int[] {
				0,
				2,
				-1,
				3
			};
			this.transitions[2] = new int[] {
				1,
				3,
				0,
				-1
			};
			this.transitions[3] = new int[] {
				2,
				0,
				1,
				-1
			};
		} else {
			this.transitions = new int[5][4];
			this.transitions[0] = new int[] {
				1,
				2,
				-1,
				2
			};
			this.transitions[1] = new int[] {
				3,
				2,
				0,
				3
			};
			this.transitions[2] = new int[] {
				1,
				4,
				0,
				4
			};
			this.transitions[3] = new int[] {
				0,
				4,
				1,
				-1
			};
			this.transitions[4] = new int[] {
				3,
				0,
				2,
				-1
			};
		}
	}
	
	/**
	 * Restarts the bounce of 3 pixels for 5 updates and points the leaf cursor at the item's slot;
	 * the cursor reaches it over the next updates. itemIndex must lie within the current menu's
	 * menuGroups row.
	 */
	public void selectItem(int itemIndex) {
		this.selectedIndex = itemIndex;
		this.selectionOffset = 3;
		this.selectionAnimating = true;
		this.selectionTimer = 5;
		int groupIndex = menuGroups[currentMenu][itemIndex];
		this.targetX = leafPositions[groupIndex][0];
		this.targetY = leafPositions[groupIndex][1];
	}

	/**
	 * Pauses rather than stops the SoundManager; startMusic resumes it.
	 */
	public void stopMusic() {
		SoundManager.getInstance().pause();
	}

	public void startMusic() {
		SoundManager.getInstance().resume();
	}
	
	/**
	 * Keys are ignored until the intro ends. The plain list uses the superclass handling; leaf
	 * mode treats 95 as activate and looks up 96 to 99 in transitions, where -1 keeps the current
	 * item.
	 */
	public void handleKey(int key) {
		if(!introFinished) {
			return;
		}
		if(!this.leafMode) {
			super.handleKey(key);
			return;
		}
		switch(key) {
		case 95:
			this.onItemAction(null, this.selectedIndex);
			break;
			
		case 96:
		case 97:
		case 98:
		case 99:
			int index = this.transitions[this.selectedIndex][key - 96];
			this.selectItem(index > -1 ? index : this.selectedIndex);
			break;
		}
	}
}
