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
        MainActivity MainActivity = this.activity;
        MainActivity.startActivity(new Intent(MainActivity, PurchasesActivity.class));
    }
}
