// Stand-in for wysaid's CameraInstance: holds the camera state; there is no camera device here.
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance instance;

    private boolean opened;
    private boolean facingFront;
    private String flashMode;
    private String focusMode;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    public void openCamera() {
        opened = true;
    }

    public void stopCamera() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFacingFront(boolean front) {
        facingFront = front;
    }

    public boolean isCameraFacingFront() {
        return facingFront;
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setFocusMode(String mode) {
        focusMode = mode;
    }

    public String getFocusMode() {
        return focusMode;
    }
}
