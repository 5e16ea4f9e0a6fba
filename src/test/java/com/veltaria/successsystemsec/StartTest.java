package com.veltaria.successsystemsec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Intent nextScreen(Activity activity, long waitMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMillis;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return next;
	}

	@Test
	public void splashOpensTheModeChooserAfterItsWaitOrAtOnceOnATouch() throws Exception {
		SplashScreen waiting = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertNull(nextScreen(waiting, 2000));
		Intent next = nextScreen(waiting, 3000);
		assertEquals(MobileRechargeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(waiting.isFinishing());

		SplashScreen touched = Robolectric.buildActivity(SplashScreen.class).setup().get();
		touched.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(MobileRechargeActivity.class.getName(), nextScreen(touched, 500).getComponent().getClassName());
	}
}
