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
    final MainActivity  activity;
    final ImageView firstStar;
    final ImageView fourthStar;
    final ImageView thirdStar;
    final ImageView fifthStar;
    final TextView rateTextView;
    final Dialog dialog;

    FourStarRatingClickListener(MainActivity MainActivity, ImageView imageView, ImageView imageView1, ImageView imageView2, ImageView imageView3, ImageView imageView4, TextView textView, Dialog dialog) {
        this.activity = MainActivity;
        this.firstStar = imageView;
        this.secondStar = imageView1;
        this.thirdStar = imageView2;
        this.fourthStar = imageView3;
        this.fifthStar = imageView4;
        this.rateTextView = textView;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // first four stars get one image, the fifth another
        this.firstStar.setImageResource(2131165449);
        this.secondStar.setImageResource(2131165449);
        this.thirdStar.setImageResource(2131165449);
        this.fourthStar.setImageResource(2131165449);
        this.fifthStar.setImageResource(2131165318);
        this.rateTextView.setVisibility(View.VISIBLE);
        this.rateTextView.setText(this.activity.getString(R.string.four_star));
        this.activity.rated = true;
        this.activity.dataManager.setRating(4);


        Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app")
                .putCustomAttribute("Rate (Stars)", "4")
        );
        Bundle bundle = new Bundle();
        bundle.putInt("Rate_Stars",4);
        this.activity.analyticsTracker.logEvent("A_Rate_and_recommend_app",bundle);
        String applicationPackageName = this.activity.getPackageName();
        try {
            dialog.dismiss();
            this.activity.startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + applicationPackageName)));
            return;
        } catch (ActivityNotFoundException anfe) {
            dialog.dismiss();
            this.activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + applicationPackageName)));
        }
    }
}
