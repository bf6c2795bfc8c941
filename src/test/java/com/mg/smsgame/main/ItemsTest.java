/*
 * Tests buying and using items. Each test clears the progress and starts the phone anew. network
 * puts a proxy in place of the "sms" connection that records in sms the address and then the text
 * of each message sent. answer reads the note shown after a purchase, while shown and send drive
 * the phone's text box through reflection, since a press on a form command can't go through the
 * canvas keys.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import unnamed.AlertDialog;

public class ItemsTest {

	static String sms;

	@Before
	public void phone() throws Exception {
		GameData.progressData.clear();
		Phone.start();
		sms = null;
	}

	/**
	 * A phone network that takes every message, as a paying billing service would.
	 */
	static void network() {
		// One proxy acts as connector, connection and message: open and newMessage return the
		// proxy itself so the sending calls land on it, and every other call returns null. Opening
		// sets sms to the address and a colon, and the payload is appended, giving "address:text".
		ImplFactory.registerGCF("sms", Proxy.newProxyInstance(ItemsTest.class.getClassLoader(),
				new Class[] { ConnectorDelegate.class, MessageConnection.class, TextMessage.class }, (p, m, a) -> {
					String n = m.getName();
					if (n.startsWith("open")) sms = a[0] + ":";
					if (n.equals("setPayloadText")) sms += a[0];
					return n.startsWith("open") || n.equals("newMessage") ? p : null;
				}));
	}

	static void inventory() {
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.FIRE);
	}

	/**
	 * Waits for the answer to the purchase SMS and returns the note shown.
	 */
	static String answer() throws Exception {
		// Sleeps and steps up to 50 times, about a second, until a popup appears.
		for (int i = 0; i < 50 && Phone.canvas.activePopup == null; i++) {
			Thread.sleep(20);
			Phone.step(1);
		}
		Field f = AlertDialog.class.getDeclaredField("lines");
		f.setAccessible(true);
		// The note is stored wrapped, so its lines are joined before searching for a word.
		return String.join(" ", (String[]) f.get(Phone.canvas.activePopup));
	}

	static Displayable shown() throws Exception {
		// A display change may take effect later, so it waits before reading the current screen.
		Thread.sleep(300);
		return Display.getDisplay(MGMIDlet.getInstance()).getCurrent();
	}

	static void send(Displayable box) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		Field f = Displayable.class.getDeclaredField("listener");
		m.setAccessible(true);
		f.setAccessible(true);
		// Calls the box's listener for each command labelled Send, as pressing that command would.
		for (Object c : (Vector) m.invoke(box)) {
			if (((Command) c).getLabel().equals("Send")) ((CommandListener) f.get(box)).commandAction((Command) c, box);
		}
	}

	@Test
	public void anOwnedItemIsUsedUpForItsEffect() {
		GameData.addItem(0);
		GameData.addItem(2);
		Phone.play(0, 0);
		inventory();
		// The first left soft key asks to confirm; the second uses the item, which becomes the
		// held item 37 and leaves none.
		Phone.press(Phone.SOFT_LEFT);
		assertNotNull(Phone.canvas.activePopup);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(37, Phone.player().getHeldItem());
		assertEquals(0, GameData.getItemCount(0));
		inventory();
		// Two downs move from item 0 to item 2, which adds 30 seconds to the stage timer.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Object timer = Phone.field(Phone.screen(), "timer");
		int seconds = (Integer) Phone.field(timer, "seconds");
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_LEFT);
		// A delta of 1 allows the timer to tick once between the two reads.
		assertEquals(seconds + 30, (Integer) Phone.field(timer, "seconds"), 1);
		assertEquals(0, GameData.getItemCount(2));
	}

	@Test
	public void withNoneOwnedFireBuysAndTheRefusedPurchaseGivesNothing() throws Exception {
		Phone.play(0, 0);
		inventory();
		// With nothing owned there is no use command, so fire starts a purchase instead.
		assertNull(Phone.screen().leftCommand);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(answer().contains("failed"));
		// A refused purchase must leave the count at 0.
		assertEquals(0, GameData.getItemCount(0));
	}

	@Test
	public void theItemsScreenSellsAPaidItemAndGoesBack() throws Exception {
		network();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// The items screen offers no use command, only buying.
		assertNull(Phone.screen().leftCommand);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(answer().contains("bought"));
		// The purchase message went to the address and text recorded by the proxy.
		assertEquals("sms://8177:SQL", sms);
		assertEquals(1, GameData.getItemCount(1));
		// The left soft key closes the note and the right one leaves the screen.
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(Phone.screen() instanceof MainMenu);
	}

	@Test
	public void giveGameSendsTheMessageOnlyToATypedNumber() throws Exception {
		network();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		TextBox box = (TextBox) shown();
		send(box);
		// An empty number sends nothing and shows an alert instead.
		assertNull(sms);
		assertTrue(shown() instanceof Alert);
		box.setString("0912345678");
		send(box);
		assertTrue(sms.startsWith("sms://0912345678:" + GameData.credits[0][0]));
		// After sending, the game canvas is shown again.
		assertSame(Phone.canvas, shown());
	}
}
