// Stand-in for the not-served image cropper library (com.theartofdev.edmodo:android-image-cropper).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The view CropImageActivity shows the picked image in, and the option and result types the
 * library keeps here.
 */
public class CropImageView extends FrameLayout {

    /** When the crop window shows its guidelines. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    /** The shape of the cropped image: an oval crop leaves the corners transparent. */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /** How outputRequestWidth/Height apply to the cropped image. */
    public enum RequestSizeOptions {
        /** The cropped size is kept. */
        NONE,
        /** Halved while both sides stay at least the requested size. */
        SAMPLING,
        /** Scaled down, keeping the aspect ratio, to fit inside the requested size. */
        RESIZE_INSIDE,
        /** Scaled up or down, keeping the aspect ratio, to fit the requested size. */
        RESIZE_FIT,
        /** Scaled to exactly the requested size. */
        RESIZE_EXACT
    }

    /** What a crop produced: where the image came from, where the cropped copy went, or the error. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final float[] cropPoints;
        private final Rect cropRect;
        private final Rect wholeImageRect;
        private final int rotation;
        private final int sampleSize;

        CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                   Rect wholeImageRect, int rotation, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.wholeImageRect = wholeImageRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        /** The cropped image, or null after an error. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        /** Corners of the crop window in the original image: left, top, right, top, right, bottom, left, bottom. */
        public float[] getCropPoints() {
            return cropPoints;
        }

        /** The crop window in the original image's pixels. */
        public Rect getCropRect() {
            return cropRect;
        }

        public Rect getWholeImageRect() {
            return wholeImageRect;
        }

        public int getRotation() {
            return rotation;
        }

        /** How much the image was sub-sampled when loaded (1 = full size). */
        public int getSampleSize() {
            return sampleSize;
        }
    }

    private final ImageView imageView;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the image to crop. */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
