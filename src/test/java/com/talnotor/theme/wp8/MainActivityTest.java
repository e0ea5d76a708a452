/*
 * Drives the theme's main activity under Robolectric to check which launcher it hands the theme
 * to. It also checks what the Apply screen and install dialog do when no suitable launcher can
 * take the theme. Launchers are faked by installing bare packages through the shadow package
 * manager. Outcomes are read back from the queue of started activities, the latest dialog and the
 * latest toast. The helpers build on each other: apply clicks the button, ok also clicks the
 * dialog's OK and returns the intent that follows, and handedTo checks a completed hand-off.
 */
package com.talnotor.theme.wp8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.List;

import com.talnotor.wp8.theme.t20130702171724.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Installs a package with a label, as a launcher on the phone. */
	static void install(String pk, String label) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pk;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pk;
		pi.applicationInfo.nonLocalizedLabel = label;
		// The package then shows up in lookups through the application's package manager, and it
		// stays for the rest of the test, so repeated calls add up.
		shadowOf(context().getPackageManager()).installPackage(pi);
	}

	private static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The launcher that the theme was handed to. */
	private static String handedTo(MainActivity activity) {
		// Each call takes the oldest recorded start off the shadow's queue; it is null if nothing
		// was started, and then the next line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ComponentName launcher = intent.getComponent();
		// A hand-off targets ThemeDetailAct inside the chosen launcher's own package, names this
		// theme's package in the extral_package extra and finishes the activity.
		assertEquals(launcher.getPackageName() + ".setting.ThemeDetailAct", launcher.getClassName());
		assertEquals("com.talnotor.wp8.theme.t20130702171724", intent.getStringExtra("extral_package"));
		assertTrue(activity.isFinishing());
		return launcher.getPackageName();
	}

	/** Clicks Apply and returns the install dialog it opens. */
	private static Dialog apply(MainActivity activity) {
		activity.findViewById(R.id.btn_apply).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static Intent ok(MainActivity activity) {
		Dialog dialog = apply(activity);
		// With title and message shown, the views run title, message, OK, Cancel, so index 2 is
		// OK.
		PopupDialogTest.shown(dialog).get(2).performClick();
		assertFalse(dialog.isShowing());
		// Null when the click started nothing, as happens when a start fails with activity checks
		// on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void checkActivities(boolean check) {
		// When true, Robolectric throws on starting an intent that no installed activity resolves
		// instead of recording it; the tests use this to make the store, a browser or a launcher
		// screen appear missing.
		shadowOf(context()).checkActivities(check);
	}

	@Test
	public void handsTheThemeToAnInstalledLauncher() {
		install("com.lx.launcher8", "Launcher 8");
		assertEquals("com.lx.launcher8", handedTo(start()));
	}

	@Test
	public void choosesTheLauncherInTheCodesOrder() {
		// Packages accumulate, so each one must win over every earlier one: the array runs from
		// least to most preferred. Activity checks are off, so the start is recorded even though
		// these bare packages declare no activities.
		String[] order = { "com.lx.launcher", "com.lexun.home", "com.lx.launcher8", "com.lx.launcher8pro2" };
		for (String pk : order) {
			install(pk, pk);
			assertEquals(pk, handedTo(start()));
		}
	}

	@Test
	public void applyScreenOpensTheInstallDialogThenRetries() {
		MainActivity activity = start();
		assertFalse(activity.isFinishing());
		assertEquals("Apply theme", ((TextView) activity.findViewById(R.id.btn_apply)).getText());
		assertEquals(Arrays.asList("tips", "This theme needs Launcher 8 free. Install it now?", "OK", "Cancel"),
				PopupDialogTest.texts(apply(activity)));
		// The activity stayed open, so a second Apply checks the installed launchers again and now
		// hands off.
		install("com.lx.launcher8", "Launcher 8");
		apply(activity);
		assertEquals("com.lx.launcher8", handedTo(activity));
	}

	@Test
	public void okOpensTheStoreThenTheWebPageThenAToast() {
		MainActivity activity = start();
		Intent intent = ok(activity);
		assertEquals("com.android.vending", intent.getPackage());
		assertEquals("market://details?id=com.lx.launcher8", intent.getDataString());

		// With checks on, nothing resolves the store intent, so OK falls back to the web page;
		// that fails too and ends in a toast.
		checkActivities(true);
		assertNull(ok(activity));
		assertEquals("Please install a web browser first.", ShadowToast.getTextOfLatestToast());

		String web = "https://play.google.com/store/apps/details?id=com.lx.launcher8";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		// Once a browser resolves the web page, the fallback succeeds, and unlike the store intent
		// it names no package.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		intent = ok(activity);
		assertNull(intent.getPackage());
		assertEquals(web, intent.getDataString());
	}

	@Test
	public void anOldLauncherThatCannotOpenTheThemeIsUpdatedFromItsPage() {
		// Checks go on before start: com.lexun.home declares no ThemeDetailAct, so the hand-off
		// fails and the activity stays open, and the dialog then names the package by its label.
		checkActivities(true);
		install("com.lexun.home", "Home");
		MainActivity activity = start();
		assertFalse(activity.isFinishing());
		List<String> texts = PopupDialogTest.texts(apply(activity));
		assertEquals("Home can't open this theme. Install the new Launcher 8 now?", texts.get(1));
		assertNull(ok(activity));
		assertEquals("Please install a web browser first.", ShadowToast.getTextOfLatestToast());
		// With checks off the start is recorded, showing that an old launcher is sent to a
		// download page rather than to the store.
		checkActivities(false);
		assertEquals("http://download.example/download/wap/1_89285", ok(activity).getDataString());
	}

	/** MainActivity with a theme file for 6 cells. */
	public static class SixCells extends MainActivity {

		@Override
		public DataInputStream getDataStream(Context context, Integer dex) {
			// Ignores both arguments and returns a version 10 theme file with 6 cells and 4
			// images.
			return ThemeHelperTest.theme(10, 6, 4);
		}
	}

	@Test
	public void sixCellThemesAskForTheProLauncher() {
		MainActivity activity = Robolectric.buildActivity(SixCells.class).setup().get();
		assertEquals("This theme needs Launcher 8 pro. Install it now?", PopupDialogTest.texts(apply(activity)).get(1));
		// Six cells also switch the store target to the pro package.
		assertEquals("market://details?id=com.lx.launcher8pro2", ok(activity).getDataString());
		// Free Launcher 8 is installed but passed over for com.lx.launcher, which the six-cell
		// theme is handed to.
		install("com.lx.launcher8", "Launcher 8");
		install("com.lx.launcher", "Launcher");
		apply(activity);
		assertEquals("com.lx.launcher", handedTo(activity));
	}

	@Test
	public void givesTheLauncherTheThemeNames() {
		assertArrayEquals(new String[] { "WP8" }, new MainActivity().getThemeNames(context()));
	}

	@Test
	public void givesTheLauncherTheThemeImages() {
		MainActivity activity = new MainActivity();
		// Scaled sizes are a quarter of each side: for example, 48x48 becomes 12x12 and 96x64
		// becomes 24x16.
		String[] sizes = { "48x48", "48x8", "96x64", "64x96" };
		String[] scaled = { "12x12", "12x2", "24x16", "16x24" };
		for (int type = 0; type < 4; type++) {
			assertEquals(sizes[type], ThemeHelperTest.size(activity.getThemeBitmap(context(), type, false)));
			assertEquals(scaled[type], ThemeHelperTest.size(activity.getThemeBitmap(context(), type, true)));
		}
		// Type 4 is past the four images and gives null, and so does the four-argument overload
		// with 1 as its last argument.
		assertNull(activity.getThemeBitmap(context(), 4, false));
		assertNull(activity.getThemeBitmap(context(), 0, false, 1));
	}
}
