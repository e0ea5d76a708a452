/*
 * Runs the theme's main activity under Robolectric and prints what it does, without asserting
 * anything. If the launcher system property is set, a package of that name is installed first,
 * under the label Launcher 8. The activity then either hands the theme to a launcher, which is
 * printed with its component and extral_package extra, or stays open. If it stays open, Apply is
 * clicked and the dialog's title and message are printed. Last, it prints the theme names and the
 * unscaled and scaled bitmap sizes for image types 0 to 3.
 */
package com.talnotor.theme.wp8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.talnotor.wp8.theme.t20130702171724.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays a Launcher 8 app for the theme: mvn -q test -Dtest=LauncherExample [-Dlauncher=package]
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

	@Test
	public void run() {
		String launcher = System.getProperty("launcher");
		if (launcher != null) {
			MainActivityTest.install(launcher, "Launcher 8");
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null means nothing was started, so no launcher took the theme and the Apply screen is
		// still showing.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null) {
			System.out.println("handed over: " + intent.getComponent().flattenToString()
					+ " extral_package=" + intent.getStringExtra("extral_package"));
		} else {
			activity.findViewById(R.id.btn_apply).performClick();
			// Index 0 is the dialog's title and index 1 its message, in the order PopupDialogTest
			// collects visible text views.
			List<String> texts = PopupDialogTest.texts(ShadowDialog.getLatestDialog());
			System.out.println("dialog: " + texts.get(0) + ": " + texts.get(1));
		}
		Context theme = RuntimeEnvironment.getApplication();
		// The helper is not run through an activity lifecycle, so the application context is
		// passed in explicitly.
		MainActivity helper = new MainActivity();
		System.out.println("names: " + String.join(", ", helper.getThemeNames(theme)));
		// Types 0 to 3 are the only ones with an image; the tests expect null for type 4.
		for (int type = 0; type < 4; type++) {
			System.out.println("type " + type + ": " + ThemeHelperTest.size(helper.getThemeBitmap(theme, type, false))
					+ ", scaled " + ThemeHelperTest.size(helper.getThemeBitmap(theme, type, true)));
		}
	}
}
