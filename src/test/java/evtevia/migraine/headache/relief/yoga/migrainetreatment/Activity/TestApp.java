package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and waits for what the screen computes in the background. */
public class TestApp {

    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static ActivityController<Activity_Purchase> launch() {
        return Robolectric.buildActivity(Activity_Purchase.class, launchIntent());
    }

    public static void waitForPrices(Activity_Purchase activity) throws InterruptedException {
        waitFor(() -> activity.plan1Price.length() > 0 && activity.plan2Price.length() > 0 && activity.plan3Price.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the discount is converted 800 ms later
        waitFor(() -> activity.discountPrice.length() > 0);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
