// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

import android.util.Size;

/** A bound camera's request for a surface of a given size. */
public final class SurfaceRequest {

    private final Size resolution;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
