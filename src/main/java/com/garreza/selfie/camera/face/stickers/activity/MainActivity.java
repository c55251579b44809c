package com.garreza.selfie.camera.face.stickers.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.androidsx.rateme.RateMeDialogTimer;
import com.garreza.selfie.camera.face.stickers.Preferences.AISCommon;
import com.garreza.selfie.camera.face.stickers.Preferences.CameraSc;
import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.app.CalledClass;

/**
 * Launcher screen: takes a picture with the live camera or picks one from the gallery, then
 * opens it in the crop screen.
 */
public class MainActivity extends BaseActivity {

    /**
     * These codes tell onActivityResult which button started the result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * Opens the device camera app for a full picture at aisCommon's camera file. The result is
     * forwarded to the activity that started the caller, so the calling activity has to be
     * started for result.
     */
    public static void startNormalCamera(Context context, AISCommon aisCommon) {
        // Nothing here asks for a result. FLAG_ACTIVITY_FORWARD_RESULT cannot be combined with a
        // request code, which is why startActivity is used.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(aisCommon.getCameraPictureFile()));
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraSc.cameraAllowed(this);
        setContentView(R.layout.activity_main);
        RateMeDialogTimer.onStart(this);
        CalledClass.RateUs(this);

        Button btnCamera = findViewById(R.id.btn_camera);
        Button btnGallery = findViewById(R.id.btn_gallery);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FilterActivity's result arrives as REQUEST_CAMERA. That covers both its own
                // "path" extra and a forwarded camera result.
                startActivityForResult(new Intent(MainActivity.this, FilterActivity.class), REQUEST_CAMERA);
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or an empty pick ends here and opens nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String imageUri = null;
        if (requestCode == REQUEST_CAMERA) {
            // No "path" extra means the picture came from the device camera app.
            imageUri = data == null ? null : data.getStringExtra("path");
            if (imageUri == null) {
                // A camera app given EXTRA_OUTPUT may return no data, so the file it was told to
                // write is used instead.
                imageUri = aisCommon.getCameraPictureFile().getAbsolutePath();
            }
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // This is a content URI string, not a file path. The crop screen receives either form
            // under "imageuri".
            imageUri = data.getData().toString();
        }
        // The value stays null when the gallery returned no URI, and then nothing opens.
        if (imageUri != null) {
            Intent intent = new Intent(this, CropActivityV2.class);
            intent.putExtra("imageuri", imageUri);
            startActivity(intent);
        }
    }
}
