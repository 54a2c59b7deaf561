package core;

/**
 * What ImageProcessor is given for an image upload; the uploader's image path passes an
 * app.callback.ImageUploadParams.
 */
public interface UploadParams {
}
