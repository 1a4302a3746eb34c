/*
 * Click handler for the fourth star of a rating dialog. It shows four filled stars and an empty
 * fifth, shows the four-star label and records a rating of 4 on MainActivity. It then logs the
 * rating to Answers and to the activity's analytics tracker, closes the dialog and opens this
 * app's store page. The star views, label and dialog are supplied by whoever builds the dialog,
 * and they are the views this click changes.
 */
package com.cyvetix.publishertoimage.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.publishertoimage.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class FourStarRatingClickListener implements View.OnClickListener {
    final ImageView secondStar;
    final MainActivity activity;
    final ImageView firstStar;
    final ImageView fourthStar;
    final ImageView thirdStar;
    final ImageView fifthStar;
    final TextView rateTextView;
    final Dialog dialog;

    FourStarRatingClickListener(MainActivity activity, ImageView firstStar, ImageView secondStar, ImageView thirdStar, ImageView fourthStar, ImageView fifthStar, TextView rateTextView, Dialog dialog) {
        this.activity = activity;
        this.firstStar = firstStar;
        this.secondStar = secondStar;
        this.thirdStar = thirdStar;
        this.fourthStar = fourthStar;
        this.fifthStar = fifthStar;
        this.rateTextView = rateTextView;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // first four stars get one image, the fifth another
        this.firstStar.setImageResource(R.drawable.star_filled);
        this.secondStar.setImageResource(R.drawable.star_filled);
        this.thirdStar.setImageResource(R.drawable.star_filled);
        this.fourthStar.setImageResource(R.drawable.star_filled);
        this.fifthStar.setImageResource(R.drawable.star_empty);
        this.rateTextView.setVisibility(View.VISIBLE);
        this.rateTextView.setText(this.activity.getString(R.string.four_star));
        // The rated flag is set on the activity as well as storing 4 through dataManager.
        this.activity.rated = true;
        this.activity.dataManager.setRating(4);


        // The same rating goes to two trackers: as a string attribute on the Answers event and as
        // an int in the tracker bundle.
        Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app")
                .putCustomAttribute("Rate (Stars)", "4")
        );
        Bundle bundle = new Bundle();
        bundle.putInt("Rate_Stars",4);
        this.activity.analyticsTracker.logEvent("A_Rate_and_recommend_app",bundle);
        // The store link is built from this app's own package name, so it always points at the
        // running app.
        String applicationPackageName = this.activity.getPackageName();
        // The market: scheme is tried first. If no activity can handle it,
        // ActivityNotFoundException switches to the web store page. The dialog is dismissed on
        // both paths before the store opens.
        try {
            dialog.dismiss();
            this.activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + applicationPackageName)));
        } catch (ActivityNotFoundException anfe) {
            dialog.dismiss();
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + applicationPackageName)));
        }
    }
}
