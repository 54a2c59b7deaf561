// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** A use of the camera (preview, capture) that a camera provider binds to a lifecycle. */
public abstract class UseCase {

    UseCase() {
    }
}
