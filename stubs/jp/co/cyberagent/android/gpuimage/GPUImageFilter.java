// Stand-in for GPUImage's GPUImageFilter: CPU base filter that leaves the pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** Returns a new ARGB_8888 bitmap holding the filtered pixels of the source. */
    public Bitmap filterBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        filterPixels(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Filters the ARGB pixels in place; subclasses override this. */
    protected void filterPixels(int[] pixels, int width, int height) {
    }
}
