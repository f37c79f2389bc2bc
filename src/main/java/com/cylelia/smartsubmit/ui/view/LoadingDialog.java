/*
 * Builds a borderless loading dialog in code: a 55dp spinning loading image, optionally with a
 * white percent label. Depending on the constructor, image and label sit side by side (init) or
 * stacked in the center (init1). showPersent and getPersent write and read that label, and every
 * key press is swallowed, with back dismissing the dialog.
 */
package com.cylelia.smartsubmit.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;

public class LoadingDialog extends Dialog {
    /**
     * Read only while init or init1 builds the layout, so changing it later through setShow
     * neither adds nor removes the label.
     */
    private boolean showPersent;
    private TextView text;
    Context context;

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * init runs while showPersent still holds its default false, so this dialog gets no label and
     * getPersent returns "0".
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    public LoadingDialog(Context context, boolean showPersent, int theme) {
        super(context, theme);
        this.context = context;
        // The flag is stored before init1 runs so that the label is created when it is true.
        this.showPersent = showPersent;
        init1();
    }

    void init() {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setMinimumHeight(60);
        contentView.setGravity(Gravity.CENTER);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setBackgroundResource(R.color.transparent);

        ImageView image = new ImageView(context);
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_55);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_55);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.loading);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_repeat);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        image.setAnimation(anim);
        contentView.addView(image);
        if (showPersent) {
            text = new TextView(context);
            text.setTextColor(context.getResources().getColor(android.R.color.white));
            // getDimensionPixelSize has already turned sp_10 into pixels, so the size is applied
            // in PX units to avoid scaling it a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_10));
            contentView.addView(text);
        }
        setContentView(contentView);
    }

    void init1() {
        RelativeLayout contentView = new RelativeLayout(context);
        contentView.setMinimumHeight(60);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundResource(R.color.transparent);

        ImageView image = new ImageView(context);
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_55);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_55);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.loading);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_repeat);
        // Repeat is forced to restart indefinitely here, whatever the animation resource itself
        // sets.
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        image.setAnimation(anim);
        contentView.addView(image);
        if (showPersent) {
            text = new TextView(context);
            text.setTextColor(context.getResources().getColor(android.R.color.white));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_10));
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both image and label are centered in the RelativeLayout, so the label sits over the
            // middle of the spinning image.
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            text.setLayoutParams(params1);
            contentView.addView(text);
        }
        setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        // Returning true consumes every key, so the dialog's default key handling never runs and
        // only back has an effect.
        return true;
    }

    public void setShow(boolean isShow) {
        this.showPersent = isShow;
    }

    public void showPersent(String persent) {
        if (text != null) {
            text.setText(persent);
        }
    }

    /**
     * Returns the label text trimmed, or "0" when no label was built.
     */
    public String getPersent() {
        if (text != null) {
            return text.getText().toString().trim();
        }
        return "0";
    }
}
