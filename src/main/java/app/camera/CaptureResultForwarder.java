/*
 * Passes each completed capture result to the session's listener and returns false for every
 * result.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultForwarder implements CaptureCallback {
    public final CameraSession session;

    public CaptureResultForwarder(CameraSession cameraSession) {
        this.session = cameraSession;
    }

    @Override // app.camera.CaptureCallback
    public final boolean onCaptureResult(TotalCaptureResult result) {
        ((CameraCaptureListener) this.session.listener).onCaptureCompleted(result);
        return false;
    }
}
