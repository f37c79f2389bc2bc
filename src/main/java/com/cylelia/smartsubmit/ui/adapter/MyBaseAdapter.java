/*
 * Base class for the list adapters here, adding a helper that stripes rows by position.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter{

    /**
     * 按行号奇偶设置交替背景色
     */
    public void changeViewBackground(int position, View contentView){

        // For a ViewGroup its first child is tinted; a plain view, or a group with no children, is
        // tinted itself.
        View contentView2 = null;
        if (contentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) contentView;
            contentView2 = viewGroup.getChildAt(0);
        }

        if (contentView2 == null) {
            contentView2 = contentView;
        }

        // Even positions get white and odd ones gray, e.g. position 3 gives 3 % 2 = 1 and #CCCCCC.
        if (position%2 == 0) {
            contentView2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            contentView2.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
    }


}
