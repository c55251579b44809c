// Stand-in for GPUImage's GPUImageBoxBlurFilter: separable running-sum box blur on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private final int radius;

    /** The blur radius is 4 pixels per unit of blur size, at least 1. */
    public GPUImageBoxBlurFilter(float blurSize) {
        radius = Math.max(1, Math.round(blurSize * 4));
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int[] temp = new int[pixels.length];
        blurRowsTransposed(pixels, temp, width, height);
        blurRowsTransposed(temp, pixels, height, width);
    }

    // Blurs each row of in (width x height) and writes it as a column of out (height x width).
    private void blurRowsTransposed(int[] in, int[] out, int width, int height) {
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int sub = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }
}
