// Stand-in for GPUImage's GPUImageOpacityFilter: scales the alpha channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {

    private float opacity = 1f;

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Math.round(opacity * (pixels[i] >>> 24));
            pixels[i] = alpha << 24 | pixels[i] & 0xFFFFFF;
        }
    }
}
