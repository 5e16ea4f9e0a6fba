/*
 * Checks the two settings screens, which share one comma-separated preference that stored() reads.
 * On the preference screen, the gatewaynumber list offers the stored numbers and the chosen one
 * becomes the SMS destination. A password-gated screen adds, updates and deletes those numbers
 * through its options menu. opened() follows the intent an activity started and builds the next
 * screen from it, so a test can walk from screen to screen.
 */
package com.veltaria.successsystemsec;

import static com.veltaria.successsystemsec.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsPicksTheGatewayNumberThatRequestsGoTo() {
		HomeScreenActivity home = home(1);
		tap(home, "Settings");
		ListPreference number = (ListPreference) opened(home, SettingsActivity.class).findPreference("gatewaynumber");
		// With no stored numbers the list has no entries and the summary shows its prompt.
		assertEquals(0, number.getEntries().length);
		assertEquals("Enter Mobile No", number.getSummary());

		preferences().edit().putString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "9000000001,9000000002").commit();
		// A fresh screen is built after the commit so its list reflects the two stored numbers.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		number = (ListPreference) settings.findPreference("gatewaynumber");
		assertArrayEquals(new CharSequence[] { "9000000001", "9000000002" }, number.getEntries());
		settings.getListView().performItemClick(null, 0, 0);
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is 9000000002, and the summary follows the choice.
		shadowOf(numbers).clickOnItem(1);
		numbers.dismiss(); // the dismiss that the preference posts to the dialog's window
		idle();
		assertEquals("9000000002", number.getSummary());

		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppUtils.RECHARGE_REQUEST_MOBILENO = "";
		home = opened(settings, HomeScreenActivity.class);
		tap(home, "Main Balance");
		click(dialog(), R.id.BTN_OK1);
		// After Back, the new home screen's Main Balance goes to the number chosen above.
		assertEquals("9000000002", lastSms().getDestinationAddress());
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void menu(GatewaySettingsActivity gateways, int item) {
		shadowOf(gateways).clickMenuItem(item);
		idle();
	}

	private static void number(Dialog edit, String text) {
		((EditText) ((TableRow) edit.findViewById(R.id.tableRow1)).getChildAt(0)).setText(text);
		click(edit, R.id.BTN_OK);
	}

	private static String stored() {
		return preferences().getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
	}

	@Test
	public void gatewaySettingIsBehindAPasswordAndEditsTheStoredNumbers() {
		HomeScreenActivity home = home(1);
		tap(home, "Gateway Setting");
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(gate).getView()).setText("wrong");
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Please enter correct password.", ShadowToast.getTextOfLatestToast());
		// A wrong password starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());

		tap(home, "Gateway Setting");
		gate = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(gate).getView()).setText("gateway_password_1");
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		GatewaySettingsActivity gateways = opened(home, GatewaySettingsActivity.class);

		// Menu item 1 adds a number, and each add appends to the stored list in order.
		menu(gateways, 1);
		number(dialog(), "9000000001");
		menu(gateways, 1);
		number(dialog(), "9000000002");
		assertEquals("9000000001,9000000002", stored());
		assertEquals(2, gateways.getListView().getAdapter().getCount());

		// Update (2) and delete (3) with no row selected only show an alert.
		menu(gateways, 2);
		assertEquals("Please select item.", alert());
		menu(gateways, 3);
		assertEquals("Please select item.", alert());

		gateways.getListView().performItemClick(null, 1, 1);
		menu(gateways, 2);
		Dialog update = dialog();
		// A blank number is refused and leaves the list unchanged. A valid number replaces the
		// selected entry in place.
		number(update, "");
		assertEquals("Numbere field is blank.", alert());
		assertEquals("9000000001,9000000002", stored());
		number(update, "9000000003");
		assertEquals("9000000001,9000000003", stored());

		gateways.getListView().performItemClick(null, 0, 0);
		// Delete asks for confirmation first, and after yes the selected first entry is gone.
		menu(gateways, 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("9000000003", stored());

		// Menu item 4 goes back to the home screen.
		menu(gateways, 4);
		opened(gateways, HomeScreenActivity.class);
	}
}
