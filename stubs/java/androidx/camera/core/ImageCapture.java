// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** The still-capture use case. */
public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private final int captureMode;

    private ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder setCaptureMode(int captureMode) {
            if (captureMode != CAPTURE_MODE_MAXIMIZE_QUALITY && captureMode != CAPTURE_MODE_MINIMIZE_LATENCY) {
                throw new IllegalArgumentException("Invalid capture mode: " + captureMode);
            }
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }
}
