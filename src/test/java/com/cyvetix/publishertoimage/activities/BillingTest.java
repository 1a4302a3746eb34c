/*
 * Billing tests that go through the real screens and listeners, with PlayStore's paid flag
 * deciding whether buying succeeds. They check that starting the main screen writes the owned
 * flags from the store's list. They check that the purchases screen and the conversion pop-up
 * unlock only what a successful or already-owned purchase covers. They also check how each
 * response code moves the waiting conversion and the stored flags.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Button;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.iab.BillingResult;
import com.cyvetix.publishertoimage.iab.Purchase;
import com.cyvetix.publishertoimage.model.DataManager;
import com.cyvetix.publishertoimage.model.FileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import playstore.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BillingTest extends AppTest {

    /**
     * Opens the same preferences the app writes to, so the flags the screens set are visible here.
     */
    private final DataManager dataManager = new DataManager(app);

    /** Two images chosen for PDF on the main screen: the purchase pop-up shows. */
    private MainActivity popUp() throws IOException {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        image(new File(pictures, "a.jpg"), 20, 10);
        image(new File(pictures, "b.jpg"), 20, 10);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        choose(main, 0);
        // The positive button on this first dialog leads to the purchase pop-up that the tests
        // then answer.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        return main;
    }

    @Test
    public void startReadsWhatTheStoreLists() {
        PlayStore.setPaid(true);
        // Buying while paid makes the lifetime SKU one that the store lists as owned when the main
        // screen queries its inventory.
        PlayStore.buy(MainActivity.LIFETIME_SKU);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(dataManager.isLifetimePurchased());
        assertFalse(dataManager.isBusinessExtensionPurchased());
        // extensionProduct comes from the SKU details that the main screen asked for.
        assertEquals(MainActivity.EXTENSION_SKU, main.extensionProduct.getSku());

        PlayStore.setPaid(false);
        Robolectric.setupActivity(MainActivity.class);
        // The flag is written on every start, so the earlier true is replaced by false.
        assertFalse(dataManager.isLifetimePurchased());

        // A failed inventory result with a null inventory must only show the unavailable toast and
        // never read the inventory.
        new InventoryFinishedListener(main).onQueryInventoryFinished(new BillingResult(6), null);
        idle();
        assertEquals(main.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasesScreenUnlocksOnlyWhatIsPaidOrOwned() {
        PurchasesActivity screen = Robolectric.setupActivity(PurchasesActivity.class);
        Button lifetime = screen.findViewById(R.id.lifetime_button);
        Button extension = screen.findViewById(R.id.extension_button);
        lifetime.performClick();
        assertTrue(lastTrackedPurchase().contains("lifetime, default, optionsMenuOffer, 0, 0,"));
        extension.performClick();
        assertTrue(lastTrackedPurchase().contains("extension, default, optionsMenuOffer, 0, 0,"));
        assertFalse(dataManager.isLifetimePurchased() || dataManager.isBusinessExtensionPurchased());

        PlayStore.setPaid(true);
        lifetime.performClick();
        // Only the fifth field of the tracked text changes, from 0 to 1, once the store is paid.
        assertTrue(lastTrackedPurchase().contains("lifetime, default, optionsMenuOffer, 0, 1,"));
        assertTrue(dataManager.isLifetimePurchased());
        assertEquals(screen.getString(R.string.lifetime_purchased), ShadowToast.getTextOfLatestToast());
        // A successful purchase also relabels the button as owned.
        assertEquals(screen.getString(R.string.lifetime_owned), lifetime.getText().toString());

        // bought elsewhere: the store answers 7, and the extension unlocks all the same
        PlayStore.buy(MainActivity.EXTENSION_SKU);
        extension.performClick();
        assertTrue(dataManager.isBusinessExtensionPurchased());
        assertEquals(screen.getString(R.string.extension_purchased), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.extension_owned), extension.getText().toString());
    }

    @Test
    public void purchasesScreenNeedsSetUpAndAProduct() {
        PurchasesActivity screen = Robolectric.setupActivity(PurchasesActivity.class);
        // Clearing setupDone makes the next button press run setup again before buying.
        screen.iabHelper.setupDone = false;
        screen.findViewById(R.id.lifetime_button).performClick();
        assertTrue(screen.iabHelper.setupDone);
        // With no product to buy, the extension button shows the unavailable toast instead of
        // starting a purchase.
        screen.subscriptionProduct = null;
        screen.findViewById(R.id.extension_button).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popUpConvertsNothingUnpaidAndTheExtensionNeverConverts() throws IOException {
        MainActivity main = popUp();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(lastTrackedPurchase().contains("lifetime, Android 15, popUpDialog, 0, 0,"));
        // Starting the conversion again brings the pop-up back for the next button press.
        main.startConversion();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(lastTrackedPurchase().contains("extension, Android 15, popUpDialog, 0, 0,"));

        PlayStore.setPaid(true);
        main.startConversion();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(lastTrackedPurchase().contains("extension, Android 15, popUpDialog, 0, 1,"));
        // Buying the extension from the pop-up sets only the extension's own flag.
        assertTrue(dataManager.isBusinessExtensionPurchased());
        assertFalse(dataManager.isLifetimePurchased());
        // The waiting conversion stays and nothing is recorded, so buying the extension alone
        // never converts.
        assertNotNull(FileStore.getInstance(app).getCurrentJob());
        assertEquals(0, dataManager.getJobs().size());
    }

    @Test
    public void purchaseResponses() throws IOException {
        MainActivity main = popUp();
        LifetimePurchaseListener popUpListener = new LifetimePurchaseListener(main);
        // A cancel (-1005) keeps the waiting conversion.
        popUpListener.onIabPurchaseFinished(new BillingResult(-1005), null);
        assertNotNull(FileStore.getInstance(app).getCurrentJob());
        // A response of 6 drops the waiting conversion.
        popUpListener.onIabPurchaseFinished(new BillingResult(6), null);
        assertNull(FileStore.getInstance(app).getCurrentJob());
        main.startConversion();
        // Success for the wrong SKU drops the waiting conversion without unlocking lifetime.
        popUpListener.onIabPurchaseFinished(new BillingResult(0), new Purchase(MainActivity.EXTENSION_SKU));
        assertNull(FileStore.getInstance(app).getCurrentJob());
        assertFalse(dataManager.isLifetimePurchased());
        main.startConversion();
        // Already owned (7) counts as bought: lifetime unlocks and the table then holds two jobs.
        popUpListener.onIabPurchaseFinished(new BillingResult(7), null);
        assertTrue(dataManager.isLifetimePurchased());
        assertEquals(2, dataManager.getJobs().size());

        PurchasesActivity screen = Robolectric.setupActivity(PurchasesActivity.class);
        BusinessExtensionPurchaseFinishedListener screenListener = new BusinessExtensionPurchaseFinishedListener(screen);
        // The extension listener ignores a successful purchase of the lifetime SKU.
        screenListener.onIabPurchaseFinished(new BillingResult(0), new Purchase(MainActivity.LIFETIME_SKU));
        assertFalse(dataManager.isBusinessExtensionPurchased());
        // A SKU with a suffix after the extension SKU still unlocks the extension.
        screenListener.onIabPurchaseFinished(new BillingResult(0), new Purchase(MainActivity.EXTENSION_SKU + "_3"));
        assertTrue(dataManager.isBusinessExtensionPurchased());
    }
}
