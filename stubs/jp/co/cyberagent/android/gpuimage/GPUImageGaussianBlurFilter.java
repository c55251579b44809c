// Stand-in for GPUImage's GPUImageGaussianBlurFilter: approximated by the box blur.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageBoxBlurFilter {

    public GPUImageGaussianBlurFilter(float blurSize) {
        super(blurSize);
    }
}
