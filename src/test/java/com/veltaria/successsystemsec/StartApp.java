/*
 * Follows the launch path using only intents. The launch intent names the first activity, and its
 * next started intent names the second. Each activity is built by Robolectric from its intent, so
 * extras carry over. print() walks the content view depth first, adding two spaces of indent per
 * level.
 */
package com.veltaria.successsystemsec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (no test; the README runs it): opens the launcher activity as
 * Android would, lets the splash finish and prints the screen that it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + screen.getClass().getSimpleName() + ", waiting for the splash...");
		Intent next;
		// There is no time limit, so the loop runs until the first screen starts another one.
		while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
			Thread.sleep(100);
		}
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		if (view instanceof TextView) {
			// Every TextView subclass is printed with its text, and a checked CompoundButton, such
			// as a checkbox or radio button, is marked as checked.
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
					+ (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
