package cropping;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.OutputStream;
import java.lang.ref.WeakReference;

/** Task to crop bitmap asynchronously from the UI thread. */
public final class CropAndSaveTask extends AsyncTask<Void, Void, CropResult> {

  /** Weak reference to the crop view the result is delivered to. */
  public final WeakReference<CropImageView> cropImageViewReference;

  /** The context of the crop view to save the cropped image to */
  public final Context context;

  /** The bitmap to crop */
  public final Bitmap bitmap;

  /** The crop points */
  public final float[] cropPoints;

  /** The Android URI of the image to load */
  public final Uri uri;

  public final int degreesRotated;

  public final boolean flipHorizontally;

  public final int orgWidthX;

  public final int orgHeightY;

  /** the width to resize the cropped image to */
  public final int reqWidth;

  /** the height to resize the cropped image to */
  public final int reqHeight;

  public final boolean saveTransparent;

  public final boolean flipVertically;

  public final int saveExifRotation;

  /** The Android image URI to save the cropped image to */
  public final Uri saveUri;

  /** the compression format to use when writing the image */
  public final Bitmap.CompressFormat saveCompressFormat;

  /** the quality (if applicable) to use when writing the image (0 - 100) */
  public final int saveCompressQuality;

  public final int orgWidth;

  public final int orgHeight;

  /**
   * Initialize crop and save bitmap task with bitmap to run image processing routines and save to
   * the given Uri.
   */
  public CropAndSaveTask(
      CropImageView cropImageView,
      Bitmap bitmap,
      float[] cropPoints,
      int degreesRotated,
      boolean flipHorizontally,
      int orgWidthX,
      int orgHeightY,
      int reqWidth,
      int reqHeight,
      boolean saveTransparent,
      boolean flipVertically,
      int saveExifRotation,
      Uri saveUri,
      Bitmap.CompressFormat saveCompressFormat,
      int saveCompressQuality) {

    // Only a weak reference is held, so a pending task does not keep the view alive. The context
    // is read now because the view may be gone later.
    cropImageViewReference = new WeakReference<>(cropImageView);
    context = cropImageView.getContext();
    this.bitmap = bitmap;
    this.cropPoints = cropPoints;
    // This is the bitmap source. uri stays null so that doInBackground takes the bitmap branch.
    this.uri = null;
    this.degreesRotated = degreesRotated;
    this.flipHorizontally = flipHorizontally;
    this.orgWidthX = orgWidthX;
    this.orgHeightY = orgHeightY;
    this.reqWidth = reqWidth;
    this.reqHeight = reqHeight;
    this.saveTransparent = saveTransparent;
    this.flipVertically = flipVertically;
    this.saveExifRotation = saveExifRotation;
    this.saveUri = saveUri;
    this.saveCompressFormat = saveCompressFormat;
    this.saveCompressQuality = saveCompressQuality;
    // orgWidth and orgHeight are only passed on the uri path, so they are left at zero here.
    this.orgWidth = 0;
    this.orgHeight = 0;
  }

  /** Initialize crop and save bitmap task with uri image to load and then run image processing routines and save to the given Uri. */
  public CropAndSaveTask(
      CropImageView cropImageView,
      Uri uri,
      float[] cropPoints,
      int degreesRotated,
      int orgWidth,
      int orgHeight,
      boolean flipHorizontally,
      int orgWidthX,
      int orgHeightY,
      int reqWidth,
      int reqHeight,
      boolean saveTransparent,
      boolean flipVertically,
      int saveExifRotation,
      Uri saveUri,
      Bitmap.CompressFormat saveCompressFormat,
      int saveCompressQuality) {

    cropImageViewReference = new WeakReference<>(cropImageView);
    context = cropImageView.getContext();
    this.uri = uri;
    this.cropPoints = cropPoints;
    this.degreesRotated = degreesRotated;
    this.flipHorizontally = flipHorizontally;
    this.orgWidth = orgWidth;
    this.orgHeight = orgHeight;
    this.orgWidthX = orgWidthX;
    this.orgHeightY = orgHeightY;
    this.reqWidth = reqWidth;
    this.reqHeight = reqHeight;
    this.saveTransparent = saveTransparent;
    this.flipVertically = flipVertically;
    this.saveExifRotation = saveExifRotation;
    this.saveUri = saveUri;
    this.saveCompressFormat = saveCompressFormat;
    this.saveCompressQuality = saveCompressQuality;
    // This is the uri source. doInBackground checks uri first, so bitmap is left null.
    this.bitmap = null;
  }

  @Override
  public final CropResult doInBackground(Void... params) {
    try {
      if (!isCancelled()) {

        BitmapSampled bitmapSampled;
        if (uri != null) {
          bitmapSampled =
              BitmapUtils.cropBitmap(
                  context,
                  uri,
                  cropPoints,
                  degreesRotated,
                  orgWidth,
                  orgHeight,
                  flipHorizontally,
                  orgWidthX,
                  orgHeightY,
                  reqWidth,
                  reqHeight,
                  saveTransparent,
                  flipVertically);
        } else if (bitmap != null) {
          bitmapSampled =
              BitmapUtils.cropBitmapObjectHandleOOM(
                  bitmap,
                  cropPoints,
                  degreesRotated,
                  flipHorizontally,
                  orgWidthX,
                  orgHeightY,
                  saveTransparent,
                  flipVertically);
        } else {
          // Neither source is set. The result has no bitmap and a sample size of 1.
          return new CropResult((Bitmap) null, 1);
        }

        // The requested size and saveExifRotation are applied after cropping, on either source
        // path.
        Bitmap bitmap =
            BitmapUtils.rotateAndResizeBitmap(
                bitmapSampled.bitmap, reqWidth, reqHeight, saveExifRotation);

        // With no saveUri, the bitmap itself is returned to the caller.
        if (saveUri == null) {
          return new CropResult(bitmap, bitmapSampled.sampleSize);
        } else {
          OutputStream stream = null;
          try {
            stream = context.getContentResolver().openOutputStream(saveUri);
            bitmap.compress(saveCompressFormat, saveCompressQuality, stream);
          } finally {
            // The stream is closed whether or not compression throws. An exception still reaches
            // the outer catch and becomes an error result.
            BitmapUtils.closeSafe(stream);
          }
          // Once the bitmap is written it is no longer needed, because the result carries only
          // saveUri.
          bitmap.recycle();
          return new CropResult(saveUri, bitmapSampled.sampleSize);
        }
      }
      return null;
    } catch (Exception e) {
      return new CropResult(e);
    }
  }

  @Override
  public final void onPostExecute(CropResult result) {
    if (result != null) {
      boolean handled = false;
      if (!isCancelled()) {
        CropImageView cropImageView = cropImageViewReference.get();
        if (cropImageView != null) {
          handled = true;
          cropImageView.K0 = null;
          cropImageView.h();
          final ActionCallback callback = cropImageView.z0;
          if (callback != null) {
            cropImageView.getCropPoints();
            cropImageView.getCropRect();
            cropImageView.getWholeImageRect();
            cropImageView.getRotatedDegrees();
            ((CropImageActivity) callback).m(result.uri, result.error, result.sampleSize);
          }
        }
      }

      // If the task was cancelled or the view is gone, nothing takes the bitmap, so it is recycled
      // here to free its memory.
      if (!handled && result.bitmap != null) result.bitmap.recycle();
    }
  }
}
