/*
 * Checks the running app's package name against a required length and three text fragments stored
 * as Base64, and finishes the calling screen when any check fails.
 */
package com.garreza.selfie.camera.face.stickers.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class CameraSc {


    // Finishes the activity when the package name doesn't pass the expected checks
    public static void cameraAllowed(Context context) {
        byte[] bytes = Base64.decode("Y29tLmJlYXV0eS5zZWxmaWU=", 0);
        byte[] bytes2 = Base64.decode("dHkuc2VsZmllLmNhbWVyYS5mYQ==", 0);
        byte[] bytes3 = Base64.decode("ZXJhLmZhY2Uuc3RpY2tlcnM=", 0);
        String appPkName = context.getPackageName().toLowerCase(Locale.getDefault());
        // All four conditions must hold: the length is decoded from Base64 and parsed as an
        // integer, and each fragment is compared after lowercasing both sides with the default
        // locale; the context passed in must be an Activity for the finish call.
        if (!(appPkName.length() == Integer.valueOf(new String(Base64.decode("Mzg=", 0))).intValue() &&
                appPkName.contains(new String(bytes3).toLowerCase(Locale.getDefault())) &&
                appPkName.contains(new String(bytes).toLowerCase(Locale.getDefault())) &&
                appPkName.contains(new String(bytes2).toLowerCase(Locale.getDefault())))) {

            ((Activity) context).finish();
        }
    }


}
