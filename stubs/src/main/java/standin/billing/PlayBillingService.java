// Stand-in for the Play Store in-app billing service, which can't be had here. Nothing can be
// paid through it: every purchase answers that it did not go through, and no product is owned
// unless a test marks one owned with setOwnedForTest. No start, setting, date or other class
// can change that.
package standin.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PlayBillingService {

    /** The purchase went through; this stand-in never answers it. */
    public static final int RESPONSE_OK = 0;
    /** Nothing was paid, so nothing was bought. */
    public static final int RESPONSE_NOT_PAID = 6;
    /** The product belongs to the user already. */
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

    /** Answer of purchase(), given before purchase() returns. */
    public interface PurchaseListener {
        void onPurchaseFinished(int response, String message);
    }

    /**
     * The products the user's account owns. Static, like an account outliving the app's screens;
     * only setOwnedForTest changes it.
     */
    private static final Set<String> sOwnedProducts = new LinkedHashSet<>();

    /**
     * The activity is ignored and the listener is called synchronously; Play Billing instead opens
     * its purchase screen over the activity and reports the outcome later through a listener.
     */
    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        if (sOwnedProducts.contains(sku)) {
            listener.onPurchaseFinished(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
        } else {
            listener.onPurchaseFinished(RESPONSE_NOT_PAID, "Payment not completed for " + sku
                    + ": the billing stand-in takes no payment");
        }
    }

    /** The owned products' ids, in the order they were marked owned. */
    public List<String> queryOwned() {
        return new ArrayList<>(sOwnedProducts);
    }

    /**
     * For tests only: marks a product owned or not owned, as if the account had bought it or had
     * it refunded. Tests that mark one owned should unmark it afterwards, since the state is
     * static.
     */
    public static void setOwnedForTest(String sku, boolean owned) {
        if (owned) {
            sOwnedProducts.add(sku);
        } else {
            sOwnedProducts.remove(sku);
        }
    }
}
