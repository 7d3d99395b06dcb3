/*
 * Starts the app the way the launcher does, resolving the launch intent's component by name. It
 * then prints each plan's texts to standard output, renders the window into target/screenshot.png
 * and checks the first state: plan 2 highlighted, rupee prices and the billing receiver
 * registered.
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import evtevia.migraine.headache.relief.yoga.migrainetreatment.R;

/** The app's start (README): opens the launcher activity, prints the screen and saves target/screenshot.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensThePurchaseScreenWithPlan2Selected() throws Exception {
        Intent launch = TestApp.launchIntent();
        // Loading the launch component by name and casting it below fails unless the manifest's
        // launcher is the purchase screen.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity_Purchase screen = (Activity_Purchase) activity;
        TestApp.waitForPrices(screen);

        // Each row holds a plan's label view, then its price views; plan 2 also has the discount
        // price.
        int[][] plans = {{R.id.tmptxt1, R.id.tvoneprice}, {R.id.tmptxt2, R.id.tvtwoprice, R.id.tvdiscountprice}, {R.id.tmptxt3, R.id.tvthreeprice}};
        for (int i = 0; i < plans.length; i++) {
            // selectedPlan counts from 1, hence i + 1.
            StringBuilder line = new StringBuilder(i + 1 == screen.selectedPlan ? "[x] " : "[ ] ");
            for (int id : plans[i]) line.append(((TextView) activity.findViewById(id)).getText().toString().replace('\n', ' ')).append(" | ");
            System.out.println(line);
        }
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this drawing produce real pixels in the ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(R.drawable.purchase_gradbtn, shadowOf(screen.plan2Layout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.purchase_unselectbtn, shadowOf(screen.plan1Layout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_premcrown_selected, shadowOf(screen.plan2Check.getDrawable()).getCreatedFromResId());
        // The selected crown is tinted white with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), screen.plan2Check.getColorFilter());
        assertEquals(Color.WHITE, screen.plan2Price.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.headercolor), screen.plan1Price.getCurrentTextColor());
        // Without a granted location the country is India, so prices start with INR.
        assertTrue(screen.plan1Price.getText().toString().startsWith("INR"));
        // Startup must register a receiver for the store's PURCHASES_UPDATED broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")));
    }
}
