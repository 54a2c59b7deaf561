// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** Why a capture failed. */
public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
