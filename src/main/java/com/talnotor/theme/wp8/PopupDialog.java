/*
 * Builds a dialog's whole view tree in code: a title, a scrollable message and an OK/Cancel button
 * row on a dark background, shown full width at the top of the window. Every part starts hidden
 * and becomes visible only when its setter is called, and the setters return the dialog so calls
 * can be chained before show. Each button first dismisses the dialog and then runs the caller's
 * listener, and dismiss in turn notifies an optional DialogDismiss callback. The tree is built
 * once in the constructor and attached as content in onStart.
 */
package com.talnotor.theme.wp8;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnotor.wp8.theme.t20130702171724.R;

public class PopupDialog extends Dialog {

	private Button mBtnOk, mBtnCancel;
	private LinearLayout mMainLayout;
	private TextView mTvTitle, mTvMessage;
	/**
	 * Fixed in the constructor before initView reads them; 0xff313131 is an opaque dark grey.
	 */
	private int mTextColor, mBackgroundColor;
	/**
	 * Optional; notified after every dismiss, including those triggered by the buttons.
	 */
	private DialogDismiss mDialogDismiss;
	private Context mContext;

	public PopupDialog(Context context) {
		// Uses the dialog style from the app's resources.
		this(context, R.style.dialog);
	}

	public PopupDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mTextColor = Color.WHITE;
		mBackgroundColor = 0xff313131;
		initView();
		// Full screen width, height fitted to the content, anchored to the top of the screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.TOP);
		// The back key cancels the dialog, but touches outside its window do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attaches the single tree built by initView each time the dialog starts.
		setContentView(mMainLayout);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// 20 dp converted to pixels, e.g. 40 px at density 2.0; half of it spaces the buttons.
		int padding = (int) getDimension(20);
		// Must run before any content is set, which here happens only in onStart.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMainLayout = new LinearLayout(mContext);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		mMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mMainLayout.setBackgroundColor(mBackgroundColor);
		mMainLayout.setPadding(padding, padding, padding, padding);

		mTvTitle = new TextView(mContext);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTvTitle.setTextColor(mTextColor);
		mTvTitle.setSingleLine(true);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Minimum width is the full screen width in pixels, so the text views do not shrink to
		// their text.
		mTvTitle.setMinWidth(mContext.getResources().getDisplayMetrics().widthPixels);

		mTvMessage = new TextView(mContext);
		mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTvMessage.setTextColor(mTextColor);
		mTvMessage.setSingleLine(false);
		mTvMessage.setMinWidth(mContext.getResources().getDisplayMetrics().widthPixels);

		LinearLayout centerLinear = new LinearLayout(mContext);
		centerLinear.setOrientation(LinearLayout.VERTICAL);
		centerLinear.addView(mTvMessage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// A long message scrolls inside this view instead of growing the dialog.
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(centerLinear);
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout buttonLayout = new LinearLayout(mContext);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonLayout.setGravity(Gravity.CENTER);
		mBtnOk = new Button(mContext);
		mBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mBtnOk.setPadding(0, padding / 2, 0, padding / 2);
		mBtnOk.setTextColor(getSelectorTextColor());
		mBtnOk.setBackgroundResource(getSelectorButton());
		mBtnOk.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mBtnCancel = new Button(mContext);
		mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mBtnCancel.setPadding(0, padding / 2, 0, padding / 2);
		mBtnCancel.setTextColor(getSelectorTextColor());
		mBtnCancel.setBackgroundResource(getSelectorButton());
		mBtnCancel.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Weight 1 on each button splits the row's spare width equally; their inner margins add up
		// to one full padding between them, e.g. 20 px + 20 px at density 2.0.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 0, padding / 2, 0);
		buttonLayout.addView(mBtnOk, params);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(padding / 2, 0, 0, 0);
		buttonLayout.addView(mBtnCancel, params);

		// Weight 1f gives the scroll area the vertical space left after the title and the buttons.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		params.setMargins(0, 0, 0, padding);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 0, 0, padding);
		mMainLayout.addView(mTvTitle, params2);
		mMainLayout.addView(scrollView, params);
		mMainLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Everything starts hidden; each setter below reveals its part, so an unset button takes
		// no space in the row.
		mTvTitle.setVisibility(View.GONE);
		mTvMessage.setVisibility(View.GONE);
		mBtnOk.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);

	}

	public PopupDialog setTitle(String text) {
		mTvTitle.setText(text);
		mTvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setMsg(String msg) {
		mTvMessage.setText(msg);
		mTvMessage.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The wrapper dismisses before the caller's listener runs, and a null listener only dismisses.
	 */
	public PopupDialog setOkButton(String text,
			final View.OnClickListener listener) {
		mBtnOk.setText(text);
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		mBtnOk.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setCancelButton(String text,
			final View.OnClickListener listener) {
		mBtnCancel.setText(text);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		mBtnCancel.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public void dismiss() {
		// The base dismissal runs first, then the optional callback.
		super.dismiss();
		if (mDialogDismiss != null) {
			mDialogDismiss.onDismiss();
		}
	}

	public PopupDialog setDialogDismiss(DialogDismiss l) {
		mDialogDismiss = l;
		return this;
	}

	/**
	 * Black text in focused, selected and pressed states, white when the button is merely enabled.
	 */
	private ColorStateList getSelectorTextColor() {
		return getColor(Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE,
				Color.BLACK);
	}

	private int getSelectorButton() {
		return R.drawable.white_button;
	}

	private float getDimension(float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				mContext.getResources().getDisplayMetrics());
	}

	/**
	 * Pairs each colour with the state set at the same index. The first matching set wins, so the
	 * specific enabled combinations must come before the plain enabled entry, which would
	 * otherwise match every enabled button and hide them.
	 */
	private ColorStateList getColor(int focuse, int select, int pressed,
			int normal, int disabled) {

		final int[] colors = new int[] { focuse, select, pressed, normal,
				disabled };
		final int[][] states = new int[][] {
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, // 0 按钮可用并且获取焦点
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_selected }, // 1 按钮可用并且被选中
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed }, // 2 按钮可用并且被点击
				new int[] { android.R.attr.state_enabled }, // 3 按钮可用
				new int[] { -android.R.attr.state_checkable }, // 4 按钮不可勾选
		};
		return new ColorStateList(states, colors);
	}

	/**
	 * Callback run from dismiss once the dialog has been dismissed.
	 */
	public static interface DialogDismiss {
		void onDismiss();
	}

}
