/*
 * Plays the ending scene. The constructor builds sky, rope, hero and two child sprites from one
 * ImagePack. It places them relative to the screen width and the sky height, then starts the
 * ending music. update advances the byte state and owns the fireworks list; paint only draws it
 * and branches on the same state and endGame flag. After endGame, commandAction handles the Yes/No
 * answers: both answers write the same records first, then either open the portal and quit or
 * return to the menu.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AchievementTracker;
import unnamed.BaseScreen;
import unnamed.ButtonCommand;
import unnamed.Device;
import unnamed.Entity;
import unnamed.Firework;
import unnamed.HeroSprite;
import unnamed.ImagePack;
import unnamed.MusicPlayer;
import unnamed.ObjectList;
import unnamed.Packet;
import unnamed.RandomUtil;
import unnamed.Rectangle;
import unnamed.ResourceLoader;
import unnamed.RopeSprite;
import unnamed.SceneManager;
import unnamed.SoundManager;
import unnamed.TextRenderer;

/**
 * Ending sequence. State 0 is the intro: the rope slides toward ropeTargetX while the hero animates.
 * Once the hero's action 2 finishes, any non-zero state grows two centred clip rectangles that
 * reveal the ending image. When clip_A covers the screen, endGame shows the Yes/No prompt and
 * fireworks.
 */
public class EndingScreen extends BaseScreen implements SelectionListener
{
	// / STATE
	private byte state = 0;
	// / GRAPHICS
	private Image bg_Sky;
	// / SPRITES
	private Packet left_spr;
	private Packet right_spr;
	private Packet main_spr;
	private Entity rope_spr;
	//////////
	private int startX, startY, sky_H;
	
	private ImagePack imgPack;
	/// OTHER
	private int ropeTargetX;
	private boolean showSky = true;
	private Rectangle clip_A;
	/**
	 * Replaced in the constructor with a rectangle centred on the screen, like clip_A.
	 */
	private Rectangle clip_B = new Rectangle(0,0,1,1);
	/**
	 * Per-tick growth, 1/32 of width and height. clip_B grows by the swapped pair, so on a
	 * non-square screen the two rectangles form a cross. On 240x320, clip_A grows by 7x10 per tick
	 * and first covers the screen after 35 ticks (1+7*35=246 ≥ 240).
	 */
	private int clip_dw, clip_dh;
	private boolean endGame;
	private String[] promptLines = null;
	/**
	 * Kept between 2 and 5 by keyPressed.
	 */
	private int ropeSpeed = 2;
	/**
	 * Filled and pruned only by update; paint draws every entry on top of either branch.
	 */
	private ObjectList fireworks = new ObjectList();
	private Firework star = null;
	/**
	 * Counts ticks between firework spawns; the threshold is 1 in the intro and 10 after endGame.
	 */
	private int starTimer = 0;
	// / 
	private Image starImage;

	public EndingScreen()
	{
		setListener(this);
		setCanvas(null);
		clearBackground = false;
		setFullScreen(true);
		Device.fullScreenMode = true;

		starImage = ResourceLoader.loadImage("/images/h0");		
		
		imgPack = new ImagePack();
		bg_Sky = imgPack.getSkyImage();
		// / startInit POints
		startX = 0;
		startY = 0;
		sky_H = bg_Sky.getHeight();
		// //////////////////// ROPE
		rope_spr = new RopeSprite(imgPack.getFrames()[4],	1, 4);
		rope_spr.setAnchor((byte) 1, (byte) 3);
		// startX is still 0 here, so the rope starts half its width left of x=0. startX is then
		// re-derived from the rope and kept in step each intro tick, so the sky image scrolls with
		// the rope.
		rope_spr.setPosition(startX - (rope_spr.getWidth() >> 1),
				sky_H - rope_spr.getHeight() + 7);
		rope_spr.setSequence(new byte[] { 0, 1, 2, 3 });
		rope_spr.setFrameDelay(5);
		startX = rope_spr.getX() - (rope_spr.getWidth() >> 1);
		// ///////BIB
		main_spr = new HeroSprite(imgPack.getHeroImage(), 1,
				1);
		main_spr.setAction((byte) 0);
		main_spr.setPosition(width-21, sky_H - 7);
		// Stop point for the rope: hero x minus hero width minus half the rope width. For example
		// 219-20-15=184.
		ropeTargetX = main_spr.getX() - main_spr.getWidth()
				- (rope_spr.getWidth() >> 1);
		byte[] act = new byte[] { 0, 1, 2, 1 };
		// /////////////LEFT CHILD
		left_spr = new Packet(imgPack.getChildImage(), 1, 3);
		left_spr.setSequence(act);
		left_spr.setFrameDelay(3);
		left_spr.setPosition(main_spr.getX() - 50, main_spr.getY()-40);
		// /////////////RIGHT CHILD
		right_spr = new Packet(
				imgPack.getChildImage(), 1, 3);
		right_spr.setSequence(act);
		right_spr.setFrameDelay(3);
		right_spr.setPosition(main_spr.getX(), main_spr.getY()-40);
		// clip
		clip_A = new Rectangle(width >> 1, height >> 1, 1, 1);
		clip_B = new Rectangle(width >> 1, height >> 1, 1, 1);
		clip_dw = width >> 5;
		clip_dh = height >> 5;

		AntMidlet.playMusic("ending", -1, 0);
	}

	@Override
	public void paint(Graphics g)
	{
		switch (state)
		{
		// Covers every non-zero state.
		default:
			if(endGame)
			{
				// The other branch leaves the clip narrowed to clip_B, so the full screen is
				// restored before drawing. Anchor 3 centres the image (HCENTER|VCENTER).
				g.setClip(0, 0, width, height);
				g.drawImage(imgPack.getEndingImage(), width>>1, height>>1, 3);
				TextRenderer.drawLines(g, TextRenderer.largeFont, promptLines, 0, height>>1, width,height , 1);
			}
			else 
			{
				left_spr.paint(g, 0, 0);
				right_spr.paint(g, 0, 0);
				/////
				g.setClip(clip_A.x, clip_A.y, clip_A.width, clip_A.height);
				g.drawImage(imgPack.getEndingImage(), width>>1, height>>1, 3);
				g.setClip(clip_B.x, clip_B.y, clip_B.width, clip_B.height);
				g.drawImage(imgPack.getEndingImage(), width>>1, height>>1, 3);
				
			}
			break;
		// ////////// INTRO
		case 0:

			// clearBackground is false, so the intro clears to black itself each frame.
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			if (showSky)
				g.drawImage(bg_Sky, startX, startY, 0);
			left_spr.paint(g, 0, 0);
			main_spr.paint(g, 0, 0);
			right_spr.paint(g, 0, 0);
			rope_spr.paint(g, 0, 0);
			break;
		}
		// stars
		int sz = fireworks.size();
		for (int i = 0; i < sz; i++)
			((Firework) fireworks.get(i)).paint(g);
	}

	@Override
	public void update()
	{
		switch (state)
		{
		default:
			if(endGame) 
			{
				starTimer++;
				// Spawns on every 11th tick. New fireworks are added only while 50 or fewer exist,
				// so the list tops out at 51.
				if(starTimer>10)
				{
					if(fireworks.size()<=50)
					{
					star = new Firework(starImage, 0, RandomUtil.range(50, 150), RandomUtil.range(0, 3));
					star.setPosition(RandomUtil.next(width), height);
					star.setMode(2);
					star.setBurstY(10 + RandomUtil.next(40));
					fireworks.add(star);
					}
					starTimer = 0;
				}
			}
			else 
			{
				clip_A.width += clip_dw;
				clip_A.height += clip_dh;
				// Recentring can give negative x/y once a rectangle is larger than the screen.
				clip_A.x = (width-clip_A.width) >> 1;
				clip_A.y = (height-clip_A.height) >> 1;
				
				clip_B.width += clip_dh;
				clip_B.height += clip_dw;
				clip_B.x = (width-clip_B.width) >> 1;
				clip_B.y = (height-clip_B.height) >> 1;
				
				//check end_game
				if(clip_A.width >= width && clip_A.height >= height)
				{
					endGame = true;
					setLeftCommand(new ButtonCommand("Yes", 0));
					setRightCommand(new ButtonCommand("No", 1));
					promptLines = TextRenderer.wrap("You may want to try our other\ngames do not?", width-10);
				}
			}
			break;
		// //////INTRO
		case 0:
			main_spr.update();
			// While the hero's action 2 still animates, the rope is frozen and a firework rises
			// above the hero every second tick.
			if (main_spr.getAction() == 2)
			{
				rope_spr.setAnimating(false);
				
				if (!main_spr.isAnimating())
				{
					// Leaving the intro hides the sky and clears the fireworks, so the reveal
					// starts with none.
					showSky = false;
					state = 1;
					
					fireworks.clear();

					star = null;
				}
				else
				{
				starTimer++;
				if (starTimer > 1)
				{
					star = new Firework(starImage, 0,
							RandomUtil.range(20, 50) * 10,
							0);
					// Random horizontal offset of 5 to 15 pixels, to either side of the hero.
					int dx = RandomUtil.range(5, 15)
							* (RandomUtil.next(2) == 1 ? 1 : -1);
					star
							.setPosition(
									dx
											+ (main_spr.getX() - main_spr.getWidth()
													/ 2),
									main_spr.getY()
											-( main_spr.getHeight()-10));
					star.setMode(0);
					star.setBurstY(star.getY()
							- ( 15 + RandomUtil.range(5, 10)));
					fireworks.add(star);
					starTimer = 0;
					
				}
				}
			}

			left_spr.update();
			right_spr.update();
			
			
			// The rope stops updating once it is exactly at ropeTargetX. On arrival it freezes on its
			// last frame and the hero switches to action 1.
			if (rope_spr.getX() != ropeTargetX)
			{
				rope_spr.update();
				rope_spr.moveTowards(ropeTargetX, rope_spr.getY(), ropeSpeed, 0);
				if (rope_spr.getX() == ropeTargetX)
				{
					rope_spr.setFrame(rope_spr.getSequence().length - 1);
					main_spr.setAction((byte) 1);
				}
			}
			// Keeps the sky image aligned with the rope.
			startX = rope_spr.getX() - (rope_spr.getWidth() >> 1);
			break;
		}
		for (int i = 0; i < fireworks.size(); i++)
		{
			star = (Firework) fireworks.get(i);
			star.update();
			if (star.isDone())
			{

				// Stepping i back after removeAt keeps the entry that shifted into slot i from
				// being skipped.
				fireworks.removeAt(i);
				i--;
			}
			else
			{
				// burst once the firework reaches its height
				if (star.getY() <= star.getBurstY())
				{
					star.burst();
				}
			}
		}
	}

	public void commandAction(int source, int id)
	{
		// Id 0 comes from the Yes command and id 1 from the No command created at endGame.
		switch (id)
		{
		case 0:
			openWebsiteAndExit();
			break;
		case 1:
			AchievementTracker.writeRecord(GameData.progressData, 109);
			MainMenu.registerActions();
			GameData.saveOptions();
			GameData.saveState();
			MusicPlayer.getInstance().stopAll();
			SoundManager.getInstance().stop();
			SceneManager.getInstance().changeScreen(SceneManager.GAME, SceneManager.MENU,   null);
			SceneManager.getDisplay().closePopup(false);
			break;
		}
		
	}

	/**
	 * Writes the same records as the No path, closes the popup, then asks the platform to open the
	 * portal and quits one second later. Any exception is only printed.
	 */
	protected void openWebsiteAndExit()
	{
		
		try{
			AchievementTracker.writeRecord(GameData.progressData, 109);
			MainMenu.registerActions();
			GameData.saveOptions();
			GameData.saveState();
			SceneManager.getDisplay().closePopup(true);
			
			MGMIDlet.getInstance().platformRequest("http://game.portal.example");
			Thread.sleep(1000);
			MGMIDlet.getInstance().quit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void keyPressed(int key)
	{
		switch (key)
		{
		// Key code 96 raises the rope speed by one up to 5; any other key lowers it by one down to
		// 2.
		case 96:
			if (ropeSpeed < 5)
				++ropeSpeed;
			break;
		default:
			if (ropeSpeed > 2)
				--ropeSpeed;
			break;
		}
	}

}
