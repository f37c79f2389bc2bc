/*
 * Resets image slots on long press: setLongClick attaches this one listener to each ImageView in
 * the list, and a long press restores add_pic and clears the view's tag.
 */
package com.cylelia.smartsubmit.ui.event;

import android.view.View;
import android.widget.ImageView;

import com.garvatra.smartsubmit.R;

import java.util.List;

public class ImageLongClick implements View.OnLongClickListener {
	private List<ImageView> imageViews;
	
	public ImageLongClick(List<ImageView> imgs){
		this.imageViews = imgs;
	}
	
	public void setLongClick(){
		for(int i=0;i<imageViews.size();i++)
		imageViews.get(i).setOnLongClickListener(this);
	}
	@Override
	public boolean onLongClick(View v) {
		((ImageView)v).setImageResource(R.drawable.add_pic);
		((ImageView)v).setTag(null);
		// Reports the long press as not consumed.
		return false;
	}

}
