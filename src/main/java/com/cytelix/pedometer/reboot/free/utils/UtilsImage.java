/*
 * Caches bitmaps as PNG files in a private app directory named after the app name string. A file's
 * name is the part of the URL after its last "/" plus ".png", so "a/b/pic" is stored as "pic.png".
 * saveBitmapToFile and getFile build the same path, which lets loadBitmap find what was saved.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cytelix.pedometer.reboot.free.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilsImage {

    public static File getFolder(Context context) {
        return context.getApplicationContext().getDir(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * The whole PNG is compressed into memory first and then written in one call; PNG is lossless,
     * so the quality value 100 has no effect. Failures are only printed, and the caller is not
     * told.
     */
    public static void saveBitmapToFile(Context context, String imageUrl, Bitmap bitmap) {
        FileOutputStream fos = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        File myDirectory = getFolder(context);
        // A URL with no "/" keeps its whole text, since lastIndexOf returns -1 and the substring
        // starts at 0.
        imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
        String pathname = myDirectory.getPath() + File.separator + imageUrl + ".png";
        File myImageFile = new File(pathname);
        try {
            fos = new FileOutputStream(myImageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            fos.write(stream.toByteArray());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getFile(Context context, String imageUrl) {
        File myDirectory = getFolder(context);
        imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
        String pathname = myDirectory.getPath() + File.separator + imageUrl + ".png";
        return new File(pathname);
    }

    /**
     * Returns null when no file exists, when decodeFile cannot decode it, or when decoding runs
     * out of memory.
     */
    public static Bitmap loadBitmap(Context context, String imageUrl) {
        File myImageFile = getFile(context, imageUrl);
        Bitmap b = null;
        try {
            if (myImageFile.exists()) {
                b = BitmapFactory.decodeFile(myImageFile.getPath());
            }
        } catch (OutOfMemoryError e) {
            // Image too large to decode: return null
        }
        return b;
    }

}
