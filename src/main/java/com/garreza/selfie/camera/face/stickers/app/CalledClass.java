/*
 * Shows the RateMe dialog from the androidsx library, either when the library's timer allows it or
 * on demand. RateUs asks RateMeDialogTimer whether to show it and skips an app that was already
 * rated. showRateMe always shows it. Both paths cast the context to Activity to reach its
 * FragmentManager, so any other context type fails with ClassCastException. The rating listener
 * reacts to dismiss and share actions by setting ShareActivity.rate_type to -1 and calling
 * setOptOut with false.
 */
package com.garreza.selfie.camera.face.stickers.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.androidsx.rateme.DefaultOnRatingListener;
import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.activity.ShareActivity;

import java.util.Arrays;

public class CalledClass {

    public static void RateUs(Context mContext) {
        Context context = mContext;
        // The decision comes from the library's timer for these arguments. Even when it allows the
        // dialog, wasRated still blocks it for an app already rated.
        boolean hasMetMinimumRequirements = RateMeDialogTimer.shouldShowRateDialog(context, 3, 6);
        if (hasMetMinimumRequirements) {
            if (!RateMeDialogTimer.wasRated(context)) {
                showCustomRateMeDialog(context);
            }
        }
    }

    public static void showRateMe(Context mContext) {
        showCustomRateMeDialog(mContext);
    }

    private static void showCustomRateMeDialog(final Context mContext) {
        FragmentManager fragmentManager = ((Activity) mContext).getFragmentManager();

        DefaultOnRatingListener defaultOnRatingListener = new DefaultOnRatingListener() {

            // The listener type is Parcelable. These overrides write nothing, so the anonymous
            // listener puts no state into a parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }

            @Override
            public void onRating(OnRatingListener.RatingAction action, float rating) {
                Log.d("Rate",action.name());
                // Actions are matched by their enum name strings. Actions not in the list, such as
                // a rating above the low threshold, leave rate_type and the opt-out setting
                // unchanged.
                if (Arrays.asList("LOW_RATING_REFUSED_TO_GIVE_FEEDBACK","SHARED_APP", "DISMISSED_WITH_BACK_OR_CLICK", "DISMISSED_WITH_CROSS","SHARED_APP").contains(action.name())) {
                    ShareActivity.rate_type = -1;
                    RateMeDialogTimer.setOptOut(mContext.getApplicationContext(), false);

                }

            }
        };

        // The builder sets colours from app resources, email feedback, the launcher icon, a share
        // button and the OK button shown by default.
        RateMeDialog rateMeDialog =
                new RateMeDialog.Builder(mContext.getPackageName(), mContext.getString(R.string.app_name))
                        .setHeaderBackgroundColor(mContext.getResources()
                                .getColor(R.color.colorTheme))
                        .setBodyBackgroundColor(mContext.getResources().getColor(R.color.white))
                        .setBodyTextColor(mContext.getResources().getColor(R.color.colorAccent))
                        .enableFeedbackByEmail("feedback@mail.example")
                        .showAppIcon(R.mipmap.ic_launcher)
                        .setShowShareButton(true)
                        .setShowOKButtonByDefault(true)
                        .setOnRatingListener(defaultOnRatingListener)
                        .setRateButtonPressedBackgroundColor(mContext.getResources()
                                .getColor(R.color.colorAccent))
                        .setShowShareButton(true)
                        .build();
        // The dialog is added to the activity's FragmentManager under the tag "custom-dialog".
        rateMeDialog.show(fragmentManager, "custom-dialog");
    }
}
