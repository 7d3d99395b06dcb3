// Part of the billing stand-in (see BillingHelper): a purchase of one SKU.
package unnamed;

import java.util.UUID;

public class BillingPurchase {

    public String sku, developerPayload;
    public boolean autoRenewing;
    /**
     * Random per object here; a real store purchase carries the store's own order ID.
     */
    public String orderId = UUID.randomUUID().toString();
    public long purchaseTime = System.currentTimeMillis();

    public BillingPurchase(String sku, boolean autoRenewing, String developerPayload) {
        this.sku = sku;
        this.autoRenewing = autoRenewing;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
