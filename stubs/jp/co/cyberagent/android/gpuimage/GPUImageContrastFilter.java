// Stand-in for GPUImage's GPUImageContrastFilter: (c - 0.5) * contrast + 0.5 per colour channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            float v = (c / 255f - 0.5f) * contrast + 0.5f;
            table[c] = Math.round(Math.min(1f, Math.max(0f, v)) * 255);
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = p & 0xFF000000 | table[(p >> 16) & 0xFF] << 16 | table[(p >> 8) & 0xFF] << 8 | table[p & 0xFF];
        }
    }
}
