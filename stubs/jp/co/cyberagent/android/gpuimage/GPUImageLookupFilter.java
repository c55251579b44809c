// Stand-in for GPUImage's GPUImageLookupFilter: nearest lookup in a 512x512 table of 8x8 tiles of 64x64.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int lw = bitmap.getWidth();
        int[] table = new int[lw * bitmap.getHeight()];
        bitmap.getPixels(table, 0, lw, 0, 0, lw, bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (((p >> 16) & 0xFF) * 63 + 127) / 255;
            int g = (((p >> 8) & 0xFF) * 63 + 127) / 255;
            // Blue is rounded to the single nearest of the 64 tiles, whereas GPUImage's shader
            // mixes the two nearest tiles by the fractional part of blue.
            int tile = ((p & 0xFF) * 63 + 127) / 255;
            int x = (tile % 8) * 64 + r;
            int y = (tile / 8) * 64 + g;
            pixels[i] = p & 0xFF000000 | table[y * lw + x] & 0xFFFFFF;
        }
    }
}
