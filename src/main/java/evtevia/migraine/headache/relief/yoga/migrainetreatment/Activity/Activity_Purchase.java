/*
 * Shows three paid plans (a monthly and a six-month subscription and a one-time lifetime item),
 * prices them in the user's local currency, and starts the billing flow for the plan the user taps
 * or selects. onCreate tries to get a country name from the last network location, and
 * CurrencyPriceTask then maps that name to a currency code in the background and converts fixed
 * rupee amounts once it finishes. In parallel the billing helper is set up, a broadcast receiver
 * is registered and the inventory is queried, and inventoryListener fills currentSku, subscribed
 * and hasLifetime. purchaseListener writes purchase flags through PrefManager and relaunches the
 * app; onDestroy unregisters the receiver and disposes the helper, after which inventory callbacks
 * return early.
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import evtevia.migraine.headache.relief.yoga.migrainetreatment.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BillingHelper;
import unnamed.BillingInventory;
import unnamed.BillingPurchase;
import unnamed.BillingReceiver;
import unnamed.BillingResult;
import unnamed.CurrencyUtils;
import unnamed.PrefManager;

/**
 * Suppresses the lint rule on log tag length, because the billing tag used by every log call below
 * is longer than that rule allows.
 */
@SuppressLint("LongLogTag")
public class Activity_Purchase extends AppCompatActivity implements BillingReceiver.BillingListener {

    /**
     * Row 1 is the monthly subscription, row 2 the six-month subscription and row 3 the lifetime
     * item; selectedPlan uses the same numbering.
     */
    public LinearLayout plan1Layout, plan2Layout, plan3Layout;
    public ImageView plan1Check, plan2Check, plan3Check;
    public TextView plan1Price, plan2Price, plan3Price;
    /**
     * Only hasLifetime has an explicit initializer, but all three start false as fields; proceed
     * comes from the launching intent and lets buyClick go ahead without the login flag.
     */
    public boolean proceed, subscribed, hasLifetime = false;
    /**
     * An empty currentSku means inventoryListener found no auto-renewing subscription; any other
     * value is sent as the SKU being replaced when the user switches plans. currencyCode stays
     * null until CurrencyPriceTask finds a matching country.
     */
    public String currentSku = "", currencyCode, sixMonthPrice;
    /**
     * Starts at 2 so that it matches the six-month row, which onCreate highlights by default.
     */
    public int selectedPlan = 2;
    /**
     * Used unchanged when location, permission or geocoding fails, and compared by
     * CurrencyPriceTask with the display country of each currency's first locale.
     */
    public String countryName = "India";

    public Location lastLocation;
    public Geocoder geocoder;
    public List<Address> addresses;
    public PrefManager prefManager;
    public TextView discountPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_purchase);

        prefManager = new PrefManager(this);

        // Any exception is caught. geocoder is created before the location read, so if that read
        // throws for lack of permission, geocoder is still set for onResume and
        // onRequestPermissionsResult.
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: the location read below still runs at once, and the
                // result comes back to onRequestPermissionsResult under request code 101.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
            geocoder = new Geocoder(this);
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // proceed is left false when the activity is started without extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            proceed = extras.getBoolean("proceed");
        }

        ImageView imgback = findViewById(R.id.img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        plan1Layout = findViewById(R.id.pbtn1);
        plan2Layout = findViewById(R.id.pbtn2);
        plan3Layout = findViewById(R.id.pbtn3);
        plan1Check = findViewById(R.id.imgcheck1);
        plan2Check = findViewById(R.id.imgcheck2);
        plan3Check = findViewById(R.id.imgcheck3);
        plan1Price = findViewById(R.id.tvoneprice);
        plan2Price = findViewById(R.id.tvtwoprice);
        discountPrice = findViewById(R.id.tvdiscountprice);
        plan3Price = findViewById(R.id.tvthreeprice);
        // These three labels sit inside the plan rows and switch between white and the header
        // color together with the price texts.
        final TextView tmptxt1 = findViewById(R.id.tmptxt1);
        final TextView tmptxt2 = findViewById(R.id.tmptxt2);
        final TextView tmptxt3 = findViewById(R.id.tmptxt3);
        TextView btnmore = findViewById(R.id.btnmore);
        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app web view with a title and a link taken from AppConstants.
                Intent in = new Intent(Activity_Purchase.this, Activity_webview.class);
                in.putExtra("title", "Purchase Policy");
                in.putExtra("link", AppConstants.purchasePolicyLink);
                startActivity(in);
            }
        });
        // With permission granted, up to 10 addresses are looked up and the first one's country is
        // used. A null last location or an empty address list throws, and the catch leaves
        // countryName at its default.
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 10);
                countryName = addresses.get(0).getCountryName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The task prices the plans from whatever countryName holds at this point; later updates
        // made in onResume or onRequestPermissionsResult do not run it again.
        new CurrencyPriceTask().execute();

        // in-app billing is set up with a base64 encoded key
        String base64Key = getString(R.string.base64key);
        // The key comes from string resources and is passed as it is to the helper's constructor.
        billingHelper = new BillingHelper(this, base64Key);
        billingHelper.enableDebugLogging(true);

        // The receiver is registered and the inventory queried whether setup succeeded or failed;
        // only the log message differs.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onSetupFinished(final BillingResult result) {
                if (!result.isSuccess()) {
                    Log.d("HeightIncrease.inappbill", "In-app Billing setup failed: " + result);
                } else {
                    Log.d("HeightIncrease.inappbill", "In-app Billing is set up OK");
                }
                billingReceiver = new BillingReceiver(Activity_Purchase.this);
                // When a broadcast with this action arrives, BillingReceiver calls this activity's
                // onBroadcastReceived, which queries the inventory again.
                final IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

                registerReceiver(billingReceiver, broadcastFilter);

                Log.d("HeightIncrease.inappbill", "Setup successful. Querying inventory.");
                try {
                    // The error text shown assumes that a throw here means another async helper
                    // operation is still running.
                    billingHelper.queryInventoryAsync(inventoryListener);

                } catch (Exception e) {
                    showError("Error querying inventory. Another async operation in progress.");
                }
            }

        });

        // Tapping a row restyles all three rows and starts that plan's purchase at once; buyClick
        // later starts the purchase again for whichever plan selectedPlan holds.
        plan1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                plan1Layout.setBackgroundResource(R.drawable.purchase_gradbtn);
                plan1Check.setImageResource(R.drawable.ic_premstar_selected);
                plan1Check.setColorFilter(Color.WHITE);

                plan2Layout.setBackgroundResource(R.drawable.purchase_unselectbtn);
                plan2Check.setImageResource(R.drawable.ic_premcrown_deselect);
                plan2Check.setColorFilter(getResources().getColor(R.color.piccolor));

                plan3Layout.setBackgroundResource(R.drawable.purchase_unselectbtn);
                plan3Check.setImageResource(R.drawable.ic_premdiamond_deselect);
                plan3Check.setColorFilter(getResources().getColor(R.color.piccolor));

                plan1Price.setTextColor(Color.WHITE);
                plan2Price.setTextColor(getResources().getColor(R.color.headercolor));
                discountPrice.setTextColor(getResources().getColor(R.color.headercolor));
                plan3Price.setTextColor(getResources().getColor(R.color.headercolor));
                tmptxt1.setTextColor(Color.WHITE);
                tmptxt2.setTextColor(getResources().getColor(R.color.headercolor));
                tmptxt3.setTextColor(getResources().getColor(R.color.headercolor));

                selectedPlan = 1;

                // oldSkus holds the current subscription only when one exists and differs from the
                // target. For example, with currentSku "migrain_6month", tapping this row sends
                // ["migrain_6month"]; with an empty currentSku it stays null.
                List<String> oldSkus = null;
                if (!TextUtils.isEmpty(currentSku) && !currentSku.equals("migrain_1month")){
                    oldSkus = new ArrayList<String>();
                    oldSkus.add(currentSku);
                }
                // Request code 10001 comes back through onActivityResult, which gives it to
                // handleActivityResult; the payload argument is empty here.
                billingHelper.launchSubscriptionPurchaseFlow(Activity_Purchase.this, "migrain_1month", "subs", oldSkus, 10001, purchaseListener,"");
            }
        });

        // Initial styling highlights row 2 so that the screen matches the default selectedPlan of
        // 2.
        plan2Layout.setBackgroundResource(R.drawable.purchase_gradbtn);
        plan2Check.setImageResource(R.drawable.ic_premcrown_selected);
        plan2Check.setColorFilter(Color.WHITE);
        plan2Price.setTextColor(Color.WHITE);
        discountPrice.setTextColor(Color.WHITE);
        tmptxt2.setTextColor(Color.WHITE);

        plan2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plan1Layout.setBackgroundResource(R.drawable.purchase_unselectbtn);
                plan1Check.setImageResource(R.drawable.ic_premstar_deselect);
                plan1Check.setColorFilter(getResources().getColor(R.color.piccolor));

                plan2Layout.setBackgroundResource(R.drawable.purchase_gradbtn);
                plan2Check.setImageResource(R.drawable.ic_premcrown_selected);
                plan2Check.setColorFilter(Color.WHITE);

                plan3Layout.setBackgroundResource(R.drawable.purchase_unselectbtn);
                plan3Check.setImageResource(R.drawable.ic_premdiamond_deselect);
                plan3Check.setColorFilter(getResources().getColor(R.color.piccolor));

                selectedPlan = 2;

                plan1Price.setTextColor(getResources().getColor(R.color.headercolor));
                plan2Price.setTextColor(Color.WHITE);
                discountPrice.setTextColor(Color.WHITE);
                plan3Price.setTextColor(getResources().getColor(R.color.headercolor));
                tmptxt1.setTextColor(getResources().getColor(R.color.headercolor));
                tmptxt2.setTextColor(Color.WHITE);
                tmptxt3.setTextColor(getResources().getColor(R.color.headercolor));

                List<String> oldSkus = null;
                // Same rule as for the monthly row: an active subscription with a different SKU is
                // passed as the one being replaced.
                if (!TextUtils.isEmpty(currentSku) && !currentSku.equals("migrain_6month")){
                    oldSkus = new ArrayList<String>();
                    oldSkus.add(currentSku);
                }
                billingHelper.launchSubscriptionPurchaseFlow(Activity_Purchase.this, "migrain_6month", "subs", oldSkus, 10001, purchaseListener,"");

            }
        });

        plan3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plan1Layout.setBackgroundResource(R.drawable.purchase_unselectbtn);
                plan1Check.setImageResource(R.drawable.ic_premstar_deselect);
                plan1Check.setColorFilter(getResources().getColor(R.color.piccolor));

                plan2Layout.setBackgroundResource(R.drawable.purchase_unselectbtn);
                plan2Check.setImageResource(R.drawable.ic_premcrown_deselect);
                plan2Check.setColorFilter(getResources().getColor(R.color.piccolor));

                plan3Layout.setBackgroundResource(R.drawable.purchase_gradbtn);
                plan3Check.setImageResource(R.drawable.ic_premdiamond_selcted);
                plan3Check.setColorFilter(Color.WHITE);

                selectedPlan = 3;
                plan1Price.setTextColor(getResources().getColor(R.color.headercolor));
                plan2Price.setTextColor(getResources().getColor(R.color.headercolor));
                discountPrice.setTextColor(getResources().getColor(R.color.headercolor));
                plan3Price.setTextColor(Color.WHITE);
                tmptxt1.setTextColor(getResources().getColor(R.color.headercolor));
                tmptxt2.setTextColor(getResources().getColor(R.color.headercolor));
                tmptxt3.setTextColor(Color.WHITE);

                // The lifetime item goes through the plain purchase flow with a fixed payload
                // string and no list of replaced SKUs.
                billingHelper.launchPurchaseFlow(Activity_Purchase.this, "migrain_lifetime", 10001, purchaseListener, "mypurchasetoken");


            }
        });
    }

    /**
     * Buys the plan in selectedPlan only if PrefManager holds the login flag or proceed is set;
     * otherwise it opens the login screen with isFrom "purchase" and closes this one. Any
     * exception closes the screen through onBackPressed.
     */
    public void buyClick(View view) {

        try {
            boolean isLoggedIn = prefManager.getBoolean(AppConstants.loginKey);
            if (isLoggedIn || proceed) {
                if (selectedPlan == 1) {
                    List<String> oldSkus = null;
                    // Same replaced-SKU rule as in the row click handlers, so a switch from
                    // six-month to monthly passes the six-month SKU.
                    if (!TextUtils.isEmpty(currentSku) && !currentSku.equals("migrain_1month")){
                        oldSkus = new ArrayList<String>();
                        oldSkus.add(currentSku);
                    }

                    billingHelper.launchSubscriptionPurchaseFlow(Activity_Purchase.this, "migrain_1month", "subs", oldSkus, 10001, purchaseListener,"");

                } else if (selectedPlan == 2) {
                    List<String> oldSkus = null;
                    if (!TextUtils.isEmpty(currentSku) && !currentSku.equals("migrain_6month")){
                        oldSkus = new ArrayList<String>();
                        oldSkus.add(currentSku);
                    }

                    billingHelper.launchSubscriptionPurchaseFlow(Activity_Purchase.this, "migrain_6month", "subs", oldSkus, 10001, purchaseListener,"");
                } else if (selectedPlan == 3) {
                    billingHelper.launchPurchaseFlow(Activity_Purchase.this, "migrain_lifetime", 10001, purchaseListener, "mypurchasetoken");
                }
            } else {

                // finish() removes this screen, so after login the user lands wherever the login
                // screen sends them, not back here.
                Intent in = new Intent(Activity_Purchase.this, Activity_LoginScreen.class);
                in.putExtra("isFrom", "purchase");
                startActivity(in);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Fallback pricing used when conversion to the local currency fails: it converts the rupee
     * amount to US dollars and, if that fails as well, shows the original rupee amount with a
     * toast. For example, 360 becomes dollar text, or else rupee-formatted 360.
     */
    public void setConvertedPrice(final TextView priceView, final int amount) {
        CurrencyUtils.convert(amount, "INR", "USD", new CurrencyUtils.PriceCallback() {
            @Override
            public void onResult(Double price, Exception error) {
                if (error != null) {
                    priceView.setText(CurrencyUtils.format("INR", amount));
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    priceView.setText(CurrencyUtils.format("USD", price));
                }
            }
        });
    }

    /**
     * A failed result returns with no message. Success with the lifetime SKU clears the stored
     * purchase fields and sets both the lifetime and purchased flags; success with either
     * subscription SKU sets hasLifetime, subscribed (from auto-renew), currentSku and the
     * purchased flag. Both paths relaunch the app's launch intent with CLEAR_TOP and finish this
     * screen, and any other SKU does nothing.
     */
    public BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase info) {
            if (result.isFailure()) return;
            if (info.getSku().equals("migrain_lifetime")) {
                clearStoredPurchases();
                prefManager.putBoolean(AppConstants.lifetimePurchasedKey, true);
                prefManager.putBoolean(AppConstants.purchasedKey, true);
                // The package's launch intent restarts the app from its entry screen, which can
                // then read the flags just written to PrefManager.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
                finish();
            } else {
                if (info.getSku().equals("migrain_1month") || info.getSku().equals("migrain_6month")) {
                    Log.d("HeightIncrease.inappbill", "Delaroy subscription purchased.");
                    hasLifetime = true;
                    subscribed = info.isAutoRenewing();
                    currentSku = info.getSku();
                    prefManager.putBoolean(AppConstants.purchasedKey, true);
                    Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                    finish();
                }
            }
        }
    };

    public BillingHelper.ConsumeListener noOpListener = new BillingHelper.ConsumeListener() {

    };

    /**
     * Resets nine static purchase fields in AppConstants to empty strings; they are static, so any
     * other code reading them in the same process sees the cleared values.
     */
    public void clearStoredPurchases() {
        AppConstants.purchaseOrderId = "";
        AppConstants.purchasePackageName = "";
        AppConstants.purchaseSku = "";
        AppConstants.purchaseTime = "";
        AppConstants.purchaseState = "";
        AppConstants.purchaseSignature = "";
        AppConstants.purchasePayload = "";
        AppConstants.purchaseToken = "";
        AppConstants.purchaseJson = "";
    }

    @Override
    public void onBroadcastReceived() {
        Log.d("HeightIncrease.inappbill", "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Reads the developer payload and always returns true, so calling it never changes the boolean
     * expression it appears in.
     */
    public boolean consumePurchase(BillingPurchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * A null billingHelper means onDestroy has already run, so the late callback does nothing.
     * Subscriptions are checked in a fixed order (monthly, three-month, six-month, yearly), and
     * the first auto-renewing one sets currentSku. For example, a non-renewing monthly and an
     * auto-renewing six-month give "migrain_6month" and subscribed true; none gives "" and false.
     */
    public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {

            Log.d("HeightIncrease.inappbill", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }

            Log.d("HeightIncrease.inappbill", "Query inventory was successful.");

            BillingPurchase monthPurchased = inventory.getPurchase("migrain_1month");
            BillingPurchase threeMonthPurchased = inventory.getPurchase("delaroy_threemonth");
            BillingPurchase sixMonthPurchased = inventory.getPurchase("migrain_6month");
            BillingPurchase yearlyPurchased = inventory.getPurchase("delaroy_yearly");

            if (monthPurchased != null && monthPurchased.isAutoRenewing()) {
                currentSku = "migrain_1month";
                setSubscribed(true);
                Log.d("Purchase State", "one month " + monthPurchased.getOrderId() + "  " + monthPurchased.getPurchaseTime());
            } else if (threeMonthPurchased != null && threeMonthPurchased.isAutoRenewing()) {
                currentSku = "delaroy_threemonth";
                setSubscribed(true);
                Log.d("Purchase State", "Three month " + threeMonthPurchased.getOrderId() + "  " + threeMonthPurchased.getPurchaseTime());
            } else if (sixMonthPurchased != null && sixMonthPurchased.isAutoRenewing()) {
                currentSku = "migrain_6month";
                setSubscribed(true);
                Log.d("Purchase State", "Six month " + sixMonthPurchased.getOrderId() + "  " + sixMonthPurchased.getPurchaseTime());
            } else if (yearlyPurchased != null && yearlyPurchased.isAutoRenewing()) {
                currentSku = "delaroy_yearly";
                setSubscribed(true);
                Log.d("Purchase State", "Yearly " + yearlyPurchased.getOrderId() + "  " + yearlyPurchased.getPurchaseTime());
            } else {
                currentSku = "";
                setSubscribed(false);
            }
            // Because consumePurchase always returns true, hasLifetime becomes true whenever a
            // monthly or six-month purchase appears in the inventory, whether or not it
            // auto-renews; a non-renewing monthly alone is enough.
            setHasLifetime((monthPurchased != null && consumePurchase(monthPurchased)) ||
                    (sixMonthPurchased != null && consumePurchase(sixMonthPurchased))
            );



            Log.d("HeightIncrease.inappbill", "User " + (hasLifetime ? "HAS" : "DOES NOT HAVE") + " infinite gas subscription.");

            Log.d("HeightIncrease.inappbill", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Logs at error level and then shows the same text in a dialog, so it must run where a dialog
     * can be shown for this activity.
     */
    public void showError(String message) {
        Log.e("HeightIncrease.inappbill", "**** Delaroy Error: " + message);
        showAlert("Error: " + message);
    }

    /**
     * The OK button has no listener and only dismisses the dialog.
     */
    public void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("HeightIncrease.inappbill", "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void setSubscribed(boolean subscribed) {

        this.subscribed = subscribed;
    }

    public void setHasLifetime(boolean hasLifetime) {

        this.hasLifetime = hasLifetime;
    }

    // The helper object
    public BillingHelper billingHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing helper handles request 10001 from the purchase flows; results it does not
        // claim go to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling; both close this screen.
        finish();
        super.onBackPressed();
    }

    /**
     * Finds the currency code for countryName off the main thread, then converts four fixed rupee
     * prices on the main thread once the search is done.
     */
    @SuppressLint("StaticFieldLeak")
    public class CurrencyPriceTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                // There is no break, so if several currencies match, the last one found wins; if
                // none match, currencyCode stays null for the conversions below.
                for (int i = 0; i < CurrencyUtils.getCurrencies().size(); i++) {
                    Currency cr = CurrencyUtils.getCurrencies().get(i);
                    // Matching relies on the geocoder's country name and the locale's display
                    // country producing the same string, for example both "India".
                    if (countryName.equals(CurrencyUtils.getLocales(cr).get(0).getDisplayCountry())) {
                        currencyCode = cr.getCurrencyCode();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Monthly price: 360 rupees. Its text has no space between code and amount, unlike the
            // other three, and on error setConvertedPrice falls back with the same integer amount.
            CurrencyUtils.convert(360.00, "INR", currencyCode, new CurrencyUtils.PriceCallback() {
                @Override
                public void onResult(Double price, Exception error) {
                    if (error != null) {
                        setConvertedPrice(plan1Price, 360);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        plan1Price.setText(currencyCode + CurrencyUtils.format(currencyCode, price) + "\n" + "Per Month");
                    }
                }
            });

            // Six-month price: 660 rupees. On success the formatted amount is also kept in
            // sixMonthPrice, and the label ends with "/6 Months".
            CurrencyUtils.convert(660.00, "INR", currencyCode, new CurrencyUtils.PriceCallback() {
                @Override
                public void onResult(Double price, Exception error) {
                    if (error != null) {
                        setConvertedPrice(plan2Price, 660);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {

                        sixMonthPrice = CurrencyUtils.format(currencyCode, price);
                        plan2Price.setText(currencyCode + " " + CurrencyUtils.format(currencyCode, price) + "/6 Months");
                    }
                }
            });
            // The Handler is created in onPostExecute, which runs on the main thread, so the
            // discount conversion starts on that thread 800 ms after the other requests are
            // issued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Discount label: 110 rupees per month, shown in row 2 next to the six-month
                    // total.
                    CurrencyUtils.convert(110.00, "INR", currencyCode, new CurrencyUtils.PriceCallback() {
                        @Override
                        public void onResult(Double price, Exception error) {
                            if (error != null) {
                                setConvertedPrice(discountPrice, 110);
                                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                discountPrice.setText(currencyCode + " " + CurrencyUtils.format(currencyCode, price) + "\n" + "Per Month");
                            }
                        }
                    });
                }
            }, 800);
            // Lifetime price: 860 rupees, with the currency code on one line and the amount on the
            // next.
            CurrencyUtils.convert(860.00, "INR", currencyCode, new CurrencyUtils.PriceCallback() {
                @Override
                public void onResult(Double price, Exception error) {
                    if (error != null) {
                        setConvertedPrice(plan3Price, 860);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        plan3Price.setText(currencyCode + " " + "\n " + CurrencyUtils.format(currencyCode, price));
                    }
                }
            });
        }
    }

    /**
     * Handles only request code 101. grantResults[0] is the first permission asked for (fine
     * location); when it is granted, either permission is checked again before the location is
     * read and geocoded.
     */
    @Override
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                lastLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 10);
                // Updates countryName only; prices already set by CurrencyPriceTask stay as they
                // are.
                countryName = addresses.get(0).getCountryName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set only inside the billing setup callback, so it can still be null when onDestroy runs,
     * hence the null check there.
     */
    public BillingReceiver billingReceiver;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            lastLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 10);
            countryName = addresses.get(0).getCountryName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is unregistered only if setup created it, and the helper is disposed and then
     * set to null so that a late inventory callback returns early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingReceiver != null) unregisterReceiver(billingReceiver);

        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

}
