/*
 * Checks that plan prices are converted into the currency of the country the device is located in,
 * and fall back to US dollars with a toast when that country is unknown. startIn pauses the
 * AsyncTask executor so the location can be injected after create but before background work runs,
 * then releases it and waits until all four price views are filled.
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PricesTest {

    /** Starts the app with location granted, the device in the given country. */
    public Activity_Purchase startIn(String country) throws InterruptedException {
        // Held until runAll, so no AsyncTask work starts before locateIn has set up the location
        // and the geocoder.
        PausedExecutorService priceTask = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(priceTask);
        ActivityController<Activity_Purchase> controller = TestApp.launch().create();
        TestApp.locateIn(controller.get(), country);
        controller.start().resume();
        priceTask.runAll();
        TestApp.waitForPrices(controller.get());
        return controller.get();
    }

    @Test
    public void pricesAreConvertedIntoTheCountrysCurrencyOrElseIntoUsd() throws InterruptedException {
        Activity_Purchase japan = startIn("Japan");
        for (CharSequence price : new CharSequence[]{japan.plan1Price.getText(), japan.plan2Price.getText(), japan.plan3Price.getText(), japan.discountPrice.getText()}) {
            // Matches JPY formatting with no decimals: digits and grouping commas, optionally
            // followed by a suffix such as "/6 Months", possibly after a line break.
            assertTrue(price.toString(), price.toString().matches("(?s)JPY\\s*¥[\\d,]+([^.\\d].*)?"));
        }
        assertTrue(japan.plan2Price.getText().toString().endsWith("/6 Months"));

        Activity_Purchase nowhere = startIn("Atlantis");
        for (CharSequence price : new CharSequence[]{nowhere.plan1Price.getText(), nowhere.plan2Price.getText(), nowhere.plan3Price.getText(), nowhere.discountPrice.getText()}) {
            // An unknown country must give plain dollar amounts with exactly two decimals, plus a
            // toast.
            assertTrue(price.toString(), price.toString().matches("\\$\\d+\\.\\d\\d"));
        }
        assertNotNull(ShadowToast.getLatestToast());
    }
}
