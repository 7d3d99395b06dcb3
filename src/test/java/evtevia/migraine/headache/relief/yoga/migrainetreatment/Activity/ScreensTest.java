/*
 * Robolectric checks of the purchase screen's UI and its hand-offs: the plan highlight moving on a
 * tap, the back image, the policy link opening Activity_webview, the login screen returning to
 * purchase, and the location permission driving the country lookup.
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evtevia.migraine.headache.relief.yoga.migrainetreatment.R;
import unnamed.AppConstants;
import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void tappingPlan1WhileUnpaidMovesTheHighlightAndBuysNothing() {
        // While unpaid, a tap only selects the plan. The tapped card gets the gradient background
        // and a white price; the others get the unselected background, the deselected crown and
        // the header-coloured price. Nothing is stored and the screen stays open.
        Activity_Purchase activity = TestApp.launch().setup().get();
        activity.plan1Layout.performClick();
        assertEquals(1, activity.selectedPlan);
        assertEquals(R.drawable.purchase_gradbtn, shadowOf(activity.plan1Layout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.purchase_unselectbtn, shadowOf(activity.plan2Layout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_premcrown_deselect, shadowOf(activity.plan2Check.getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, activity.plan1Price.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.headercolor), activity.plan2Price.getCurrentTextColor());
        assertFalse(activity.prefManager.getBoolean(AppConstants.purchasedKey));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backImageClosesTheScreen() {
        Activity_Purchase activity = TestApp.launch().setup().get();
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyButtonOpensTheWebViewWithTitleAndLink() {
        Activity_Purchase activity = TestApp.launch().setup().get();
        // The intent that btnmore starts is fed into a real Activity_webview, to check that its
        // extras reach the title and the WebView.
        activity.findViewById(R.id.btnmore).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), opened.getComponent().getClassName());

        Activity_webview web = Robolectric.buildActivity(Activity_webview.class, opened).setup().get();
        assertEquals("Purchase Policy", ((TextView) web.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals(AppConstants.purchasePolicyLink, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loginFromPurchaseLogsInAndReturnsToPurchase() {
        // isFrom=purchase is what makes the login screen open the purchase screen after storing
        // the login flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_LoginScreen.class).putExtra("isFrom", "purchase");
        Activity_LoginScreen login = Robolectric.buildActivity(Activity_LoginScreen.class, intent).setup().get();
        login.findViewById(R.id.btnlogin).performClick();
        assertTrue(new PrefManager(login).getBoolean(AppConstants.loginKey));
        assertEquals(Activity_Purchase.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void countryIsLookedUpOnceLocationIsGranted() {
        Activity_Purchase activity = TestApp.launch().setup().get();
        // Before location is granted, the permission request goes out and the country reads India.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("India", activity.countryName);

        TestApp.locateIn(activity, "Japan");
        // Request code 101 with a granted result makes the screen repeat the geocoder lookup,
        // which now answers Japan.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Japan", activity.countryName);
    }
}
