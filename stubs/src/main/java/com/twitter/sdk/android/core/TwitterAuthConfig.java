// Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android.core), which is not
// served: holds the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String mConsumerKey;
    private final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }
}
