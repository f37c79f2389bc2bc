/*
 * A full-width popup inflated from the alert_dialog layout. The caller's single listener gets
 * clicks from both the take and the pick buttons, so it must tell them apart by view id. The
 * cancel button is wired here and only dismisses the popup.
 */
package com.cylelia.smartsubmit.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvatra.smartsubmit.R;

/**
 * The bottom popup that offers to take a photo or pick one; the listener gets the take and pick
 * clicks, cancel closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		// The final true makes the popup focusable, so it receives key and touch input while it is
		// shown.
		super(LayoutInflater.from(context).inflate(R.layout.alert_dialog, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setAnimationStyle(R.style.PopupAnimation);
		// ColorDrawable(0) is fully transparent, so only the layout's own views are visible.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
