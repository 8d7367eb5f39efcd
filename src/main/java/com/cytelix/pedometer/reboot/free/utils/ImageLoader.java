/*
 * Stores the context passed to its constructor and offers no methods, so it loads no images by
 * itself.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.content.Context;

/**
 * Image loader of the tips dialog frames; the frames show their images through BitmapManager, so
 * this loader only keeps the context it is made with.
 */
public class ImageLoader {
    private Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }
}
