/*
 * Builds a square goal picker: a frame half the device width on each side, holding a SetGoalCircle
 * beneath a CustomCircularSeekbar of the same size, whose progress changes are only logged.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.Utils;

public class SetGoalCircleView extends FrameLayout {

	private Context mContext;
	public SetGoalCircleView(Context context) {
		super(context);
		mContext = context;
		// The context must be an Activity, since the cast fails otherwise; if the device width is
		// 1080, the frame is 540 by 540.
		int size = Utils.getDeviceWidth((Activity)mContext)/2;
		this.setLayoutParams(new LayoutParams(size, size));
		this.requestLayout();
		// Added first, so the FrameLayout draws it under the seekbar added below.
		addView(new SetGoalCircle(mContext));
		CustomCircularSeekbar seekbar = new CustomCircularSeekbar(mContext);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LogService.Log("SEEK", progress+" "+seekBar.getX()+" "+seekBar.getY()+"  s:"+seekBar.getScrollX()+" "+seekBar.getScrollY());
				
			}
		});
		addView(seekbar , new LayoutParams(size, size));
		
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
