/*
 * Helpers that build the home screen in a chosen mode and reach its grid, dialogs and preferences
 * under Robolectric, then read back what was sent or stored. Screen actions end with idle() so
 * main-looper work posted by a click runs before the test looks. home() and background() also wait
 * for the serial AsyncTask queue. Tests chain them: tap() opens a dialog, dialog() returns the
 * latest one, and confirm() fills it and accepts both the request and the confirmation dialogs.
 */
package com.veltaria.successsystemsec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Drives the app's screens the way a user does, for the tests. */
final class AppScreens {

	static HomeScreenActivity home(int mode) {
		// The mode is set before the build so the screen is created in it; the tests use 1 for SMS
		// and 3 for GTALK.
		AppUtils.COMM_MODE = mode;
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		background();
		return home;
	}

	/** Waits for the chat logins and logouts that the app runs in the background, in turn. */
	static void background() {
		// A no-op task queued on the serial executor runs only after every task queued before it,
		// so waiting on it waits for those. A stall past 30 seconds fails the test.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		try {
			done.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(HomeScreenActivity home, String item) {
		GridView grid = home.findViewById(R.id.gridView1);
		// The grid position is the label's index in menuItems; an unknown label gives -1.
		int position = Arrays.asList(HomeScreenActivity.menuItems).indexOf(item);
		grid.performItemClick(null, position, position);
		idle();
	}

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Picks a provider in the open request dialog's spinner. */
	static void choose(int provider) {
		((Spinner) ((TableRow) dialog().findViewById(R.id.tableRow1)).getChildAt(1)).setSelection(provider);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The request dialog's entry fields, in the order they show. */
	static EditText field(Dialog dialog, int index) {
		for (int row : new int[] { R.id.tableRow1, R.id.tableRow2, R.id.tableRow3 }) {
			View view = ((TableRow) dialog.findViewById(row)).getChildAt(1);
			// index-- runs only when the row's second child is an EditText, so rows holding a
			// spinner are skipped. With a spinner in tableRow1, index 0 is tableRow2's field. Past
			// the last field the method returns null.
			if (view instanceof EditText && index-- == 0) {
				return (EditText) view;
			}
		}
		return null;
	}

	/** Fills the open request dialog, presses its OK, and returns the confirmed command. */
	static String confirm(String... values) {
		Dialog request = dialog();
		for (int i = 0; i < values.length; i++) {
			field(request, i).setText(values[i]);
		}
		click(request, R.id.BTN_OK);
		// The request dialog's OK opens a confirmation dialog, which is now the latest. Its
		// message text is the command that will be sent.
		Dialog confirm = dialog();
		String command = text(confirm, R.id.textViewmsg1);
		click(confirm, R.id.BTN_OK1);
		return command;
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static List<GcmMessage> box(String sender, String title) {
		// Queries the activity's static data source directly, with sender and title matched
		// exactly.
		return HomeScreenActivity.gcmMessageDataSource.get("sender = ? AND title = ?", new String[] { sender, title });
	}
}
