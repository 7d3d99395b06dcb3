// Part of the billing stand-in (see BillingHelper): the purchases owned.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class BillingInventory {

    public Map<String, BillingPurchase> purchases = new HashMap<String, BillingPurchase>();

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
