// Stand-in for androidsx rateme's RateMeDialog: asks for a star rating, then sends the user to the store,
// to a feedback email or to a share sheet.
package com.androidsx.rateme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    private static final String ARG_PACKAGE = "package";
    private static final String ARG_APP_NAME = "app_name";
    private static final String ARG_HEADER_COLOR = "header_color";
    private static final String ARG_BODY_COLOR = "body_color";
    private static final String ARG_BODY_TEXT_COLOR = "body_text_color";
    private static final String ARG_PRESSED_COLOR = "pressed_color";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_ICON = "icon";
    private static final String ARG_SHOW_SHARE = "show_share";
    private static final String ARG_SHOW_OK = "show_ok";
    private static final String ARG_LISTENER = "listener";

    private RatingBar mRatingBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Bundle args = getArguments();
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        int headerColor = args.getInt(ARG_HEADER_COLOR, Color.DKGRAY);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(headerColor);
        header.setPadding(pad, pad, pad, pad);
        if (args.getInt(ARG_ICON) != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(args.getInt(ARG_ICON));
            header.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        }
        TextView name = new TextView(activity);
        name.setText(args.getString(ARG_APP_NAME));
        name.setTextColor(Color.WHITE);
        name.setTextSize(18);
        name.setPadding(pad, 0, pad, 0);
        header.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setTag("close");
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS);
            }
        });
        header.addView(close);

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setBackgroundColor(args.getInt(ARG_BODY_COLOR, Color.WHITE));
        body.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(activity);
        message.setText("How would you rate " + args.getString(ARG_APP_NAME) + "?");
        message.setTextColor(args.getInt(ARG_BODY_TEXT_COLOR, Color.BLACK));
        body.addView(message);
        mRatingBar = new RatingBar(activity);
        mRatingBar.setNumStars(5);
        mRatingBar.setStepSize(1);
        body.addView(mRatingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        if (args.getBoolean(ARG_SHOW_SHARE)) {
            Button share = new Button(activity);
            share.setText("Share");
            share.setTag("share");
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + getArguments().getString(ARG_PACKAGE));
                    startActivity(intent);
                    finish(OnRatingListener.RatingAction.SHARED_APP);
                }
            });
            buttons.addView(share);
        }
        final Button rate = new Button(activity);
        rate.setText("OK");
        rate.setTag("rate");
        rate.setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(args.getInt(ARG_PRESSED_COLOR, Color.GRAY)));
        background.addState(new int[0], new ColorDrawable(headerColor));
        rate.setBackground(background);
        rate.setVisibility(args.getBoolean(ARG_SHOW_OK) ? View.VISIBLE : View.GONE);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRate(activity);
            }
        });
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rate.setVisibility(View.VISIBLE);
            }
        });
        buttons.addView(rate);
        body.addView(buttons);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(body);
        Dialog dialog = new AlertDialog.Builder(activity).setView(root).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void onRate(final Activity activity) {
        final String packageName = getArguments().getString(ARG_PACKAGE);
        final String email = getArguments().getString(ARG_EMAIL);
        final OnRatingListener listener = getArguments().getParcelable(ARG_LISTENER);
        final float rating = mRatingBar.getRating();
        if (rating >= 4) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            RateMeDialogTimer.setRated(activity, true);
            finish(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY);
            return;
        }
        dismiss();
        new AlertDialog.Builder(activity)
                .setMessage("Would you like to send us some feedback?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                        report(listener, OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, rating);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(listener, OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, rating);
                    }
                })
                .show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(getArguments().<OnRatingListener>getParcelable(ARG_LISTENER),
                OnRatingListener.RatingAction.DISMISSED_WITH_BACK_OR_CLICK, mRatingBar.getRating());
    }

    private void finish(OnRatingListener.RatingAction action) {
        dismiss();
        report(getArguments().<OnRatingListener>getParcelable(ARG_LISTENER), action, mRatingBar.getRating());
    }

    private static void report(OnRatingListener listener, OnRatingListener.RatingAction action, float rating) {
        if (listener != null) {
            listener.onRating(action, rating);
        }
    }

    public static class Builder {

        private final Bundle mArgs = new Bundle();

        public Builder(String packageName, String appName) {
            mArgs.putString(ARG_PACKAGE, packageName);
            mArgs.putString(ARG_APP_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            mArgs.putInt(ARG_HEADER_COLOR, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            mArgs.putInt(ARG_BODY_COLOR, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            mArgs.putInt(ARG_BODY_TEXT_COLOR, color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            mArgs.putInt(ARG_PRESSED_COLOR, color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            mArgs.putString(ARG_EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int icon) {
            mArgs.putInt(ARG_ICON, icon);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            mArgs.putBoolean(ARG_SHOW_SHARE, show);
            return this;
        }

        public Builder setShowOKButtonByDefault(boolean show) {
            mArgs.putBoolean(ARG_SHOW_OK, show);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            mArgs.putParcelable(ARG_LISTENER, listener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(mArgs);
            return dialog;
        }
    }
}
