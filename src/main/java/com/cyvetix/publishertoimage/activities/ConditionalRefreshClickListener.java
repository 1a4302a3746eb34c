/*
 * On click, refreshes MainActivity only while its overlay view is VISIBLE; when the overlay is
 * INVISIBLE or GONE, the click does nothing.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

class ConditionalRefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    ConditionalRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.overlayView.getVisibility() == View.VISIBLE) {
            activity.refresh();
        }
    }
}
