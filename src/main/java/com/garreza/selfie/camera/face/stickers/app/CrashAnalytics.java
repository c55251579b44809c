/*
 * Application subclass that starts Fabric with the Crashlytics kit as the app process is created,
 * before any activity runs.
 */
package com.garreza.selfie.camera.face.stickers.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashAnalytics extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
