/*
 * Shows images in ImageViews without blocking the main thread. displayImage queues a job on one
 * shared background thread. The job gets the bitmap through downloadBitmap, which reads
 * UtilsImage's saved copy or else downloads, decodes and saves one. The result is posted back to
 * the main thread. The view's tag links the view to the address it should show, so a late result
 * for an address the view no longer shows is dropped.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by address: from the private image folder (UtilsImage) when saved there, else from
 * the network, saving them there for next time.
 */
public class BitmapManager {

    /**
     * One background thread for every manager: loads run one at a time in call order, so a second
     * request for an address finds the file the first one saved instead of downloading it again.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private Context mContext;
    private Handler mMainHandler;

    /**
     * Called on the main thread once the image is shown in its view.
     */
    public interface ImageManager {
        void imageLoaded();
    }

    public BitmapManager(Context context) {
        // The application context, so queued loads do not hold on to a closed screen.
        mContext = context.getApplicationContext();
        // Bound to the main looper, so posted runnables run on the UI thread, the only thread
        // allowed to change views.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Loads the image off the main thread and shows it in imageView. The caller sets the view's tag
     * to url first; the bitmap is set only if the tag still equals url, since the view may have
     * been bound to another address meanwhile. imageManager may be null.
     */
    public void displayImage(final String url, final ImageView imageView, final ImageManager imageManager) {
        // The job holds the view until it runs, and queued jobs wait in call order behind any slow
        // download.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(url);
                if (bitmap == null) {
                    // With no image, nothing is posted: the view keeps what it showed and
                    // imageLoaded is never called.
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a recycled list row tagged A is retagged B before A's load
                        // ends; A's bitmap then fails this check and is dropped, and B's own load
                        // sets the view later.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                            if (imageManager != null) {
                                imageManager.imageLoaded();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the image saved for url, or downloads and decodes it and saves it to the image
     * folder. Blocks, so call it off the main thread. Returns null when the download or the
     * decoding fails. The download tasks call it on their own threads, so one lock keeps a second
     * caller waiting until the first has saved the file, which it then reads.
     */
    public Bitmap downloadBitmap(String url) {
        // Locking on BitmapManager.class rather than this covers every instance, since separate
        // screens can each make their own manager.
        synchronized (BitmapManager.class) {
            Bitmap saved = UtilsImage.loadBitmap(mContext, url);
            if (saved != null) {
                return saved;
            }
            return download(url);
        }
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 5 s to connect and 5 s per stalled read; a timeout is an IOException,
            // so a dead server returns null instead of holding the shared thread indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null for data that is not an image, such as an error page; then
            // nothing is saved and null is returned.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (bitmap != null) {
                UtilsImage.saveBitmapToFile(mContext, url, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            // Any network or stream failure ends as null, the same result as a failed decode.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
