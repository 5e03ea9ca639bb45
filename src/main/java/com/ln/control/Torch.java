/*
 * setOn opens the camera on first use and switches its flash between torch and off, starting or
 * stopping the preview with it; on mirrors the last request. release frees the camera and clears
 * on, so a later setOn opens it again.
 */
package com.ln.control;

import android.hardware.Camera;

/**
 * The flashlight, through the camera's torch flash mode. The camera is opened on first use.
 */
public class Torch {

    private Camera camera;
    private boolean on;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        if (camera == null)
            camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        if (on)
            camera.startPreview();
        else
            camera.stopPreview();
        this.on = on;
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        on = false;
    }
}
