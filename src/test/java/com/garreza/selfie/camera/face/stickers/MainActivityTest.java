/*
 * Launches MainActivity through the package's launcher intent and checks how its buttons route
 * pictures. A gallery pick or an OK camera result must open CropActivityV2 with the picture's
 * location in the imageuri extra, and a cancelled camera result must open nothing. Robolectric's
 * shadow records the intents the activity starts, and receiveResult hands a result back as if the
 * started screen had returned.
 */
package com.garreza.selfie.camera.face.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.garreza.selfie.camera.face.stickers.activity.CropActivityV2;
import com.garreza.selfie.camera.face.stickers.activity.FilterActivity;
import com.garreza.selfie.camera.face.stickers.activity.MainActivity;
import com.garreza.selfie.camera.face.stickers.app.CrashAnalytics;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The cast fails when the test class is constructed unless the manifest's application class is
     * CrashAnalytics.
     */
    private final CrashAnalytics app = (CrashAnalytics) RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher activity resolved for this package must be MainActivity, which is
        // then built with that same intent.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class,
                launcher.setClassName(app, found.get(0).activityInfo.name)).setup().get();
    }

    private Intent nextCrop(Activity activity) {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivityV2.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void launcherOpensMainActivityAfterTheApplicationStarts() {
        // Starting the application must already have set up Fabric with Crashlytics as its first
        // kit.
        assertTrue(Fabric.getKits()[0] instanceof Crashlytics);
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.btn_camera).isShown());
        // The package check refuses this build's package name.
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryPickOpensTheCropScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), nextCrop(main).getStringExtra("imageuri"));
    }

    @Test
    public void cameraPictureOpensTheCropScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The camera button's start is recorded both as a for-result start and as a plain start;
        // reading it here removes it before the later checks of the next started activity.
        assertEquals(FilterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // An OK result with a path extra passes that path on unchanged as imageuri.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/libCGE/1.jpg"));
        assertEquals("/sdcard/libCGE/1.jpg", nextCrop(main).getStringExtra("imageuri"));
    }

    @Test
    public void deviceCameraPictureWithoutPathOpensTheCameraFile() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // Discards the recorded FilterActivity start so nextCrop sees only what the result starts.
        shadowOf(main).getNextStartedActivity();

        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // With an OK result but no data intent, MainActivity falls back to the path of its own
        // camera picture file.
        assertEquals(main.aisCommon.getCameraPictureFile().getAbsolutePath(), nextCrop(main).getStringExtra("imageuri"));
    }
}
