/*
 * Shows text in a fixed font read from the app's assets; every constructor calls setTF after the
 * superclass constructor, so the font replaces any typeface that a layout attribute or style set
 * during inflation.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyRiadProTextView extends TextView {

	public MyRiadProTextView(Context context) {
		super(context);
		setTF(context);
	}

	public MyRiadProTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTF(context);
	}

	public MyRiadProTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTF(context);
	}
	//you have to specify your default font here.
	public void setTF(Context ctx)
	{
		this.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/MyriadPro-Light.otf"));
	}
}
