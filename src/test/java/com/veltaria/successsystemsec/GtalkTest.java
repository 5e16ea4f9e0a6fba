/*
 * Runs GTALK mode against a local XMPP server process started once per class from stubs/. For each
 * test a second Smack connection logs in as the gateway account. That connection collects the chat
 * messages the app sends, so request() can check sender and body, and it sends replies to the shop
 * accounts to check what the app receives and stores. The app's own logins and logouts run on the
 * serial AsyncTask queue, so tests call background() before relying on them.
 */
package com.veltaria.successsystemsec;

import static com.veltaria.successsystemsec.AppScreens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import java.io.File;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** GTALK mode against the chat server stand-in in stubs/, with the gateway account on the other end. */
@RunWith(RobolectricTestRunner.class)
public class GtalkTest {
	private static Process server;
	private XMPPConnection gateway;
	private PacketCollector requests;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the server in a separate JVM from a single Java source file, with user=password
		// account arguments, and writes its output to a log under target.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatServerStandIn.java",
				"shop1@gmail.com=pw1", "shop2@gmail.com=pw2", "shop3@gmail.com=pw3", "gateway@gmail.com=gatepw",
				"other@gmail.com=otherpw").redirectErrorStream(true)
				.redirectOutput(new File("target/chat-stand-in.log")).start();
		// Polls port 5222 every 100 ms until a connection opens. It fails after 300 tries, about
		// 30 seconds, or as soon as the process has exited.
		for (int tries = 0;; tries++) {
			try (Socket probe = new Socket("127.0.0.1", 5222)) {
				return;
			} catch (java.io.IOException notYet) {
				assertTrue("the chat stand-in did not start", tries < 300 && server.isAlive());
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static XMPPConnection login(String user, String password) throws Exception {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("talk.google.com", 5222, "gmail.com"));
		connection.connect();
		connection.login(user, password);
		return connection;
	}

	@Before
	public void gatewayLogsIn() throws Exception {
		gateway = login("gateway@gmail.com", "gatepw");
		// The collector is created right after login, so it catches every chat message the app
		// sends during the test, in arrival order.
		requests = gateway.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	@After
	public void gatewayLogsOut() {
		gateway.disconnect();
	}

	private static void saveAccount(String user, String password) {
		preferences().edit()
				.putString(AppUtils.GTALK_USERID_PREFERENCE, user).putString(AppUtils.GTALK_PASSWORD_PREFERENCE, password)
				.putString(AppUtils.GTALK_RECIPIENT_PREFERENCE, "gateway@gmail.com").commit();
	}

	private String request() {
		Message request = (Message) requests.nextResult(5000);
		return request == null ? null : request.getFrom() + " " + request.getBody();
	}

	private static void setting(HomeScreenActivity home, String user, String password, String recipient) {
		tap(home, "GTalk Setting");
		Dialog setting = dialog();
		((EditText) setting.findViewById(R.id.gtalkuserid)).setText(user);
		((EditText) setting.findViewById(R.id.gtalkpassword)).setText(password);
		((EditText) setting.findViewById(R.id.gtalkrecipientuserid)).setText(recipient);
		click(setting, R.id.btngtalksave);
		// Saving triggers a login on the background queue, which must finish before the next
		// request.
		background();
	}

	private static void mainBalance(HomeScreenActivity home) {
		tap(home, "Main Balance");
		click(dialog(), R.id.BTN_OK1);
	}

	@Test
	public void gtalkSettingChecksSavesAndLogsIn() throws Exception {
		HomeScreenActivity home = home(3);
		// Each bad entry is refused with a toast and nothing is stored: an empty user id, a
		// password of only a space, and a recipient outside gmail.com.
		setting(home, "", "pw1", "gateway@gmail.com");
		assertEquals("Please enter valid UserId.", ShadowToast.getTextOfLatestToast());
		setting(home, "shop1", " ", "gateway@gmail.com");
		assertEquals("Please enter valid Password.", ShadowToast.getTextOfLatestToast());
		setting(home, "shop1", "pw1", "gateway@example.com");
		assertEquals("Please enter valid Recipient UserId.", ShadowToast.getTextOfLatestToast());
		assertFalse(preferences().contains(AppUtils.GTALK_USERID_PREFERENCE));

		// The wrong password is saved but the login fails, so the balance request cannot go out.
		setting(home, "shop1", "wrong", "gateway@gmail.com");
		mainBalance(home);
		assertEquals("Error in sending request.", ShadowToast.getTextOfLatestToast());

		setting(home, "shop1", "pw1", "gateway@gmail.com");
		assertEquals("gateway@gmail.com", preferences()
				.getString(AppUtils.GTALK_RECIPIENT_PREFERENCE, ""));
		mainBalance(home);
		assertEquals("shop1@gmail.com/Smack CB", request());

		// A new home screen in mode 3 logs in again from the saved preferences and can send at
		// once.
		mainBalance(home(3));
		assertEquals("shop1@gmail.com/Smack CB", request());
	}

	@Test
	public void anotherSavedAccountOrLeavingTheHomeScreenLogsTheLastOneOut() throws Exception {
		// shop1 is logged in first, then replaced by shop2 through the setting, and then the
		// screen is destroyed. Replies sent afterwards to both accounts must not reach the app, so
		// the GTALK Inbox stays empty.
		saveAccount("shop1@gmail.com", "pw1");
		AppUtils.COMM_MODE = 3;
		ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		background();
		setting(home.get(), "shop2", "pw2", "gateway@gmail.com");
		home.pause().stop().destroy();
		background();
		// Gives the logouts time to take effect on the server before the replies go out.
		Thread.sleep(300);
		for (String shop : new String[] { "shop1@gmail.com", "shop2@gmail.com" }) {
			Message reply = new Message(shop, Message.Type.chat);
			reply.setBody("SUCCESS");
			gateway.sendPacket(reply);
		}
		// Waits for any delivery, then runs posted main-looper work so that any received reply
		// would already be stored.
		Thread.sleep(500);
		idle();
		assertTrue(box("GTALK", "Inbox").isEmpty());
	}

	@Test
	public void requestsGoAsChatMessagesToTheRecipient() {
		saveAccount("shop2@gmail.com", "pw2");
		HomeScreenActivity home = home(3);
		tap(home, "Recharge");
		choose(1);
		confirm("9876543210", "100");
		// Provider 1 with 9876543210 and 100 gives RA9876543210A100, sent as the whole chat body.
		assertEquals("shop2@gmail.com/Smack RA9876543210A100", request());
		GcmMessage kept = box("GTALK", "Outbox").get(0);
		assertEquals("RA9876543210A100", kept.getMessage());
		// No payment option was clicked, so the kept record is marked ?CASH.
		assertTrue(kept.getDateTime().endsWith("?CASH"));

		preferences().edit()
				.putString(AppUtils.GTALK_RECIPIENT_PREFERENCE, "gw@a.com").commit();
		tap(home, "Recharge");
		assertEquals("Recipient UserId is not valid.", text(dialog(), R.id.textViewmsg1));
		assertEquals(1, box("GTALK", "Outbox").size());
	}

	@Test
	public void repliesFromTheRecipientShowAndLandInTheGtalkInbox() throws Exception {
		saveAccount("shop3@gmail.com", "pw3");
		HomeScreenActivity home = home(3);
		// A chat from an account that is not the saved recipient goes first. The checks below show
		// it neither appears in the dialog nor lands in the Inbox.
		XMPPConnection other = login("other@gmail.com", "otherpw");
		Message stranger = new Message("shop3@gmail.com", Message.Type.chat);
		stranger.setBody("SUCCESS from a stranger");
		other.sendPacket(stranger);
		Thread.sleep(500);
		Message reply = new Message("shop3@gmail.com", Message.Type.chat);
		reply.setBody("SUCCESS AND CONFIRM RA9876543210A100");
		gateway.sendPacket(reply);
		// Polls for up to 5 seconds in 50 ms steps, running main-looper work each time, until the
		// reply is stored.
		for (int waited = 0; box("GTALK", "Inbox").isEmpty() && waited < 5000; waited += 50) {
			Thread.sleep(50);
			idle();
		}
		// Extra time lets any further delivery land before the counts are checked.
		Thread.sleep(300);
		idle();
		other.disconnect();

		// The reply dialog uses the sender's bare address as its title and the body as its
		// message.
		assertEquals("gateway@gmail.com", text(dialog(), R.id.textViewtitle1g));
		assertEquals("SUCCESS AND CONFIRM RA9876543210A100", text(dialog(), R.id.textViewmsg1g));
		assertEquals(1, box("GTALK", "Inbox").size());
		tap(home, "Reports");
		click(dialog(), R.id.BTN_INBOX);
		assertEquals(1, ((android.widget.ListView) dialog().findViewById(R.id.lvreportrecords)).getAdapter().getCount());
	}
}
