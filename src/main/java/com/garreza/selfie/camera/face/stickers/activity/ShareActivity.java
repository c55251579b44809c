package com.garreza.selfie.camera.face.stickers.activity;

/**
 * Holds the outcome of the rate dialog; no share screen is opened in this build.
 */
public class ShareActivity extends BaseActivity {

    /**
     * Static so it can be read without an instance. It is 0 until something sets it.
     */
    public static int rate_type;
}
