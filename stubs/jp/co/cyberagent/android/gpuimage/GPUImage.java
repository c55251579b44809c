// Stand-in for GPUImage's GPUImage: renders a bitmap through a filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Does nothing here; the real one redraws its GL surface.
     */
    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.filterBitmap(image);
    }
}
