/*
 * Robolectric tests of the purchase screen's billing paths, driven by the billing stub. Each test
 * fills BillingHelper.owned to choose which SKUs the store reports as paid, and the @After method
 * empties it again. The tests check three things: buying an owned plan stores the purchase flags
 * and relaunches the app; buying goes through login first unless the proceed extra is set; and the
 * current subscription follows inventory refreshes until the screen is destroyed.
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import evtevia.migraine.headache.relief.yoga.migrainetreatment.R;
import unnamed.AppConstants;
import unnamed.BillingHelper;
import unnamed.BillingResult;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * owned is static and shared by every test in the JVM; left filled, it would make later
     * purchases succeed.
     */
    @After
    public void nothingOwned() {
        BillingHelper.owned.clear();
    }

    /**
     * A successful purchase must start the package's launcher component again and finish the
     * current screen.
     */
    public void assertRelaunched(Activity_Purchase activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestApp.launchIntent().getComponent(), next.getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPlansAreStoredAndTheAppRelaunched() {
        // Plan 3 is bought as the in-app lifetime SKU. purchaseSku is preset so the test can check
        // that the purchase clears it.
        BillingHelper.owned.put("migrain_lifetime", "inapp");
        AppConstants.purchaseSku = "migrain_1month";
        Activity_Purchase activity = TestApp.launch().setup().get();
        activity.plan3Layout.performClick();
        assertTrue(activity.prefManager.getBoolean(AppConstants.lifetimePurchasedKey));
        assertTrue(activity.prefManager.getBoolean(AppConstants.purchasedKey));
        assertEquals("", AppConstants.purchaseSku);
        assertRelaunched(activity);

        BillingHelper.owned.clear();
        BillingHelper.owned.put("migrain_1month", "subs");
        // The flag is cleared so that the next assertion passes only if buying plan 1, the monthly
        // subscription, sets it again.
        activity.prefManager.putBoolean(AppConstants.purchasedKey, false);
        Activity_Purchase monthly = TestApp.launch().setup().get();
        monthly.plan1Layout.performClick();
        assertTrue(monthly.prefManager.getBoolean(AppConstants.purchasedKey));
        assertRelaunched(monthly);
    }

    @Test
    public void buyingLogsInFirstUnlessProceedIsGiven() {
        Activity_Purchase activity = TestApp.launch().setup().get();
        // With no login and no proceed extra, the buy button opens the login screen tagged
        // isFrom=purchase and finishes; Activity_LoginScreen uses that tag to come back here.
        activity.findViewById(R.id.btnbuy).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_LoginScreen.class.getName(), login.getComponent().getClassName());
        assertEquals("purchase", login.getStringExtra("isFrom"));
        assertTrue(activity.isFinishing());

        BillingHelper.owned.put("migrain_6month", "subs");
        // With proceed=true the login step is skipped; owning the 6-month SKU lets the buy
        // succeed.
        Activity_Purchase proceeding = Robolectric.buildActivity(Activity_Purchase.class, TestApp.launchIntent().putExtra("proceed", true)).setup().get();
        proceeding.findViewById(R.id.btnbuy).performClick();
        assertRelaunched(proceeding);
    }

    @Test
    public void ownedSubscriptionsFollowTheInventoryUntilDestroyed() {
        BillingHelper.owned.put("migrain_1month", "subs");
        ActivityController<Activity_Purchase> controller = TestApp.launch().setup();
        Activity_Purchase activity = controller.get();
        // The inventory query at startup makes the only owned subscription the current SKU.
        assertEquals("migrain_1month", activity.currentSku);
        assertTrue(activity.subscribed);

        BillingHelper.owned.clear();
        BillingHelper.owned.put("migrain_6month", "subs");
        // The PURCHASES_UPDATED broadcast triggers a new inventory query; idling the main looper
        // delivers it, and the newly owned 6-month SKU takes over.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("migrain_6month", activity.currentSku);

        BillingHelper.owned.clear();
        // A failed query shows an alert and keeps the last known SKU, even though owned is now
        // empty.
        activity.inventoryListener.onQueryInventoryFinished(new BillingResult(BillingResult.ERROR, "Store unavailable."), null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Failed to query inventory"));
        assertEquals("migrain_6month", activity.currentSku);

        // Destroying the screen must unregister its receiver and drop the billing helper.
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        assertNull(activity.billingHelper);
    }
}
