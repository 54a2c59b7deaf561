// Stand-in for the not-served CameraX library (androidx.camera:camera-core).
package androidx.camera.core;

/** A camera bound to a lifecycle; this device has none, so none is ever handed out. */
public interface Camera {
}
