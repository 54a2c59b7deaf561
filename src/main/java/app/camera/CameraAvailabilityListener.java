/*
 * Tracks whether one camera id can be used by listening to CameraManager availability events. When
 * that camera becomes available while the owning controller is in state 4, it asks the controller
 * to retry opening it.
 */
package app.camera;

import android.hardware.camera2.CameraManager;

import cameracore.AvailabilityObserver;

public final class CameraAvailabilityListener extends CameraManager.AvailabilityCallback implements AvailabilityObserver {
    public final String mCameraId;
    public final CameraController owner;
    /**
     * Starts true, so the camera counts as free until an unavailable event for this id arrives.
     */
    public boolean available = true;

    public CameraAvailabilityListener(CameraController cameraController, String str) {
        this.owner = cameraController;
        this.mCameraId = str;
    }

    @Override // android.hardware.camera2.CameraManager.AvailabilityCallback
    public final void onCameraAvailable(String str) {
        // Events for other camera ids are ignored, so one listener follows exactly one camera.
        if (!this.mCameraId.equals(str)) {
            return;
        }
        this.available = true;
        if (this.owner.state == 4) {
            this.owner.tryOpen(false);
        }
    }

    @Override // android.hardware.camera2.CameraManager.AvailabilityCallback
    public final void onCameraUnavailable(String str) {
        if (!this.mCameraId.equals(str)) {
            return;
        }
        this.available = false;
    }
}
