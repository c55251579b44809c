// Stand-in for wysaid's CGENativeLibrary: keeps the image loader the filter engine asks for LUT files.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageArg = arg;
    }

    public static LoadImageCallback getLoadImageCallback() {
        return loadImageCallback;
    }

    public static Object getLoadImageArg() {
        return loadImageArg;
    }
}
