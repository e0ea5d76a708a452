/*
 * Applies the bundled theme by handing it to one of several launcher packages, and otherwise asks
 * the user to install one. On creation, openLauncher reads the grid cell count from the first
 * theme asset through ThemeHelper. It then probes candidate packages in an order that depends on
 * that count, starts the first installed one with this app's package name as an extra, and
 * finishes itself on success. If that fails, the apply button retries and then opens a
 * PopupDialog, whose message and install target come from the state openLauncher left in mPk,
 * mInstalled, mAppName and mCellCount. getThemeNames and getThemeBitmap give callers the theme
 * names and images.
 */
package com.talnotor.theme.wp8;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talnotor.wp8.theme.t20130702171724.R;

import java.io.DataInputStream;
import java.io.IOException;

public class MainActivity extends Activity {

	private ThemeHelper mThemeHelper;
	/**
	 * Set only when openLauncher found an installed candidate; openDialog then offers that package
	 * instead of a default.
	 */
	private boolean mInstalled;
	/**
	 * Package probed last by openLauncher; it stays at the last candidate tried even when none is
	 * installed.
	 */
	private String mPk;
	private String mAppName;
	/**
	 * Grid cell count read from the first theme file; ThemeHelper yields 4 when the header cannot
	 * supply one.
	 */
	private int mCellCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThemeHelper = new ThemeHelper();
		// On success openLauncher has already called finish, so no layout is set.
		if (!openLauncher()) {
			setContentView(R.layout.act_main);
			findViewById(R.id.btn_apply).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!openLauncher()) {
								openDialog();
							}
						}
					});
		}
	}

	public String[] getThemeNames(Context context) {
		return context.getResources().getStringArray(R.array.names);
	}

	public Bitmap getThemeBitmap(Context context, Integer type, Boolean scale) {
		return getThemeBitmap(context, type, scale, 0);
	}

	public Bitmap getThemeBitmap(Context context, Integer type, Boolean scale,
			Integer index) {
		// mThemeHelper is only assigned in onCreate, so a call made before that needs its own
		// instance.
		if (mThemeHelper == null) {
			mThemeHelper = new ThemeHelper();
		}
		// A null stream (no matching asset) makes getSaveBitmap return null; getSaveBitmap also
		// closes the stream it is given.
		DataInputStream dis = getDataStream(context, index);
		return mThemeHelper.getSaveBitmap(dis, type, scale);
	}

	/**
	 * Opens the index-th asset whose name ends with the theme suffix, counting only matching names
	 * in the order AssetManager.list returns them; e.g. for [a.anall, b.png, c.anall], index 1
	 * gives c.anall. Returns null when no such asset exists or listing or opening fails.
	 */
	public DataInputStream getDataStream(Context context, Integer index) {
		DataInputStream dis = null;
		String file = "";
		AssetManager am = context.getAssets();
		try {
			String[] list = am.list("");
			int theme_file = 0;
			for (String tmp : list) {
				if (!TextUtils.isEmpty(tmp)) {
					if (tmp.endsWith(ThemeHelper.THEME_FILE_SUFFIX)) {
						if (theme_file == index) {
							file = tmp;
							break;
						}
						// Only theme files advance the counter, so other assets never shift the
						// index.
						theme_file++;
					}
				}
			}
		} catch (IOException e) {
		}
		if (!TextUtils.isEmpty(file)) {
			try {
				dis = new DataInputStream(am.open(file));
			} catch (IOException e) {
			}
		}
		return dis;
	}

	private boolean openLauncher() {
		mPk = "com.lx.launcher8pro2";
		PackageInfo pi = null;
		
		// The probe order below depends on this count: a count of 6 uses one order and any other
		// count uses another, after the same first candidate.
		mCellCount = mThemeHelper.getCellCount(getDataStream(this, 0));
		pi = getPackageInfo();
		if (pi == null) {
			if (mCellCount == 6) {
				mPk = "com.lexun.home";
				pi = getPackageInfo();
				if (pi == null) {
					mPk = "com.lx.launcher";
					pi = getPackageInfo();
					if (pi == null) {
						mPk = "com.lx.launcher8";
						pi = getPackageInfo();
					}
				}
			} else {
				mPk = "com.lx.launcher8";
				pi = getPackageInfo();
				if (pi == null) {
					mPk = "com.lexun.home";
					pi = getPackageInfo();
					if (pi == null) {
						mPk = "com.lx.launcher";
						pi = getPackageInfo();
					}
				}
			}
		}
		if (null != pi) {
			mInstalled = true;
			mAppName = (String) pi.applicationInfo.loadLabel(getPackageManager());
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// Passes this app's package name to the launcher under EXTRAL_PACKAGE.
			intent.putExtra(ThemeHelper.EXTRAL_PACKAGE, getPackageName());
			try {
				// The target activity is derived from the package, e.g. package p gives
				// p.setting.ThemeDetailAct; if it cannot be started, false is returned with
				// mInstalled still true.
				intent.setComponent(new ComponentName(mPk, mPk
						+ ".setting.ThemeDetailAct"));
				startActivity(intent);
			} catch (Exception e) {
				return false;
			}
			finish();
			return true;

		}
		return false;
	}

	/**
	 * Offers the launcher that openLauncher detected if there is one, else a default package and
	 * name picked by cell count.
	 */
	private void openDialog() {
		String packagename = "com.lx.launcher8";
		String appName = "Launcher 8 free";
		if (mCellCount == 6) {
			packagename = "com.lx.launcher8pro2";
			appName = "Launcher 8 pro";
		}
		final String launcherPk = mInstalled ? mPk : packagename;
		final String launcherName = mInstalled ? mAppName : appName;
		int dialogMsg;
		// Two of the candidates get a different message resource; both resources take the launcher
		// name as their format argument.
		if ("com.lexun.home".equals(launcherPk)
				|| "com.lx.launcher".equals(launcherPk)) {
			dialogMsg = R.string.install_launcher_2;
		} else {
			dialogMsg = R.string.install_launcher;
		}
		PopupDialog dialog = new PopupDialog(this);
		dialog.setTitle(getString(R.string.tips))
				.setMsg(String.format(getString(dialogMsg), launcherName))
				.setOkButton(getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Those same two packages are fetched from a direct download link; an
						// empty string means the app store is used instead.
						String downloadUrl = "";
						if ("com.lexun.home".equals(launcherPk)) {
							downloadUrl = "http://download.example/download/wap/1_89285";
						} else if ("com.lx.launcher".equals(launcherPk)) {
							downloadUrl = "http://download.example/download/wap/1_40340";
						}

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							if (downloadUrl == "") {
								// Restricts the view intent to the store app so the market URI
								// opens there.
								intent.setPackage("com.android.vending");
								intent.setData(Uri.parse("market://details?id="
										+ launcherPk));
							} else {
								intent.setData(Uri.parse(downloadUrl));
							}
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// With a direct link the only fallback is a toast asking for a
							// browser.
							if (downloadUrl != "") {
								ToastUtils.show(MainActivity.this,
										getString(R.string.install_browser));
							} else {
								try {
									// Clears the package restriction so any installed handler can
									// open the web listing of the same package.
									intent.setPackage(null);
									intent.setData(Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ launcherPk));
									startActivity(intent);
								} catch (ActivityNotFoundException e2) {
									ToastUtils
											.show(MainActivity.this,
													getString(R.string.install_browser));
								}

							}

						}
					}
				}).setCancelButton(getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * Looks up mPk, so callers set mPk first; returns null when that package is not installed.
	 */
	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(mPk, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
