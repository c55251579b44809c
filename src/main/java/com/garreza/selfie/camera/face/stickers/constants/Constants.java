package com.garreza.selfie.camera.face.stickers.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Each field is built once when the class loads, and every screen shares the same instance.
 * BaseActivity hands out options as its default.
 */
public class Constants {

    /**
     * Whole images: decoded at full size, not cached, rotated by their EXIF data.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * List thumbnails: scaled to the view and cached. ARGB_8888 keeps the transparency of frame
     * and overlay thumbnails.
     */
    public static DisplayImageOptions optionsadapter = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
