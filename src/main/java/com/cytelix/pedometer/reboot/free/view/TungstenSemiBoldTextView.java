/*
 * Shows text in a fixed font read from the app's assets; each of the three constructors calls
 * setTF once the superclass constructor has run, and setTF can be called again to reapply the
 * font.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TungstenSemiBoldTextView extends TextView {

	public TungstenSemiBoldTextView(Context context) {
		super(context);
		setTF(context);
	}

	public TungstenSemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTF(context);
	}

	public TungstenSemiBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTF(context);
	}
	
	public void setTF(Context ctx)
	{
		this.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Tungsten-Semibold.otf"));
	}
}
