// Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid: setup succeeds,
// nothing is owned and every purchase flow fails, unless a test's own call puts a SKU into `owned`.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase info);
    }

    public interface ConsumeListener {
    }

    // SKUs that are paid and owned, with their item type ("subs" or "inapp"); only a test's own call fills it
    public static final Map<String, String> owned = new HashMap<String, String>();

    public boolean debugLogging;

    public BillingHelper(Context context, String base64Key) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(InventoryListener listener) {
        BillingInventory inventory = new BillingInventory();
        for (Map.Entry<String, String> item : owned.entrySet()) {
            inventory.purchases.put(item.getKey(), new BillingPurchase(item.getKey(), item.getValue().equals("subs"), ""));
        }
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
                                               int requestCode, PurchaseListener listener, String payload) {
        finishPurchase(sku, true, listener, payload);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        finishPurchase(sku, false, listener, payload);
    }

    public void finishPurchase(String sku, boolean subscription, PurchaseListener listener, String payload) {
        if (debugLogging) Log.d("BillingHelper", "Purchase flow for " + sku);
        if (!owned.containsKey(sku)) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR, "Not paid: " + sku), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Purchase successful."),
                    new BillingPurchase(sku, subscription, payload));
        }
    }

    // the stand-in's flows answer at once, so no store result is ever pending
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
