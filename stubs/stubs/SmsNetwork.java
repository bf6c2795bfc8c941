package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * STAND-IN for the phone network and its SMS billing service, which are not rebuilt here. The
 * emulator loads it with "--impl stubs.SmsNetwork"; it then answers the "sms://" addresses. It
 * prints each message's number and text. A service short code (five digits or fewer) is the
 * billing service, which this stand-in always refuses, so no purchase is ever paid; messages to
 * other numbers are delivered.
 */
public class SmsNetwork implements ImplementationInitialization, ConnectorDelegate {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	public Connection open(String name) throws IOException {
		return new SmsConnection(name.substring("sms://".length()));
	}

	public Connection open(String name, int mode) throws IOException {
		return open(name);
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		return open(name);
	}

	public DataInputStream openDataInputStream(String name) throws IOException {
		throw new IOException("not a stream: " + name);
	}

	public DataOutputStream openDataOutputStream(String name) throws IOException {
		throw new IOException("not a stream: " + name);
	}

	public InputStream openInputStream(String name) throws IOException {
		throw new IOException("not a stream: " + name);
	}

	public OutputStream openOutputStream(String name) throws IOException {
		throw new IOException("not a stream: " + name);
	}

	static class SmsConnection implements MessageConnection {

		private String number;

		SmsConnection(String number) {
			this.number = number;
		}

		public Message newMessage(String type) {
			return newMessage(type, number);
		}

		public Message newMessage(String type, String address) {
			return new Text(address);
		}

		public void send(Message message) throws IOException {
			String text = ((TextMessage) message).getPayloadText();
			System.out.println("SMS to " + number + ": " + text);
			if (number.length() <= 5) {
				System.out.println("SMS to " + number + " refused: billing is not available");
				throw new IOException("billing service refused the message");
			}
		}

		public int numberOfSegments(Message message) {
			return 1;
		}

		/**
		 * receive throws at once here; a WMA connection would block until a message arrives or it
		 * is closed.
		 */
		public Message receive() throws IOException {
			throw new IOException("no messages arrive on this network");
		}

		public void setMessageListener(MessageListener listener) {
		}

		public void close() {
		}
	}

	static class Text implements TextMessage {

		private String address;
		private String text;

		Text(String address) {
			this.address = address;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}
	}
}
