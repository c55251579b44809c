// Stand-in for the AmniX native skin-smoothing SDK: box-mean smoothing and whitening on the CPU.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {

    private static final int RADIUS = 2;
    private static AmniXSkinSmooth instance;

    private Bitmap bitmap;

    public static synchronized AmniXSkinSmooth getInstance() {
        if (instance == null) {
            instance = new AmniXSkinSmooth();
        }
        return instance;
    }

    public void storeBitmap(Bitmap source, boolean recycle) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            source.recycle();
        }
    }

    public void initSdk() {
    }

    public void unInitSdk() {
    }

    /** Blends each pixel with its 5x5 mean by level / 10, clamped to 0..1. */
    public void startSkinSmoothness(float level) {
        float k = Math.min(1f, Math.max(0f, level / 10f));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        int[] mean = new int[w * h];
        meanRowsTransposed(pixels, temp, w, h);
        meanRowsTransposed(temp, mean, h, w);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int result = p & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int c = (p >> shift) & 0xFF;
                result |= Math.round(c + (((mean[i] >> shift) & 0xFF) - c) * k) << shift;
            }
            pixels[i] = result;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Moves each colour channel toward white: c + (255 - c) * level, level clamped to 0..1. */
    public void startSkinWhiteness(float level) {
        float k = Math.min(1f, Math.max(0f, level));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int result = p & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int c = (p >> shift) & 0xFF;
                result |= Math.round(c + (255 - c) * k) << shift;
            }
            pixels[i] = result;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }

    // Running-sum mean of each row of in (width x height), written as a column of out.
    private static void meanRowsTransposed(int[] in, int[] out, int width, int height) {
        int div = 2 * RADIUS + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (r / div) << 16 | (g / div) << 8 | b / div;
                int add = in[row + Math.min(x + RADIUS + 1, width - 1)];
                int sub = in[row + Math.max(x - RADIUS, 0)];
                r += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }
}
