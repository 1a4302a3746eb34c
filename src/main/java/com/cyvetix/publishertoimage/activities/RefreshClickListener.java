/*
 * Click handler that calls MainActivity.refresh on every click, without the overlay check that
 * ConditionalRefreshClickListener makes.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refresh();
    }
}
