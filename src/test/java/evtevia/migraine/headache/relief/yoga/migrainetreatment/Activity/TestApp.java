/*
 * Test helpers shared by the Activity tests. launchIntent and launch start Activity_Purchase
 * through the package's launcher intent, and locateIn fakes a granted location whose geocoding
 * gives a chosen country. waitForPrices polls the main looper until every price view is filled.
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and waits for what the screen computes in the background. */
public class TestApp {

    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null if the manifest declares no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static ActivityController<Activity_Purchase> launch() {
        return Robolectric.buildActivity(Activity_Purchase.class, launchIntent());
    }

    /** Grants location and puts the device's last known network location in the given country. */
    public static void locateIn(Activity_Purchase activity, String country) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The coordinates are irrelevant; the shadowed geocoder answers with the preset address
        // list.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        Address address = new Address(Locale.US);
        address.setCountryName(country);
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
    }

    public static void waitForPrices(Activity_Purchase activity) throws InterruptedException {
        // Plan prices arrive from background conversions, so all three must be non-empty before
        // the discount step.
        waitFor(() -> activity.plan1Price.length() > 0 && activity.plan2Price.length() > 0 && activity.plan3Price.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the discount is converted 800 ms later
        waitFor(() -> activity.discountPrice.length() > 0);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times at 50 ms, about 30 s, idling the main looper each round so posted
        // callbacks run. On timeout it returns quietly and leaves the caller's assertions to fail.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
