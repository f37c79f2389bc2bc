/*
 * Styles a layout, icon and label as one selectable item with three looks: enabled (In), pressed
 * (On) and disabled (Nor). setIconBg must fill the resources first. enable switches between the
 * enabled and disabled looks, and the touch listener on the layout toggles between pressed and
 * enabled.
 */
package com.cylelia.smartsubmit.ui.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;

public class SelectView implements View.OnTouchListener {

	private View layout, icon;
	private TextView name;
	private int bgIn, bgOn, bgNor;
	private int txtIn, txtOn, txtNor;
	private int iconIn, iconOn, iconNor;

	public SelectView(View layout, View icon, TextView name) {
		this.layout = layout;
		this.icon = icon;
		this.name = name;
	}

	/**
	 * The icon resources come from the caller, while the frames and text colors are fixed.
	 */
	public void setIconBg(Context context, int in, int on, int nor) {
		iconIn = in;
		iconOn = on;
		iconNor = nor;
		bgIn = R.drawable.frame_white_green;
		bgOn = R.drawable.frame_green_white;
		bgNor = R.drawable.frame_white;

		txtIn = context.getResources().getColor(R.color.text_green_deep);
		txtOn = context.getResources().getColor(R.color.white);
		txtNor = context.getResources().getColor(R.color.gray_slight);
	}

	public void setOnTouch() {
		layout.setOnTouchListener(this);
	}

	/**
	 * Also sets each view's enabled flag; Android passes touches to a touch listener only while
	 * its view is enabled, so presses do not restyle a disabled item.
	 */
	public void enable(boolean enable) {
		layout.setEnabled(enable);
		icon.setEnabled(enable);
		name.setEnabled(enable);
		if (enable) {
			layout.setBackgroundResource(bgIn);
			icon.setBackgroundResource(iconIn);
			name.setTextColor(txtIn);
		} else {
			layout.setBackgroundResource(bgNor);
			icon.setBackgroundResource(iconNor);
			name.setTextColor(txtNor);
		}
	}

	/**
	 * Release always restores the enabled look, not the disabled one.
	 */
	public void touch(boolean isDown) {
		if (isDown) {
			layout.setBackgroundResource(bgOn);
			icon.setBackgroundResource(iconOn);
			name.setTextColor(txtOn);
		} else {
			layout.setBackgroundResource(bgIn);
			icon.setBackgroundResource(iconIn);
			name.setTextColor(txtIn);
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		int id = arg1.getAction();
		Log.i("SelectView", "-----------" + id + "-----------");
		switch (id) {
		case MotionEvent.ACTION_DOWN:
			touch(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE: {
			touch(false);
		}
			break;
		}
		return false;
	}
}
