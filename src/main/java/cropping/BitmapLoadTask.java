package cropping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/** Task to load bitmap asynchronously from the UI thread. */
public final class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadResult> {

  /** The context of the crop view to load the image to */
  public final Context context;

  /** The target width, derived from the display size */
  public final int reqWidth;

  /** The target height, derived from the display size */
  public final int reqHeight;

  /** The Android URI of the image to load */
  public final Uri uri;

  /** The reference to the View of the crop view to set the cropping image to. */
  public final WeakReference<CropImageView> cropImageViewReference;

  /**
   * Initialize the task with all the data needed to load the bitmap asynchronously.
   *
   * @param cropImageView the crop view to set the bitmap on
   * @param uri the android URI of the image to load
   */
  public BitmapLoadTask(CropImageView cropImageView, Uri uri) {

    this.uri = uri;
    cropImageViewReference = new WeakReference<>(cropImageView);
    context = cropImageView.getContext();

    final DisplayMetrics metrics = cropImageView.getResources().getDisplayMetrics();
    // On screens with density above 1 the target is divided by the density. For example, 1080 x
    // 1920 at density 3.0 gives 360 x 640. A density of 1 or below keeps full size.
    final double scale =
        metrics.density > 1 ? 1F / metrics.density : 1D;
    reqWidth = (int) ((double) metrics.widthPixels * scale);
    reqHeight = (int) ((double) metrics.heightPixels * scale);
  }

  @Override
  public final BitmapLoadResult doInBackground(Void... params) {
    try {
      if (!isCancelled()) {

        BitmapSampled decoded = BitmapUtils.decodeSampledBitmap(context, uri, reqWidth, reqHeight);

        // Cancellation is checked again after decoding, so a task cancelled during the decode
        // returns null.
        if (!isCancelled()) {

          Bitmap bitmap = decoded.bitmap;
          p2.g_2 ei = null;
          InputStream inputStream;
          // A second stream is opened only to read the orientation. Any failure here leaves ei
          // null, and the image is not rotated.
          try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
              ei = new p2.g_2(inputStream);
              try {
                inputStream.close();
              } catch (Exception ignored) {
              }
            }
          } catch (Exception ignored) {
          }

          final BitmapSampled bitmapSampled;
          if (ei != null) {
            // Orientation tag values 8, 3 and 6 stand for 270, 180 and 90 degrees.
            int orientation = ei.f(1, "Orientation");
            int rotate = 0;
            // Any other orientation value leaves the rotation at 0.
            switch (orientation) {
              case 8:
                rotate = 270;
                break;
              case 3:
                rotate = 180;
                break;
              case 6:
                rotate = 90;
                break;
            }
            // The second BitmapSampled value carries the rotation in degrees here, not a sample
            // size.
            bitmapSampled = new BitmapSampled(bitmap, rotate);
          } else {
            bitmapSampled = new BitmapSampled(bitmap, 0);
          }

          return new BitmapLoadResult(uri, bitmapSampled.bitmap, decoded.sampleSize, bitmapSampled.sampleSize);
        }
      }
      return null;
    } catch (Exception e) {
      return new BitmapLoadResult(uri, e);
    }
  }

  @Override
  public final void onPostExecute(BitmapLoadResult result) {
    if (result != null) {
      boolean handled = false;
      if (!isCancelled()) {
        CropImageView cropImageView = cropImageViewReference.get();
        if (cropImageView != null) {
          handled = true;
          cropImageView.J0 = null;
          cropImageView.h();
          Exception error = result.error;
          if (error == null) {
            int rotation = result.rotation;
            cropImageView.l0 = rotation;
            cropImageView.f(result.bitmap, 0, result.uri, result.sampleSize, rotation);
          }
          final CropListener callback = cropImageView.y0;
          if (callback != null) {
            CropImageActivity activity = (CropImageActivity) callback;
            if (error == null) {
              final Rect cropRect = activity.c.K0;
              if (cropRect != null) {
                activity.a.setCropRect(cropRect);
              }
              final int rotateDegrees = activity.c.L0;
              // Only values of 0 or above are applied.
              if (rotateDegrees > -1) {
                activity.a.setRotatedDegrees(rotateDegrees);
              }
            } else activity.m(null, error, 1);
          }
        }
      }

      // If the task was cancelled or the view is gone, the decoded bitmap is recycled because
      // nothing else holds it.
      if (!handled && result.bitmap != null) {
        result.bitmap.recycle();
      }
    }
  }
}
