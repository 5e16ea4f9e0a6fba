/*
 * Checks the Reports screen against rows saved straight into the static data source and against
 * SMS delivered as broadcasts. rows() renders each adapter row to its date and message text.
 * colours() renders the rows into one reused view and reads each row's background colour. pdu()
 * and deliver() build a received-SMS broadcast, so the app's receiver for that action saves the
 * message as it would on a device.
 */
package com.veltaria.successsystemsec;

import static com.veltaria.successsystemsec.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	private static ListView list(Dialog reports) {
		return reports.findViewById(R.id.lvreportrecords);
	}

	private static String rows(Dialog reports) {
		ListAdapter adapter = list(reports).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list(reports));
			rows.append(((TextView) row.findViewById(R.id.txtrpdate)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.txtrpmsg)).getText()).append(';');
		}
		return rows.toString();
	}

	/** The row colour of each Inbox row, each drawn into the view the row before it used. */
	private static String colours(Dialog reports) {
		ListAdapter adapter = list(reports).getAdapter();
		StringBuilder colours = new StringBuilder();
		View row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Reusing the view means a row with no colour must clear the colour left by the row
			// before. A missing background reads as none.
			row = adapter.getView(i, row, list(reports));
			Drawable background = row.findViewById(R.id.linlayrepo).getBackground();
			int colour = background == null ? Color.TRANSPARENT : ((ColorDrawable) background).getColor();
			colours.append(colour == Color.GREEN ? "green" : colour == Color.RED ? "red"
					: colour == Color.YELLOW ? "yellow" : colour == Color.TRANSPARENT ? "none" : "other").append(' ');
		}
		return colours.toString().trim();
	}

	@Test
	public void reportsListThisModesBoxesAndDeleteRowsOrAll() {
		HomeScreenActivity home = home(1);
		HomeScreenActivity.gcmMessageDataSource.save("01-02-2026 10:00:00?CASH", "RA1", "SMS", "Outbox");
		HomeScreenActivity.gcmMessageDataSource.save("01-02-2026 10:01:00?CREDIT", "RA2", "SMS", "Outbox");
		HomeScreenActivity.gcmMessageDataSource.save("01-02-2026 10:02:00", "CB", "SMS", "Outbox");
		HomeScreenActivity.gcmMessageDataSource.save("01-02-2026 10:03:00", "CR", "GTALK", "Outbox");
		for (String reply : new String[] { "plain reply", "SUCCESS", "Failure 1", "failure 2", "RA1 FAILED",
				"SUCCESS AND CONFIRM RA1", "plain again" }) {
			HomeScreenActivity.gcmMessageDataSource.save("01-02-2026 11:00:00", reply, "SMS", "Inbox");
		}
		tap(home, "Reports");
		Dialog reports = dialog();
		// SMS mode opens on the cash Outbox with the latest row first. It shows rows with no
		// suffix plus the ?CASH row, and leaves out the ?CREDIT row and the GTALK row.
		assertEquals("01-02-2026 10:02:00 CB;01-02-2026 10:00:00 RA1;", rows(reports));
		click(reports, R.id.BTN_CREDIT);
		assertEquals("01-02-2026 10:02:00 CB;01-02-2026 10:01:00 RA2;", rows(reports));
		click(reports, R.id.BTN_CASH);
		assertEquals("01-02-2026 10:02:00 CB;01-02-2026 10:00:00 RA1;", rows(reports));
		// Delete all on the cash view removes only the rows it lists, CB and RA1, so the credit
		// view keeps just RA2.
		click(reports, R.id.BTN_DELETEALL);
		click(reports, R.id.BTN_CREDIT);
		assertEquals("01-02-2026 10:01:00 RA2;", rows(reports));
		click(reports, R.id.BTN_INBOX);
		// Inbox rows are listed latest saved first. Both plain replies show no colour, and SUCCESS
		// AND CONFIRM RA1 shows green. The three failure replies show red, matched in either
		// letter case or as FAILED. A bare SUCCESS shows yellow.
		assertEquals("none green red red red yellow none", colours(reports));

		// Position 1 is the SUCCESS AND CONFIRM RA1 row. Its negative button deletes it, leaving 6
		// rows both in the list and in storage.
		list(reports).performItemClick(null, 1, 1);
		AlertDialog opened = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(opened).getMessage().toString().endsWith("SUCCESS AND CONFIRM RA1"));
		opened.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(6, list(reports).getAdapter().getCount());
		assertEquals(6, box("SMS", "Inbox").size());

		// Delete all on the Inbox view clears only SMS Inbox rows, and the Outbox rows for SMS and
		// GTALK remain.
		click(reports, R.id.BTN_DELETEALL);
		assertEquals(0, list(reports).getAdapter().getCount());
		assertEquals(0, box("SMS", "Inbox").size());
		assertEquals(1, box("SMS", "Outbox").size());
		assertEquals(1, box("GTALK", "Outbox").size());
	}

	/** An SMS-DELIVER PDU from the given number, its text in UCS-2. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(4);
		pdu.write(from.length());
		pdu.write(0x81);
		// An odd-length number gets an F pad so its digits pair up. The length byte written above
		// stays the real digit count, 10 for 9000000002.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each digit pair is written swapped as one hex byte: 90 becomes 0x09 and 02 becomes
			// 0x20.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0);
		pdu.write(8);
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x21, 0x01, 0, 0, 0 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The length byte counts UTF-16BE bytes, two per character here, so 36 characters give 72.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	private static void deliver(String from, String text) {
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// getMessagesFromIntent reads the pdus and format extras to rebuild the messages.
		sms.putExtra("pdus", new Object[] { pdu(from, text) });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		idle();
	}

	@Test
	public void gatewayReplySmsLandsInTheSmsInbox() {
		preferences().edit()
				.putString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "9000000001,9000000002").commit();
		// Only the SMS from a listed number is kept, and the other sender's message is dropped.
		deliver("9000000002", "SUCCESS AND CONFIRM RA9876543210A100");
		deliver("9111111111", "SUCCESS from someone else");
		HomeScreenActivity home = home(1);
		tap(home, "Reports");
		Dialog reports = dialog();
		click(reports, R.id.BTN_INBOX);
		// The receiver's row carries its receive time in the app's date format, and its body alone
		// gives one green row.
		assertTrue(rows(reports).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d SUCCESS AND CONFIRM RA9876543210A100;"));
		assertEquals("green", colours(reports));
	}
}
