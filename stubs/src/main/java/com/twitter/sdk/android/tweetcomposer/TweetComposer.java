// Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android.tweetcomposer), which is not
// served: its Builder makes the intent that hands an image to the Twitter app's composer.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    public static class Builder {

        private final Context mContext;
        private Uri mImageUri;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        /**
         * An ACTION_SEND intent for the Twitter app carrying the image, with read access to it
         * granted to the receiver.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The intent always targets the Twitter app, whereas Twitter Kit's builder falls back
            // to a web tweet intent when that app is not installed.
            intent.setPackage(TWITTER_PACKAGE_NAME);
            intent.setType("image/*");
            if (mImageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }
    }
}
