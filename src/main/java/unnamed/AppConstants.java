/*
 * Holds values shared across the app: the boolean preference keys used with PrefManager, the
 * address of the bundled purchase-policy page, and mutable static fields for the stored purchase's
 * details.
 */
package unnamed;

public class AppConstants {

    // preference keys (PrefManager)
    public static final String loginKey = "isLoggedIn";
    public static final String purchasedKey = "isPurchased";
    public static final String lifetimePurchasedKey = "isLifetimePurchased";

    // the purchase policy page shipped in src/main/assets
    public static final String purchasePolicyLink = "file:///android_asset/purchase_policy.html";

    // the stored purchase fields
    public static String purchaseOrderId = "";
    public static String purchasePackageName = "";
    /**
     * These fields are static and writable, so they are shared process-wide; BillingTest expects a
     * completed lifetime purchase to reset this one to "".
     */
    public static String purchaseSku = "";
    public static String purchaseTime = "";
    public static String purchaseState = "";
    public static String purchaseSignature = "";
    public static String purchasePayload = "";
    public static String purchaseToken = "";
    public static String purchaseJson = "";
}
