// Stand-in for GPUImage's GPUImageOverlayBlendFilter: overlay blend with a second bitmap on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageOverlayBlendFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] blend = new int[bw * bh];
        bitmap.getPixels(blend, 0, bw, 0, 0, bw, bh);
        for (int y = 0; y < height; y++) {
            int blendRow = (int) ((long) y * bh / height) * bw;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int base = pixels[i];
                int over = blend[blendRow + (int) ((long) x * bw / width)];
                float weight = (over >>> 24) / 255f;
                int result = base & 0xFF000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float b = ((base >> shift) & 0xFF) / 255f;
                    float s = ((over >> shift) & 0xFF) / 255f;
                    float o = b < 0.5f ? 2 * b * s : 1 - 2 * (1 - b) * (1 - s);
                    result |= Math.round((b + (o - b) * weight) * 255) << shift;
                }
                pixels[i] = result;
            }
        }
    }
}
