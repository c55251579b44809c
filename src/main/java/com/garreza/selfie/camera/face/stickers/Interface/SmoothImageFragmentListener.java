/*
 * Callback contract through which an image-smoothing editor reports whiteness and smoothing slider
 * changes and the start and end of an edit.
 */
package com.garreza.selfie.camera.face.stickers.Interface;

public interface SmoothImageFragmentListener {
    void onWhiteChanged(float value);

    void onSmoothChanged(float size);

    void OnEditCompleted();

    void onEditStarted();

}
