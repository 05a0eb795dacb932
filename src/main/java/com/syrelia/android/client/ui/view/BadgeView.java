/*
 * A TextView styled as a red rounded label that stays hidden until show() is called. The first
 * show() moves the target into a new FrameLayout, placed at the target's old index with its old
 * layout params, and adds the badge on top. Every show() then sets the corner gravity and margins;
 * hide() only sets GONE. The target must already have a ViewGroup parent when show() first runs.
 */
package com.syrelia.android.client.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count drawn over a corner of a target view. On its first show() the target is
 * wrapped, in its own place, in a FrameLayout that also holds the badge.
 */
public class BadgeView extends TextView {

	private View target;
	/**
	 * 1 top left, 2 top right, 3 bottom left, 4 bottom right.
	 */
	private int badgePosition = 2;
	/**
	 * Applied to all four sides; it is 0 until set, so by default the badge sits against the
	 * corner.
	 */
	private int badgeMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		// Converts dp values to pixels: on a screen with density 2, the corner radius is 16 px and
		// the side padding is 10 px.
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	/**
	 * @param badgeMargin the distance from the target's edges, in pixels
	 */
	public void setBadgeMargin(int badgeMargin) {
		this.badgeMargin = badgeMargin;
	}

	public void show() {
		// A null parent means the badge has not been placed yet; after wrapping, its parent is the
		// frame, so the wrapping happens only once.
		if (getParent() == null) {
			wrapTarget();
		}
		// Positions 1 and 2 are top and 3 and 4 are bottom; even positions are right and odd ones
		// left. For example, 3 gives BOTTOM (3 > 2) and LEFT (3 % 2 = 1). A value outside 1 to 4,
		// such as 5, falls to bottom left.
		int gravity = (badgePosition <= 2 ? Gravity.TOP : Gravity.BOTTOM)
				| (badgePosition % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		params.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
		setLayoutParams(params);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void wrapTarget() {
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and the params are read before the target is removed, so the frame takes
		// exactly the target's old slot.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);

		FrameLayout frame = new FrameLayout(getContext());
		// The target fills the frame, and the badge is added after it so that it draws on top.
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this);
		parent.addView(frame, index, targetParams);
	}
}
