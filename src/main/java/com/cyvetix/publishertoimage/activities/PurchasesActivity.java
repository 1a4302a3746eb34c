/*
 * Shows two purchase buttons labelled from the flags stored in DataManager, and starts its own
 * billing setup. InventoryQueryListener receives the setup result. inventoryListener keeps the
 * lifetime and extension SkuDetails when a query succeeds, and relabels the buttons after every
 * query. A receiver for the conversion-finished broadcast is registered only while the activity is
 * resumed.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.cyvetix.publishertoimage.iab.SkuDetails;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.DataManager;

import java.util.ArrayList;
import java.util.Arrays;

/** Sells the lifetime unlock and the business extension, and shows which are owned. */
public class PurchasesActivity extends AppCompatActivity {

    DataManager localSettings;
    IabHelper iabHelper;
    ArrayList<String> skuList;
    SkuDetails purchaseProduct;
    SkuDetails subscriptionProduct;
    IabHelper.OnIabPurchaseFinishedListener purchaseListener;
    IabHelper.OnIabPurchaseFinishedListener subscriptionListener;
    IabHelper.OnIabSetupFinishedListener setupFinishedListener;
    IabHelper.QueryInventoryFinishedListener inventoryListener;
    private Button lifetimeButton;
    private Button extensionButton;
    private PurchasesResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);
        localSettings = new DataManager(this);
        // Holds only the two base SKUs. Owned variant SKUs show up here only through the stored
        // flags.
        skuList = new ArrayList<>(Arrays.asList(MainActivity.LIFETIME_SKU, MainActivity.EXTENSION_SKU));
        resultReceiver = new PurchasesResultReceiver(this);
        lifetimeButton = findViewById(R.id.lifetime_button);
        extensionButton = findViewById(R.id.extension_button);
        lifetimeButton.setOnClickListener(new PurchaseClickListener(this));
        extensionButton.setOnClickListener(new SubscriptionClickListener(this));

        purchaseListener = new LifetimePurchaseFinishedListener(this);
        subscriptionListener = new BusinessExtensionPurchaseFinishedListener(this);
        setupFinishedListener = new InventoryQueryListener(this);
        // On failure the product fields keep their earlier values, which are null at first, but
        // updateUi still runs so the labels follow the stored flags.
        inventoryListener = (result, inventory) -> {
            if (result.isSuccess()) {
                purchaseProduct = inventory.getSkuDetails(MainActivity.LIFETIME_SKU);
                subscriptionProduct = inventory.getSkuDetails(MainActivity.EXTENSION_SKU);
            }
            updateUi();
        };
        // Labels are set before billing setup starts, so the screen shows the stored ownership
        // right away.
        updateUi();
        iabHelper = new IabHelper(this);
        iabHelper.startSetup(setupFinishedListener);
    }

    void updateUi() {
        // The labels depend only on the DataManager flags, never on the SkuDetails fields.
        lifetimeButton.setText(localSettings.isLifetimePurchased() ? R.string.lifetime_owned : R.string.buy_lifetime);
        extensionButton.setText(localSettings.isBusinessExtensionPurchased() ? R.string.extension_owned : R.string.buy_extension);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause. The two calls must stay paired,
        // because unregisterReceiver throws for a receiver that isn't registered.
        registerReceiver(resultReceiver, new IntentFilter(AppUtils.ACTION_CONVERSION_FINISHED), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(resultReceiver);
        super.onPause();
    }
}
