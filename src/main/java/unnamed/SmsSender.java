package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.mg.smsgame.main.SelectionListener;

/**
 * Sends text messages through the phone's Wireless Messaging API.
 */
public class SmsSender {

	/**
	 * The numbers of the services the game sends to; 0 is the item shop.
	 */
	public static final String[] SERVICE_NUMBERS = { "8177" };

	/**
	 * Sends the text to the service in the background, then tells the callback, as the command
	 * (service, 1) when the message went out and (service, 0) when it was refused.
	 */
	public static void send(final String text, final int service, final SelectionListener callback) {
		new Thread() {
			public void run() {
				boolean sent = send(SERVICE_NUMBERS[service], text);
				callback.commandAction(service, sent ? 1 : 0);
			}
		}.start();
	}

	/**
	 * False when the message could not be sent.
	 */
	public static boolean send(String number, String text) {
		try {
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			try {
				TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(text);
				connection.send(message);
			} finally {
				connection.close();
			}
			return true;
		} catch (Exception e) {
			Logger.log("sms to " + number + ": " + e);
			return false;
		}
	}
}
