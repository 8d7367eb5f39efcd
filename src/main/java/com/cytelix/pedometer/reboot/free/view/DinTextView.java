/*
 * Shows text in a fixed font read from the app's assets: each of the three constructors runs the
 * superclass constructor, then setTF, which builds a typeface from the asset and applies it.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DinTextView extends TextView {

	public DinTextView(Context context) {
		super(context);
		setTF(context);
	}

	public DinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTF(context);
	}

	public DinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTF(context);
	}
	
	public void setTF(Context ctx)
	{
		this.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/DINEngschriftStd.otf"));
	}
}
