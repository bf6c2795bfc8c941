/*
 * Shows a centered dialog of stacked label buttons and reports the value paired with the chosen
 * label to the dialog's listener. The constructor sizes the dialog from the widest label and
 * places the button rectangles relative to the dialog's corner. Painting, keys, taps and commands
 * all share the selected index. Keys and commands report at once, while a tap selects a button and
 * arms a tick counter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.mg.smsgame.main.SelectionListener;

public class ChoiceMenu extends AlertDialog implements SelectionListener
{
	public ChoiceMenu(String[] labels, int[] values)
	{
		super(1);
		this.setCommandListener(this);
		this.labels = labels;
		this.values = values;
		buttons = new Rectangle[labels.length];
		int width = 0;
		for (int i = 0; i < labels.length; i++)
		{
			int w = Fonts.normalFont.stringWidth(labels[i]);
			if (w > width) width = w;
		}
		
		// Each row is the font height plus 6. For example, a 12-pixel font and 3 labels give rows
		// at y 16, 34 and 52, and a dialog height of 32 + 54 = 86.
		int h = Fonts.normalFont.getHeight() + 6;
		this.width = width + 10 + 10;
		int y = 10 + 6;
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new Rectangle(3, y, this.width - 6, h);
			y += h;
		}
		this.height = 10 + 10 + 6 + 6 + h * buttons.length;
		// The shift binds after the subtraction, so this halves the leftover space to center the
		// dialog.
		this.x = Device.width - this.width >> 1;
		this.y = Device.height - this.height >> 1;
		setLeftCommand(new ButtonCommand("Choose", 1));
		setCenterCommand(new ButtonCommand("", 1));
		setRightCommand(new ButtonCommand("Close", 0));
		setCommandListener(null);
	}
	
	public void paint(Graphics g)
	{
		// Four nested fills, each inset one more pixel, draw the border.
		g.setColor(0x7131);		g.fillRect(x, y, width, height);
		g.setColor(0xE8FFCA);	g.fillRect(x + 1, y + 1, width - 2, height - 2);
		g.setColor(0x73CE00);	g.fillRect(x + 2, y + 2, width - 4, height - 4);
		g.setColor(0xCEFF8C);	g.fillRect(x + 3, y + 3, width - 6, height - 6);
		for (int i = 0; i < buttons.length; i++)
		{
			TextRenderer f;
			if (i == selected)
			{
				g.setColor(0xE2FF77);
				g.fillRect(buttons[i].x + x,
						   buttons[i].y + y,
						   buttons[i].width,
						   buttons[i].height);
				f = Fonts.highlightFont;
			}
			else f = Fonts.normalFont;
			f.drawString(g,
						 labels[i],
						 buttons[i].x + (buttons[i].width / 2) + x,
						 buttons[i].y + 3 + 1 + y,
						 1);
		}
	}
	
	Image cornerImage = ResourceLoader.loadImage("/images/board/corner");
	Image lineImage = ResourceLoader.loadImage("/images/board/line");
	String[] labels;
	int[] values;
	Rectangle[] buttons;
	int selected;
	int ticks = -1;
	
	// After a tap, reports the tapped entry once a couple of ticks have passed
	protected void tick()
	{
		// A value of -1 means idle. A tap sets 0, so the report fires on the second tick after the
		// tap.
		if (ticks > -1)
		{
			ticks++;
			if (ticks > 1 && listener != null)
			{
				ticks = -1;
				listener.commandAction(-1, values[selected]);
			}
		}
	}

	public void handleKey(int keyCode)
	{
		switch (keyCode)
		{
		case 95:
			if (listener != null) listener.commandAction(-1, values[selected]);
			break;
		case 99:
			// Both moves clamp, so the selection stays within the values array.
			if (selected > 0) selected--;
			break;
		case 98:
			if (selected < values.length - 1) selected++;
			break;
		}
	}
	
	public void handlePointerPressed(int px, int py)
	{
		// The button rectangles are stored relative to the dialog, so the press is translated
		// before testing.
		px -= x;
		py -= y;
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i].contains(px, py))
			{
				selected = i;
				ticks = 0;
				break;
			}
		}
	}

	public void commandAction(int button, int id)
	{
		switch (id)
		{
		// Choose and the center command both carry id 1. Close's id 0 does nothing here.
		case 1: listener.commandAction(-1, values[selected]); break;
		}
	}
}
