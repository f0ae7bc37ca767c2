/*
 * Stand-in for the code scanner library's camera settings (the library cannot be had here): only
 * the hook that lets the caller choose the camera's preview size.
 */
package com.netease.codescanner.camera;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

public class CameraConfigurationManager {

    public interface CalculatePreviewSizeCallback {
        /** The preview size to use, or null to leave the choice to the camera. */
        Point calculatePreviewSize(List<Camera.Size> supportedPreviewSizes, Point screenResolution);
    }
}
