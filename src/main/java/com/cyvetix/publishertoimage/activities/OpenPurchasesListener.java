/*
 * Click handler that opens PurchasesActivity from MainActivity with an explicit intent that
 * carries no extras.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.Intent;
import android.view.View;

class OpenPurchasesListener implements View.OnClickListener {
    final MainActivity activity;

    OpenPurchasesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, PurchasesActivity.class));
    }
}
