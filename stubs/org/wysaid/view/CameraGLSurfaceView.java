// Stand-in for wysaid's CameraGLSurfaceView: a plain view holding the camera state. There is no
// camera or GL here, so a picture is a grey frame (or the image file named by the system property
// camera.frame) mapped through the config's "@adjust lut" table.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class CameraGLSurfaceView extends View {

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private static final int FRAME_GREY = 0xFF808080;

    private int pictureWidth = 640;
    private int pictureHeight = 480;
    private boolean fitFullView;
    private String filterConfig;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The preview shows the stand-in camera's plain grey frame.
        setBackgroundColor(FRAME_GREY);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void presetCameraForward(boolean front) {
        cameraInstance().setFacingFront(front);
    }

    public void switchCamera() {
        cameraInstance().setFacingFront(!cameraInstance().isCameraFacingFront());
    }

    /**
     * isBigger is ignored and the size is used exactly as given, whereas the wysaid view picks a
     * picture size the camera supports near it.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
        // Success is reported at once and nothing is focused, unlike the wysaid view, which asks
        // the camera to autofocus at that point.
        focusCallback.onAutoFocus(true, null);
    }

    public void setFlashLightMode(Context context, String mode, int iconRes, int offIconRes, int onColorRes, int offColorRes, ImageView button) {
        cameraInstance().setFlashMode(mode);
        boolean off = "off".equals(mode);
        button.setImageResource(off ? offIconRes : iconRes);
        button.setColorFilter(context.getColor(off ? offColorRes : onColorRes));
        button.setTag(mode);
    }

    public void setFilterWithConfig(String config) {
        // The config is only stored and returned by getFilterConfig, and the preview stays grey,
        // unlike the wysaid view, which filters the live preview.
        filterConfig = config;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutterCallback, String config, float intensity, boolean isFrontMirror) {
        if (!cameraInstance().isCameraOpened()) {
            callback.takePictureOK(null);
            return;
        }
        if (shutterCallback != null) {
            shutterCallback.onShutter();
        }
        String path = System.getProperty("camera.frame");
        Bitmap frame = null;
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // an unreadable file leaves the grey frame
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_GREY);
        }
        GPUImage image = new GPUImage(getContext());
        image.setImage(frame);
        int lutAt = config == null ? -1 : config.indexOf("@adjust lut ");
        CGENativeLibrary.LoadImageCallback loader = CGENativeLibrary.getLoadImageCallback();
        Bitmap lut = null;
        if (lutAt >= 0 && loader != null) {
            // For the config "@adjust lut a.png 0.5", the name taken is "a.png", and the value
            // after it is dropped.
            String name = config.substring(lutAt + "@adjust lut ".length()).trim().split("\\s+")[0];
            lut = loader.loadImage(name, CGENativeLibrary.getLoadImageArg());
            if (lut != null) {
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(lut);
                image.setFilter(lookupFilter);
            }
        }
        Bitmap result = image.getBitmapWithFilterApplied();
        if (lut != null) {
            loader.loadImageOK(lut, CGENativeLibrary.getLoadImageArg());
        }
        if (isFrontMirror && cameraInstance().isCameraFacingFront()) {
            int w = result.getWidth();
            int h = result.getHeight();
            int[] pixels = new int[w * h];
            result.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int l = y * w, r = l + w - 1; l < r; l++, r--) {
                    int p = pixels[l];
                    pixels[l] = pixels[r];
                    pixels[r] = p;
                }
            }
            result.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        callback.takePictureOK(result);
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    public void onPause() {
        cameraInstance().stopCamera();
    }

    public void onResume() {
        cameraInstance().openCamera();
    }
}
