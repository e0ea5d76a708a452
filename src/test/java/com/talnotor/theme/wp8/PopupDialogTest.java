/*
 * Checks the custom popup dialog in two ways. First, only the title, message and buttons that were
 * set are shown. Second, a button click dismisses the dialog and runs its dismiss callback before
 * calling that button's listener. The static helpers, which the activity tests also use, read a
 * shown dialog back as its visible text views in layout order.
 */
package com.talnotor.theme.wp8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest {

	/** The visible text views of a dialog: title, message and buttons in order. */
	static List<TextView> shown(Dialog dialog) {
		List<TextView> views = new ArrayList<TextView>();
		// Walks the whole window tree, starting from its decor view.
		collect(dialog.getWindow().getDecorView(), views);
		return views;
	}

	static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : shown(dialog)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	private static void collect(View view, List<TextView> views) {
		// An invisible or gone view is dropped together with its whole subtree, which is how parts
		// that were never set stay out of the list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so they are collected too, alongside title and message, in
		// depth-first child order.
		if (view instanceof TextView) {
			views.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), views);
			}
		}
	}

	/**
	 * Each test instance builds a fresh activity to host its dialogs.
	 */
	private final Activity mActivity = Robolectric.setupActivity(Activity.class);

	@Test
	public void showsOnlyThePartsThatWereSet() {
		PopupDialog dialog = new PopupDialog(mActivity).setTitle("tips");
		dialog.show();
		assertEquals(Arrays.asList("tips"), texts(dialog));
		dialog = new PopupDialog(mActivity).setMsg("msg").setCancelButton("Cancel", null);
		dialog.show();
		assertEquals(Arrays.asList("msg", "Cancel"), texts(dialog));
	}

	@Test
	public void buttonsCloseTheDialogBeforeCallingTheirListener() {
		// With no title or message set, index 0 is OK and index 1 is Cancel, so the loop tries
		// both buttons.
		for (int button = 0; button < 2; button++) {
			final List<String> calls = new ArrayList<String>();
			final PopupDialog dialog = new PopupDialog(mActivity);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					calls.add(((TextView) v).getText() + (dialog.isShowing() ? " open" : " closed"));
				}
			};
			dialog.setOkButton("OK", listener).setCancelButton("Cancel", listener)
					.setDialogDismiss(new PopupDialog.DialogDismiss() {

						@Override
						public void onDismiss() {
							calls.add("dismissed");
						}
					}).show();
			TextView clicked = shown(dialog).get(button);
			clicked.performClick();
			assertFalse(dialog.isShowing());
			// Dismissal and its callback come first, and the listener then already sees the dialog
			// closed.
			assertEquals(Arrays.asList("dismissed", clicked.getText() + " closed"), calls);
		}
	}
}
