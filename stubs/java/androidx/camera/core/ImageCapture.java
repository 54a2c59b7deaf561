// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

import java.io.File;
import java.util.concurrent.Executor;

/** The still-capture use case. */
public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private ImageCapture() {
    }

    /**
     * Takes a picture into the given file. A use case works only once bound to a camera, and this
     * device has none: the callback is told so on the executor, as CameraX does for an unbound capture.
     */
    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback imageSavedCallback) {
        ImageCaptureException error = new ImageCaptureException("Not bound to a valid Camera [" + this + "]", null);
        executor.execute(() -> imageSavedCallback.onError(error));
    }

    /** Where a captured picture is saved. */
    public static final class OutputFileOptions {

        public static final class Builder {

            public Builder(File file) {
            }

            public OutputFileOptions build() {
                return new OutputFileOptions();
            }
        }
    }

    /** The outcome of a saved picture. */
    public static class OutputFileResults {
    }

    /** Told once the picture is saved, or why it could not be. */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Builder {

        public Builder setCaptureMode(int captureMode) {
            if (captureMode != CAPTURE_MODE_MAXIMIZE_QUALITY && captureMode != CAPTURE_MODE_MINIMIZE_LATENCY) {
                throw new IllegalArgumentException("Invalid capture mode: " + captureMode);
            }
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
