// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.Executor;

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

    /**
     * Takes a picture into the given file. A use case works only once bound to a camera, and this
     * device has none: the callback is told so on the executor, as CameraX does for an unbound capture.
     */
    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback imageSavedCallback) {
        ImageCaptureException error = new ImageCaptureException(ImageCaptureException.ERROR_INVALID_CAMERA,
                "Not bound to a valid Camera [" + this + "]", null);
        executor.execute(() -> imageSavedCallback.onError(error));
    }

    /** Where a captured picture is saved. */
    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /** The outcome of a saved picture. */
    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /** Told once the picture is saved, or why it could not be. */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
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
