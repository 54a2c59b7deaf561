// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** The camera preview use case; frames go to the surface provider once the use case is bound. */
public final class Preview extends UseCase {

    /** Gives the camera a surface to draw on, e.g. PreviewView's. */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
