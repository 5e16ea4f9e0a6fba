/*
 * Checks the SMS-mode request screens end to end. Each test opens a menu item and fills its form
 * through AppScreens. sent() then checks the text handed to SmsManager, its destination, and the
 * latest Outbox row. Commands are a code followed by fields joined by letters, so number
 * 9876543210 and amount 100 with provider 1 become RA9876543210A100.
 */
package com.veltaria.successsystemsec;

import static com.veltaria.successsystemsec.AppScreens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

	private static void sent(String command, String kept) {
		// No gateway number is saved in these tests, and every request goes to 9000000000.
		assertEquals("9000000000", lastSms().getDestinationAddress());
		assertEquals(command, lastSms().getText());
		GcmMessage outbox = box("SMS", "Outbox").get(0);
		assertEquals(command, outbox.getMessage());
		// The kept date-time is the send time plus a suffix: ?CASH or ?CREDIT for recharges and
		// nothing for other requests. The value is also shown if the match fails.
		assertTrue(outbox.getDateTime(), outbox.getDateTime().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d" + kept));
	}

	@Test
	public void rechargeDthAndSpecialRechargeSendTheirCommandsAndKeepCashOrCredit() {
		HomeScreenActivity home = home(1);
		tap(home, "Recharge");
		assertEquals("Recharge", text(dialog(), R.id.textViewtitle));
		choose(1);
		EditText mobile = field(dialog(), 0);
		mobile.setText("98765432109");
		// The mobile field stops at ten characters, so eleven typed digits keep the first ten.
		assertEquals("9876543210", mobile.getText().toString());
		assertEquals("RA9876543210A100", confirm("9876543210", "100"));
		sent("RA9876543210A100", "\\?CASH");

		tap(home, "DTH");
		choose(4);
		((RadioGroup) ((TableRow) dialog().findViewById(R.id.tableRow303)).getChildAt(1)).getChildAt(1).performClick();
		confirm("123456789012", "300");
		sent("DT123456789012A300", "\\?CREDIT");

		tap(home, "Special Recharge");
		choose(1);
		// Special Recharge uses the RD code where Recharge uses RA.
		confirm("9876543210", "49");
		sent("RD9876543210A49", "\\?CASH");

		tap(home, "Recharge");
		Dialog request = dialog();
		field(request, 0).setText("9000011111");
		click(request, R.id.BTN_OK);
		// Cancelling the confirmation sends nothing and keeps nothing. The last SMS is still the
		// RD one and the Outbox still holds three rows.
		click(dialog(), R.id.BTN_CANCEL1);
		assertEquals("RD9876543210A49", lastSms().getText());
		assertEquals(3, box("SMS", "Outbox").size());
	}

	@Test
	public void billPaymentPaysTnebBillsAndAsksForTheRegionCode() {
		HomeScreenActivity home = home(1);
		tap(home, "Bill Payment");
		Dialog submenu = dialog();
		assertEquals("Bill Payment", text(submenu, R.id.textViewtitlesubmenu));
		GridView items = submenu.findViewById(R.id.gridView1submenu);
		// The submenu has two items. Position 0 opens the TNEB form, and position 1 goes straight
		// to a confirmation of COE.
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		idle();
		assertEquals("Pay TNEB Bill", text(dialog(), R.id.textViewtitle));
		confirm("0123456789", "750");
		sent("DE0123456789A750", "\\?CASH");

		tap(home, "Bill Payment");
		((GridView) dialog().findViewById(R.id.gridView1submenu)).performItemClick(null, 1, 1);
		idle();
		assertEquals("COE", text(dialog(), R.id.textViewmsg1));
		click(dialog(), R.id.BTN_OK1);
		sent("COE", "");
	}

	@Test
	public void offersSendTheChosenProvidersCode() {
		HomeScreenActivity home = home(1);
		tap(home, "Offers/Plans");
		choose(1);
		// With no fields, confirm() only presses the two OK buttons, and provider 1 gives COA.
		assertEquals("COA", confirm());
		sent("COA", "");
	}

	@Test
	public void accountQueriesSendTheirCommands() {
		HomeScreenActivity home = home(1);
		tap(home, "Main Balance");
		click(dialog(), R.id.BTN_OK1);
		sent("CB", "");
		tap(home, "Retailer Balance");
		confirm("1234");
		sent("SB1234", "");
		tap(home, "Last Transaction");
		click(dialog(), R.id.BTN_OK1);
		sent("CR", "");
		tap(home, "Search Status");
		confirm("9876543210");
		sent("CR9876543210", "");
	}

	@Test
	public void paymentTransferSendsAccountAmountAndPin() {
		HomeScreenActivity home = home(1);
		tap(home, "Payment Transfer");
		// Account, amount and PIN follow ST, joined by A and P.
		confirm("1234", "500", "4321");
		sent("ST1234A500P4321", "");
	}

	@Test
	public void createRetailerSendsNameAndMobile() {
		HomeScreenActivity home = home(1);
		tap(home, "Create Retailer");
		confirm("Ravi", "9876543210");
		// The name and the mobile number follow SC, separated by a comma.
		sent("SCRavi,9876543210", "");
	}
}
