/*
 * Runs one playable stage. The constructor loads saved data and takes the world and stage last
 * chosen on LevelSelectScreen, or a default StageProgress. loadLevel then builds the resources,
 * map, camera, level, controller, player and timer, sound effects are registered when needed, and
 * music starts before one update runs. Each frame, update drives controller, player, camera, timer
 * and world. setState switches among play (0), game over (1), stage complete (2) and map view (3),
 * reassigning soft keys. A non-null overlay takes over update, paint, keys and pointer input.
 * commandAction maps numeric ids from soft keys, dialogs and menus to actions, saving progress
 * before leaving the screen.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AchievementTracker;
import unnamed.AlertDialog;
import unnamed.BaseScreen;
import unnamed.ButtonCommand;
import unnamed.Camera;
import unnamed.Canvas;
import unnamed.ChoiceMenu;
import unnamed.Command;
import unnamed.Device;
import unnamed.Entity;
import unnamed.GameTimer;
import unnamed.IconCommand;
import unnamed.ImagePack;
import unnamed.ItemListener;
import unnamed.Level;
import unnamed.LevelSettings;
import unnamed.Logger;
import unnamed.MapData;
import unnamed.MusicPlayer;
import unnamed.Player;
import unnamed.PlayerController;
import unnamed.Rectangle;
import unnamed.ResourceLoader;
import unnamed.SceneManager;
import unnamed.ScoreBar;
import unnamed.SmsSender;
import unnamed.SoundEffect;
import unnamed.SoundManager;
import unnamed.StageProgress;
import unnamed.TextRenderer;

public class GameScreen extends BaseScreen implements ItemListener, SelectionListener
{

	/**
	 * Stays -1 until loadLevel calls setState(0); previousState holds the value before the last
	 * change.
	 */
	public byte state = -1;
	public byte previousState = -1;
	// ///FIELD SECTION///////////////
	private MapData map;
	private ImagePack resources;
	private Camera camera;
	private Player player;
	private PlayerController controller;
	private Level world;
	/**
	 * Static, so it outlives this screen; update does nothing while it is true, and
	 * resetAfterDialog clears it.
	 */
	public static boolean paused = false;

	private boolean itemsCollected;// enough diamonds collected to open the exit

	private StageProgress progress;// Progress of game

	private GameTimer timer;

	private int score;
	private ScoreBar scoreBar = new ScoreBar();
	private Image gameOverImage = null;
	private ItemOverlay overlay = null;
	/**
	 * Commands 0 and 17 are ignored until update has decremented this to 0.
	 */
	private int cooldown = 1;
	private Image diamondIcon = ResourceLoader.loadImage("/images/icondiamond");
	private Command softKeyLeft;
	private Command softKeyRight;
	private Command shopKeyLeft;
	private Command shopKeyRight;
	// repaint the score bar under the overlay once
	private boolean repaintPending;
	/**
	 * True means the effects still need registering. It is set false after registering and back to
	 * true whenever music is stopped on leaving.
	 */
	public static boolean soundLoaded = true;

	public GameScreen()
	{
		setListener(this);
		setCanvas(null);
		clearBackground = false;

		setFullScreen(true);
		setMode(7);
		Device.fullScreenMode = true;
		Device.repeatEnabled = true;
		handleKeyRepeat = true;
		Device.fastKeys = true;
		GameData.load();
		setScore(GameData.getDiamonds());
		initSoftKeys();
		// The chosen world and stage are consumed once and reset to -1, so a later GameScreen
		// without a new choice uses the default progress.
		if (LevelSelectScreen.lastWorld != -1 && LevelSelectScreen.lastStage != -1)
		{
			progress = new StageProgress(LevelSelectScreen.lastWorld, LevelSelectScreen.lastStage);
			LevelSelectScreen.lastStage = LevelSelectScreen.lastWorld = -1;
		}
		else
		{
			progress = new StageProgress();
		}
		loadLevel();
		if (GameData.isFirstRun())
			saveRecords();
		// Effect ids are the values later passed to playSound, for example id 0 on game over.
		if (Device.soundSupported && !Device.muted && soundLoaded)
		{
			Logger.log("load effect sound");
			SoundEffect lose_sound = new SoundEffect("lose");
			lose_sound.setId(0);
			lose_sound.setPriority(5);
			MusicPlayer.getInstance().addEffect(lose_sound);

			SoundEffect win_sound = new SoundEffect("win");
			win_sound.setId(2);
			win_sound.setPriority(5);
			MusicPlayer.getInstance().addEffect(win_sound);

			SoundEffect itemgot_sound = new SoundEffect("itemget");
			itemgot_sound.setId(1);
			itemgot_sound.setPriority(3);
			MusicPlayer.getInstance().addEffect(itemgot_sound);

			SoundEffect explosion_sound = new SoundEffect("explosion");
			explosion_sound.setId(3);
			explosion_sound.setPriority(4);
			MusicPlayer.getInstance().addEffect(explosion_sound);

			SoundEffect absord_sound = new SoundEffect("absord");
			absord_sound.setId(4);
			absord_sound.setPriority(4);
			MusicPlayer.getInstance().addEffect(absord_sound);

			SoundEffect complete_sound = new SoundEffect("complete");
			complete_sound.setId(5);
			complete_sound.setPriority(4);
			MusicPlayer.getInstance().addEffect(complete_sound);
			soundLoaded = false;
		}
		playStageMusic();
		// One update runs before the first paint so the camera and timer are in step with the
		// player.
		update();
	}

	private void initSoftKeys()
	{
		shopKeyLeft = new IconCommand(6, 5);
		softKeyLeft = new IconCommand(17, 2);
		softKeyRight = new IconCommand(0, 0);
		shopKeyRight = new IconCommand(18, 1);
	}

	public ImagePack getResources()
	{
		return resources;
	}

	private void playStageMusic()
	{
		// The last stage of world 3 plays "boss"; otherwise the track name is "stage" plus the
		// world index, for example "stage2".
		if ((progress.getWorld() == 3) && (progress.getStage() == (progress.getStageCount(progress.getWorld()) - 1)))
			AntMidlet.playMusic("boss", -1, 0);
		else
			AntMidlet.playMusic("stage" + progress.getWorld(), -1, 0);
	}

	public static void logMemory(String message)
	{
		Runtime runtime = Runtime.getRuntime();
		Logger.log(message + "<memory=" + (runtime.totalMemory() - runtime.freeMemory()) / 1024L + "kb/" + (runtime.totalMemory() / 1024L) + "kb>");
	}

	/**
	 * The draw method takes a Graphics object and draws everything neccessary
	 * to display the current state of the game
	 * 
	 * @param g
	 *            Graphics object for drawing bitmaps and strings
	 */
	public void paint(Graphics g)
	{

		// With an overlay open, the world is not drawn; the score bar is repainted only once per
		// requestRepaint.
		if (overlay != null)
		{
			if (repaintPending)
			{
				scoreBar.paint(g);
				repaintPending = false;
			}
			overlay.paint(g);
			return;
		}
		// Draw the world
		world.paintMap(g, map.getOffsetX(), map.getOffsetY());

		switch (this.state)
		{
		case 1:
			// draw the game over image
			g.drawImage(gameOverImage, width >> 1, Camera.viewHeight >> 1, 3);
			break;
		case 3:
			int i;
			int x = width >> 1;
			int y = (height >> 1) - 10;
			// Tip lines are centred, starting 10 pixels above mid-screen, 20 pixels apart.
			for (i = 0; i < GameData.tipLabels.length; i++)
			{
				TextRenderer.smallFont.drawString(g, GameData.tipLabels[i], x, y, 1);
				y += 20;
			}
			break;
		default:
			break;
		}
		scoreBar.paint(g);
		timer.paint(g, Device.screenWidth >> 1, 0, 1);
		g.drawImage(diamondIcon, 0, 1, 0);
		// Shows collected versus required diamonds for the current world and stage, for example
		// "3/10".
		String score = player.getDiamonds() + "/" + GameData.diamondRequirements[progress.getWorld()][progress.getStage()];
		TextRenderer.smallFont.drawString(g, score, diamondIcon.getWidth() + 2, 2, 0);
		world.paintEffects(g);
	}

	public boolean isOpaque()
	{
		return true;
	}

	/**
	 * Reloads saved data and the score only; the level itself is not rebuilt.
	 */
	public void restartLevel()
	{

		GameData.setFlag(Device.currentFlag);
		GameData.load();
		setScore(GameData.getDiamonds());
	}

	public void exitToMenu()
	{

		MusicPlayer.getInstance().stopAll();

		soundLoaded = true;
		SoundManager.getInstance().stop();
		clearReferences();
		SceneManager.getDisplay().sceneManager.changeScreen(SceneManager.GAME, SceneManager.MENU, null);
		requestRepaint();
	}

	/**
	 * Updates the internal state of the game.
	 */
	public void update()
	{

		// Paused, overlay and game over each end the tick early; game over still advances the
		// music.
		if (paused)
			return;
		if (overlay != null)
		{
			overlay.update();
			return;
		}
		if (state == 1)
		{
			MusicPlayer.getInstance().update();
			return;
		}
		if (player != null)
		{
			controller.updatePlayer(player, world);
			player.update();
			// An expired timer switches the player to action 2 once, since the action check
			// prevents repeating it.
			if (timer.isExpired() && (player.getAction() != 2))
			{
				player.setAction((byte) 2);
			}

			// Death moves to game over and skips the camera, timer and world for this tick.
			if (player.isDead())
			{
				setState((byte) 1);
				return;
			}

			if (state == 0)
				camera.follow(player);
			else if (state == 3)
				camera.update();
			// Latches true once the diamond requirement is met while the level has no exit, and
			// opens the exit once.
			if (!itemsCollected)
			{
				itemsCollected = 
					canAfford(progress.getStage(), progress.getWorld()) && world.getExit() == null;
				if (itemsCollected)
					world.openExit();
			}
			// The timer is not ticked while the player is in action 4 or 5.
			switch (player.getAction())
			{
			case 4:
			case 5:
				break;
			default:
				timer.tick();
				break;
			}
		}
		if (world != null)
		{
			world.update();
		}
		if (cooldown > 0)
			cooldown--;
		MusicPlayer.getInstance().update();
	}

	private void setState(byte newState)
	{

		// Re-entering the current state is ignored. Otherwise all three soft keys are cleared and
		// only the new state's keys are set.
		if (this.state == newState)
			return;
		previousState = this.state;
		this.state = newState;
		setCenterCommand(null);
		setLeftCommand(null);
		setRightCommand(null);
		switch (this.state)
		{
		case 0:
			camera.setSpeed(Entity.TILE);
			setLeftCommand(softKeyLeft);
			setRightCommand(softKeyRight);
			break;
		case 1:
			gameOverImage = resources.getGameOverImage();
			setLeftCommand(new ButtonCommand("Play again", 4));
			player.getEffects().clear();
			MusicPlayer.getInstance().playSound(0);
			SoundManager.getInstance().stop();
			break;
		case 2:
			MusicPlayer.getInstance().stopAll();

			SoundManager.getInstance().stop();
			soundLoaded = true;
			// The final stage goes straight to the ending screen without advancing or saving
			// progress.
			if (progress.isLastStage(progress.getStage(), progress.getWorld()))
			{
				SceneManager.getInstance().changeScreen(SceneManager.GAME, SceneManager.ENDING, null);
				break;
			}
			// The reward is read before nextStage, so it belongs to the stage just completed.
			byte reward = GameData.itemRewards[progress.getWorld()][progress.getStage()];
			progress.nextStage();
			MainMenu.registerActions();
			GameData.sync();
			progress.save();
			AchievementTracker.saveRecord(GameData.progressData);
			GameData.setFlag(1);
			// A reward adds an item and shows a dialog whose ids 115/116 finish the move; without
			// one, control goes directly to level select.
			if (reward == 1)
			{
				GameData.addItem();
				AlertDialog rewardDialog = SceneManager.createDialog("Note", "You have received 1 item. You\njust do not want to open items?\n(See prices in http://free.portal.example.)", "Yes", 115, "Close", 116, 1);
				rewardDialog.setLeftCommand(new IconCommand(115, 1));
				rewardDialog.setRightCommand(new IconCommand(116, 0));
				rewardDialog.setListener(this);
				SceneManager.getDisplay().showPopup(rewardDialog, true);
				break;
			}

			SceneManager.getInstance().changeScreen(SceneManager.GAME, SceneManager.LEVEL_SELECT, SceneManager.getInstance().getArgument());
			break;
		case 3:
			camera.follow(player);
			if (Device.hasPointer)
			{
				setCenterCommand(new ButtonCommand("Off", 21));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void commandAction(int source, int id)
	{
		switch (id)
		{
		case 0:

			SceneManager.getDisplay().closePopup(false);
			// The popup is closed before the cooldown check, so an early press only dismisses it.
			if (cooldown > 0)
				return;
			AlertDialog confirmDialog = SceneManager.createDialog("Note", "Are you sure you do not want\nto return to the menu?", "Yes", 5, "Close", 6, 1);
			confirmDialog.setLeftCommand(new IconCommand(5, 1));
			confirmDialog.setRightCommand(new IconCommand(6, 0));
			confirmDialog.setListener(this);
			SceneManager.getDisplay().showPopup(confirmDialog, false);
			requestRepaint();
			break;
		// For overlay, show the selections
		case 1:
			if (overlay == null)
			{
				// The overlay is created lazily and reused until resetAfterDialog drops it.
				overlay = new ItemOverlay(this, player);
			}
			overlay.open();
			setMode(8);
			SceneManager.getDisplay().closePopup(false);
			requestRepaint();
			break;
		case 4:
			SceneManager.getDisplay().closePopup(false);
			player.getEffects().clear();
			Device.resetKeys();
			requestRepaint();
			progress.save();
			// Play again saves progress and switches GAME to GAME, rebuilding the stage on a fresh
			// screen.
			SceneManager.getInstance().changeScreen(SceneManager.GAME, SceneManager.GAME, null);
			break;
		case 5:
			MusicPlayer.getInstance().stopAll();
			soundLoaded = true;
			SoundManager.getInstance().stop();
			// releaseGame needs world, player and timer, so it must run before clearReferences
			// nulls them.
			releaseGame();
			clearReferences();

			GameData.setFlag(1);
			SceneManager.getInstance().changeScreen(SceneManager.GAME, SceneManager.MENU, null);
			SceneManager.getDisplay().closePopup(false);
			requestRepaint();
			break;
		case 6:
			SceneManager.getDisplay().closePopup(false);
			requestRepaint();
			break;
		case 10:
			timer.addTime(30);
			break;
		case 11:
			AlertDialog purchaseDialog = SceneManager.createDialog("Note", "You agree not purchase this\nitem? References in price: http://\nfree.portal.example", "Yes", 12, "Close", 6, 1);
			purchaseDialog.setLeftCommand(new IconCommand(12, 1));
			purchaseDialog.setRightCommand(new IconCommand(6, 0));
			purchaseDialog.setListener(this);
			SceneManager.getDisplay().showPopup(purchaseDialog);
			break;
		// purchase by SMS
		case 12:
			// Sends the purchase message; PurchaseCallback receives the result with a reference to
			// this screen.
			SmsSender.send("SQL", 0, new PurchaseCallback(this));
			break;
		case 13:
			AlertDialog useDialog = SceneManager.createDialog("Note", "You want to use these things\nright?", "Yes", 14, "Close", 6, 1);
			useDialog.setListener(this);
			useDialog.setLeftCommand(new IconCommand(14, 1));
			useDialog.setRightCommand(new IconCommand(6, 0));
			SceneManager.getDisplay().showPopup(useDialog);
			break;
		case 14:
			overlay.useItem(ItemOverlay.USE);
			SceneManager.getDisplay().closePopup(false);
			resetAfterDialog();
			requestRepaint();
			break;
		case 15:
			overlay.useItem(5);
			resetAfterDialog();
			break;
		case 17:
			if (cooldown > 0)
				return;
			// The menu entries map in order to ids 1, 4, 20, 6 and 19, matched against
			// GameData.menuLabels.
			ChoiceMenu choice = new ChoiceMenu(GameData.menuLabels, new int[] { 1, 4, 20, 6, 19 });
			choice.setListener(this);
			choice.setLeftCommand(shopKeyRight);
			choice.setCenterCommand(new ButtonCommand("", 18));
			choice.setRightCommand(shopKeyLeft);
			SceneManager.getDisplay().showPopup(choice, false);
			break;
		case 18:
			// Assumes the active popup is the ChoiceMenu from case 17; its centre command is
			// forwarded as key 95.
			ChoiceMenu menu = (ChoiceMenu) SceneManager.getDisplay().activePopup;
			if (menu != null)
				menu.keyPressed(95);
			break;
		case 19:
			SceneManager.getDisplay().closePopup(false);
			MusicPlayer.getInstance().stopAll();
			soundLoaded = true;
			SoundManager.getInstance().stop();
			releaseGame();
			clearReferences();
			GameData.setFlag(1);
			MGMIDlet.getInstance().quit();
			requestRepaint();
			break;
		case 20:
			showMap();
			SceneManager.getDisplay().closePopup(false);
			break;
		case 21:
			setState((byte) 0);
			setCenterCommand(null);
			break;
		case 22:
			SceneManager.getDisplay().closePopup(false);
			break;
		case 115:
			SceneManager.getDisplay().sceneManager.changeScreen(SceneManager.LEVEL_SELECT, SceneManager.ITEMS, SceneManager.getInstance().getArgument());
			SceneManager.getDisplay().closePopup(false);
			requestRepaint();
			break;
		case 116:
			SceneManager.getDisplay().closePopup(true);
			SceneManager.getDisplay().sceneManager.changeScreen(SceneManager.GAME, SceneManager.LEVEL_SELECT, SceneManager.getInstance().getArgument());
			requestRepaint();
			break;
		}
	}

	private void resetAfterDialog()
	{

		// Restores play soft keys and input mode, unpauses, and drops the overlay so update and
		// paint return to the world.
		Canvas.lastCommand = 19;
		setMode(5);
		setCenterCommand(null);
		setLeftCommand(softKeyLeft);
		setRightCommand(softKeyRight);
		paused = false;
		overlay = null;
	}

	private void releaseGame()
	{

		// Progress is saved before the world is released; both records are saved and GameData is
		// synced afterwards.
		progress.save();
		world.release();
		player.reset();
		timer.reset();
		AchievementTracker.saveRecord(GameData.optionsData);
		AchievementTracker.saveRecord(GameData.progressData);
		GameData.sync();
	}

	private void saveRecords()
	{

		AchievementTracker.saveRecord(GameData.optionsData);
		AchievementTracker.saveRecord(GameData.progressData);
	}

	private void clearReferences()
	{

		resources = null;
		map = null;
		player = null;
		world = null;
	}

	public void keyPressed(int key)
	{
		if (overlay != null)
		{
			overlay.keyPressed(key);
			return;
		}
		// Keys go to the controller in play or to the camera in map view; key 148 then toggles map
		// view in either state.
		if (state == 0)
			controller.onKey(key, player);
		else if (state == 3)
		{
			camera.pan(key);
		}
		switch (key)
		{
		case 148:
			Device.resetKeys();
			if (state != 3)
				showMap();
			else
				setState((byte) 0);
			break;
		}
	}

	private void showMap()
	{

		camera.startFreeView();
		setState((byte) 3);
	}

	public void keyReleased(int key)
	{
		if (controller != null)
			controller.onKeyReleased(key, player);
	}

	public void onItemEvent(Player p)
	{

		// The bonus spawns only while the stage's bonus flag is 1 and the player's diamonds reach
		// the target. Clearing the flag and saving makes it happen once per stage.
		if (p.getEventType() == Player.PICKUP)
		{
			scoreBar.showItem(p.getLastItem());
			if ((progress.bonusFlags[progress.getWorld()][progress.getStage()] == 1) && (player.getDiamonds() >= StageProgress.bonusTargets[progress.getWorld()][progress.getStage()]))
			{
				world.spawnBonus();
				GameData.setFlag(1);
				score++;
				scoreBar.setScore(score);
				progress.bonusFlags[progress.getWorld()][progress.getStage()] = 0;
				progress.save();
				AchievementTracker.saveRecord(GameData.progressData);
			}
		}
	}

	public void completeLevel()
	{
		setState((byte) 2);
	}

	private void loadLevel()
	{
		// Old level references are dropped and a gc is requested before loading, to leave room for
		// the new level. After a failed load the game goes back to the menu.
		clearLevel();
		// References are dropped and gc requested before allocation, so the old level's memory can
		// be reclaimed first.
		logMemory("restart =    ");
		try
		{
			resources = new ImagePack(progress);
			LevelSettings.speed = 30;
			itemsCollected = false;
			// Load initial data into map
			map = new MapData(resources, progress);
			logMemory("loadmap cmmplete" + map);
			camera = new Camera(map);
			// Initialize the game world using map
			world = new Level(map, resources);
			world.setCamera(camera);
			logMemory("mid rest  =    ");
			// Create the player
			controller = new PlayerController(world);
			controller.setListener(this);
			player = world.getPlayer();
			player.setLevel(world);
			// Called once right after creation, so a player already meeting the bonus target
			// triggers it; the event type check filters other cases.
			this.onItemEvent(player);
			player.setItemListener(this);
			// Load the timer
			timer = new GameTimer(progress);
			overlay = null;
			scoreBar.setEffects(player.getEffects());
			setState((byte) 0);
			logMemory("reset =    ");
		}
		catch (Throwable e)
		{
			// Any Throwable, including running out of memory, abandons the stage and returns to
			// the menu.
			Logger.log("out of memorry" + e);
			exitToMenu();
		}
	}

	private void clearLevel()
	{

		map = null;
		world = null;
		camera = null;
		controller = null;
		resources = null;
		player = null;
		timer = null;
		System.gc();
	}

	/**
	 * Parameters come as (stage, world) but index the table as [world][stage].
	 */
	public boolean canAfford(int stage, int world)
	{
		if (player.getDiamonds() >= GameData.diamondRequirements[world][stage])
		{
			return true;
		}
		return false;
	}

	public void setScore(int score)
	{

		this.score = score;
		scoreBar.setScore(score);
	}

	public void onHide()
	{
		setCanvas(null);
		setLeftCommand(null);
		setRightCommand(null);
		setCenterCommand(null);
	}

	public void stopMusic()
	{
		SoundManager.getInstance().pause();
	}

	public void startMusic()
	{
		SoundManager.getInstance().resume();
	}

	public void pointerPressed(int x, int y)
	{
		if (overlay != null)
		{
			overlay.pointerPressed(x, y);
			return;
		}
		if (state == 3)
		{
			// In map view the screen is a 3x3 grid; each cell replays its key codes in order, so a
			// corner sends two, for example top-left sends 99 then 97.
			int cellWidth = width / 3;
			int cellHeight = height / 3;
			Rectangle[] buttons = new Rectangle[9];
			int[][] key = { { 99, 97 }, { 99 }, { 99, 96 }, { 97 }, { 157 }, { 96 }, { 98, 97 }, { 98 }, { 98, 96 }, };
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i] = new Rectangle((i % 3) * cellWidth, (i / 3) * cellHeight, cellWidth, cellHeight);
				if (buttons[i].contains(x, y))
				{
					for (int k = 0; k < key[i].length; k++)
					{
						keyPressed(key[i][k]);
					}
					return;
				}
			}
			return;
		}

		if (map != null && player != null)
		{

			// Converts the tap to map coordinates. A tap on the player sends 95; otherwise above
			// or below wins over left or right.
			int mapX = x - map.getOffsetX();
			int mapY = y - map.getOffsetY();

			Rectangle playerRect = new Rectangle(player.getX(), player.getY(), player.getWidth(), player.getHeight());

			if (playerRect.contains(mapX, mapY))
				keyPressed(95);
			else
			{
				if (mapY < playerRect.y)
					keyPressed(99);
				else if (mapY > playerRect.y + playerRect.height)
					keyPressed(98);
				else if (mapX < playerRect.x)
					keyPressed(97);
				else if (mapX > playerRect.x + playerRect.width)
					keyPressed(96);
			}
		}
	}

	public void requestRepaint()
	{
		repaintPending = true;
	}

	/**
	 * Lets classes in this package reach a screen's overlay, which is private.
	 */
	static ItemOverlay getOverlay(GameScreen screen)
	{
		return screen.overlay;
	}
}
