// Stand-in for the not-served CameraX library (androidx.camera:camera-lifecycle).
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * The process's camera provider on a device without a camera: binding finds no camera, as
 * CameraX reports on such a device, so nothing is ever bound.
 */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider instance = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    /** Completed at once: there is no camera hardware to open first. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(instance);
    }

    /** Throws IllegalArgumentException: this device has no camera for any selector. */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
    }

    /** Nothing is bound on this device, so there is nothing to unbind. */
    public void unbindAll() {
    }
}
