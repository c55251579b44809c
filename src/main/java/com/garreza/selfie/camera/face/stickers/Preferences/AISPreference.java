/*
 * Keeps one shared instance that owns a folder named by the constant below inside the app's
 * external files directory, where each entry is a file named by its tag plus ".txt". getInstance
 * updates the stored context and recreates that folder on every call, not only on first creation.
 * The other methods turn bitmaps into PNG bytes and back, or delete entries by tag or all at once.
 */
package com.garreza.selfie.camera.face.stickers.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {
    static AISPreference aisPreference;
    static File prefFile;
    private static Context context;

    public AISPreference(Context appContext) {
        context = appContext;
        // mkdirs also creates missing parent folders; its boolean result is ignored, so an
        // existing folder is not an error.
        prefFile = new File(context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
    }

    public static AISPreference getInstance(Context appContext) {
        context = appContext;
        if (aisPreference == null) {
            aisPreference = new AISPreference(appContext);
        }
        prefFile = new File(context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
        return aisPreference;
    }

    public byte[] serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // The quality value 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return byteStream.toByteArray();
    }

    public Bitmap deserializeBitmap(byte[] bytes) {
        if (bytes != null) {
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // get null both for null input and for bad data.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    public void remove(String... tags) {
        for (String tag : tags) {
            File file = new File(prefFile, tag + ".txt");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void clear() {
        // Deletes every file directly inside the folder, whatever its name, not only those ending
        // in ".txt".
        for (File file : prefFile.listFiles()) {
            file.delete();
        }
    }
}
