/*
 * Declares what a capture listener provides: it registers into an options builder, reports zoom
 * bounds, receives completed capture results and releases itself.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;

import config.OptionsBuilder;

public interface CameraCaptureListener {
    void addListener(OptionsBuilder builder);

    float getMaxZoom();

    float getMinZoom();

    void onCaptureCompleted(TotalCaptureResult totalCaptureResult);

    void release();
}
