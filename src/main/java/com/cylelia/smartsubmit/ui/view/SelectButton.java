/*
 * Gives a button a pressed look while it is touched. Once setIconBg has loaded two frame drawables
 * and two text colors, a touch down swaps the button to the green-filled, white-text style.
 * Lifting, cancelling or touching outside restores the outlined style.
 */
package com.cylelia.smartsubmit.ui.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.garvatra.smartsubmit.R;

public class SelectButton implements View.OnTouchListener {

    private Button name;
    private int bgIn, bgOn;
    private int txtIn, txtOn;

    public SelectButton(Button name) {
        this.name = name;
    }

    /**
     * Must run before enable or any touch, since until then the drawable and color fields hold 0
     * and enable would clear the background and make the text transparent.
     */
    public void setIconBg(Context context, int in, int on) {
        bgIn = R.drawable.frame_white_green;
        bgOn = R.drawable.frame_green_white;

        txtIn = context.getResources().getColor(R.color.text_green_deep);
        txtOn = context.getResources().getColor(R.color.white);
    }

    public void setOnTouch() {
        name.setOnTouchListener(this);
    }

    public void enable(boolean enable) {
        if (enable) {
            name.setTextColor(txtOn);
            name.setBackgroundResource(bgOn);
        } else {
            name.setBackgroundResource(bgIn);
            name.setTextColor(txtIn);
        }

    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        int id = arg1.getAction();
        Log.i("SelectView", "-----------" + id + "-----------");
        switch (id) {
            case MotionEvent.ACTION_DOWN:
                enable(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                enable(false);
            }
            break;
        }
        // Returning false leaves the event to the button, so its own press and click handling
        // still run.
        return false;
    }
}
