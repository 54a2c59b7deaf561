// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** Which camera to use, by the way it faces; this device has none to choose from. */
public final class CameraSelector {

    private CameraSelector() {
    }

    public static final class Builder {

        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
