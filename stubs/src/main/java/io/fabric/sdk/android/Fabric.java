// Stand-in for Fabric (io.fabric.sdk.android), which is not served: with() keeps the kits it is
// given for the application, as Fabric's initialisation does.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, List<Kit> kits) {
        mContext = context;
        mKits = kits;
    }

    /**
     * Starts Fabric with the given kits; later calls replace the kits, since SocialMediaSharing
     * calls it before every Twitter share.
     */
    public static Fabric with(Context context, Kit... kits) {
        // Only stores the kits; real Fabric also initialises each kit, which this stub never does.
        sInstance = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return sInstance;
    }
}
