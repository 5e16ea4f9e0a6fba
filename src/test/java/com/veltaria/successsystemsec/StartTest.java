/*
 * Checks the path from the splash through the mode chooser to the home screen. It covers the
 * splash's timed or touched hand-off, the chooser's mode buttons and network check, the home grid
 * per mode, and the About and Exit items. nextScreen() polls in real time because the splash hands
 * off only after a real wait.
 */
package com.veltaria.successsystemsec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Intent nextScreen(Activity activity, long waitMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMillis;
		Intent next;
		// Polls every 50 ms and returns null if nothing starts within waitMillis.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return next;
	}

	@Test
	public void splashOpensTheModeChooserAfterItsWaitOrAtOnceOnATouch() throws Exception {
		SplashScreen waiting = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Nothing starts in the first 2 seconds but the chooser starts within the next 3, so the
		// wait lies between 2 and 5 seconds, after which the splash finishes itself.
		assertNull(nextScreen(waiting, 2000));
		Intent next = nextScreen(waiting, 3000);
		assertEquals(MobileRechargeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(waiting.isFinishing());

		SplashScreen touched = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// A touch skips the wait, and the chooser starts within 500 ms.
		touched.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(MobileRechargeActivity.class.getName(), nextScreen(touched, 500).getComponent().getClassName());

		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
		// Back followed by destroy cancels the hand-off: nothing starts in 3.5 seconds, longer
		// than the wait that produced a start above.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		assertNull(nextScreen(left.get(), 3500));
	}

	private static Intent next(MobileRechargeActivity chooser, int mode) {
		// Resetting the mode to 0 shows that the click sets it, to 1 for SMS and 3 for GTALK.
		AppUtils.COMM_MODE = 0;
		chooser.findViewById(mode).performClick();
		chooser.findViewById(R.id.btn_next).performClick();
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void modeChooserOpensTheHomeScreenInTheChosenMode() {
		MobileRechargeActivity chooser = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		assertEquals(HomeScreenActivity.class.getName(), next(chooser, R.id.radioButtonSMS).getComponent().getClassName());
		assertEquals(1, AppUtils.COMM_MODE);

		chooser = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		assertEquals(HomeScreenActivity.class.getName(), next(chooser, R.id.radioButtonGTALK).getComponent().getClassName());
		assertEquals(3, AppUtils.COMM_MODE);

		chooser = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		ConnectivityManager network = (ConnectivityManager) chooser.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, choosing GTALK starts nothing, shows an alert, and leaves the
		// chooser open.
		shadowOf(network).setActiveNetworkInfo(null);
		assertNull(next(chooser, R.id.radioButtonGTALK));
		assertEquals("Intenet connection is not available.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(chooser.isFinishing());
	}

	private static void assertMenu(int mode, int items, String lastButOne, Integer[] icons) {
		GridView grid = AppScreens.home(mode).findViewById(R.id.gridView1);
		assertEquals(items, grid.getAdapter().getCount());
		for (int i = 0; i < items; i++) {
			ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageViewrecharge);
			assertTrue(icon.getDrawable() instanceof BitmapDrawable);
			// The icon must be a bitmap created from the same resource id as the mode's icon array
			// at that index.
			assertEquals(icons[i].intValue(), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// About Us is the last-but-one item in the grid.
		assertEquals(lastButOne, grid.getAdapter().getItem(items - 2));
	}

	@Test
	public void homeGridShowsTheModesMenuWithIcons() {
		// SMS mode shows 16 items and GTALK mode 15, each checked against its own icon array.
		assertMenu(1, 16, "About Us", HomeScreenActivity.menuImagesSMS);
		// a saved chat account, and no chat server to log in to
		AppScreens.preferences().edit().putString(AppUtils.GTALK_USERID_PREFERENCE, "shop1@gmail.com")
				.putString(AppUtils.GTALK_PASSWORD_PREFERENCE, "pw1").commit();
		assertMenu(3, 15, "About Us", HomeScreenActivity.menuImagesGTALK);
		// After the GTALK build, menuItems holds GTalk Setting at index 12.
		assertEquals("GTalk Setting", HomeScreenActivity.menuItems[12]);
	}

	@Test
	public void aboutUsAndExitOrHome() {
		HomeScreenActivity home = AppScreens.home(1);
		AppScreens.tap(home, "About Us");
		ViewGroup about = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("Success System", ((TextView) about.getChildAt(0)).getText().toString());

		AppScreens.tap(home, "Exit");
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Exit/Home", AppScreens.text(exit, R.id.textViewtitle1));
		// Cancel returns to the mode chooser and resets the mode to 1, even when it was 3.
		AppUtils.COMM_MODE = 3;
		AppScreens.click(exit, R.id.BTN_CANCEL1);
		assertEquals(MobileRechargeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, AppUtils.COMM_MODE);

		home = AppScreens.home(1);
		AppScreens.tap(home, "Exit");
		// OK finishes the home screen and starts nothing.
		AppScreens.click(ShadowDialog.getLatestDialog(), R.id.BTN_OK1);
		assertTrue(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
