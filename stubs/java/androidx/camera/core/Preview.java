// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** The camera preview use case; with no camera on this device, no frames ever go to the surface provider. */
public final class Preview extends UseCase {

    /** Gives the camera a surface to draw on, e.g. PreviewView's. */
    public interface SurfaceProvider {
    }

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
