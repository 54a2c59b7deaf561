// Stand-in for the not-served image cropper library (com.theartofdev.edmodo:android-image-cropper).
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image (when no source was given), shows it, and on "Crop" cuts the
 * crop window the options describe out of it with android.graphics: the initial window if one is
 * set, else the image less the padding ratio on each side, narrowed to the aspect ratio when that
 * is fixed. The cropped image is resized as the output request asks, made oval for an oval shape,
 * compressed to the output URI (a new file in the cache dir by default) and returned as
 * CropImage.ActivityResult. Back or "Cancel" returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final String STATE_SOURCE = "CROP_IMAGE_SOURCE";
    /** Longest side the picked image is loaded at; larger images are sub-sampled. */
    private static final int MAX_LOAD_SIZE = 2048;

    private CropImageView cropImageView;
    private CropImageOptions options;
    private Uri cropImageUri;
    private Bitmap bitmap;
    private int sampleSize = 1;
    private int originalWidth;
    private int originalHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Parcelable source = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE) : null;
        cropImageUri = source instanceof Uri ? (Uri) source : null;
        options = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS) : null;
        if (options == null) {
            options = new CropImageOptions();
        }
        if (!TextUtils.isEmpty(options.activityTitle)) {
            setTitle(options.activityTitle);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropImageView = new CropImageView(this);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> setResultCancel());
        Button crop = new Button(this);
        crop.setText(!TextUtils.isEmpty(options.cropMenuCropButtonTitle) ? options.cropMenuCropButtonTitle : "Crop");
        crop.setOnClickListener(v -> cropImage());
        buttons.addView(cancel);
        buttons.addView(crop);
        root.addView(buttons);
        setContentView(root);

        if (savedInstanceState != null) {
            cropImageUri = savedInstanceState.getParcelable(STATE_SOURCE);
        }
        if (cropImageUri == null || cropImageUri.equals(Uri.EMPTY)) {
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "Select source"), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
            }
        } else {
            loadImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, cropImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            Uri picked = data != null ? data.getData() : null;
            if (resultCode != RESULT_OK || picked == null) {
                setResultCancel();
                return;
            }
            cropImageUri = picked;
            loadImage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResultCancel();
    }

    /** The picked image, sub-sampled so its longest side is at most MAX_LOAD_SIZE. */
    private void loadImage() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(cropImageUri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            originalWidth = bounds.outWidth;
            originalHeight = bounds.outHeight;
            sampleSize = 1;
            while (Math.max(originalWidth, originalHeight) / sampleSize > MAX_LOAD_SIZE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize;
            try (InputStream in = open(cropImageUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, decode);
            }
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + cropImageUri);
            }
            if (originalWidth <= 0 || originalHeight <= 0) {
                originalWidth = bitmap.getWidth() * sampleSize;
                originalHeight = bitmap.getHeight() * sampleSize;
            }
            cropImageView.setImageBitmap(bitmap);
        } catch (IOException | SecurityException e) {
            finishWithResult(null, e, 1);
        }
    }

    private void cropImage() {
        if (bitmap == null) {
            return;
        }
        try {
            // The window comes only from the options, so the user cannot move or resize it here,
            // unlike the library's activity, where the user drags the window before cropping.
            Rect window = cropWindow();
            Bitmap cropped = Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
            cropped = resize(cropped);
            if (options.cropShape == CropImageView.CropShape.OVAL) {
                cropped = toOval(cropped);
            }
            Uri outputUri = outputUri();
            try (OutputStream out = openOutput(outputUri)) {
                if (!cropped.compress(options.outputCompressFormat, options.outputCompressQuality, out)) {
                    throw new IOException("Failed to compress the cropped image");
                }
            }
            finishWithResult(outputUri, null, sampleSize);
        } catch (IOException | RuntimeException e) {
            finishWithResult(null, e, sampleSize);
        }
    }

    /** The crop window in the loaded bitmap's pixels. */
    private Rect cropWindow() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect bitmapRect = new Rect(0, 0, width, height);
        if (options.initialCropWindowRectangle != null) {
            Rect initial = options.initialCropWindowRectangle;
            Rect window = new Rect(initial.left / sampleSize, initial.top / sampleSize,
                    initial.right / sampleSize, initial.bottom / sampleSize);
            if (window.intersect(bitmapRect) && !window.isEmpty()) {
                return window;
            }
        }
        float horizontalPadding = options.initialCropWindowPaddingRatio * width;
        float verticalPadding = options.initialCropWindowPaddingRatio * height;
        RectF window = new RectF(horizontalPadding, verticalPadding, width - horizontalPadding, height - verticalPadding);
        if (options.fixAspectRatio) {
            float targetRatio = options.aspectRatioX / (float) options.aspectRatioY;
            if (window.width() / window.height() > targetRatio) {
                float cropWidth = window.height() * targetRatio;
                window.left = (width - cropWidth) / 2f;
                window.right = window.left + cropWidth;
            } else {
                float cropHeight = window.width() / targetRatio;
                window.top = (height - cropHeight) / 2f;
                window.bottom = window.top + cropHeight;
            }
        }
        Rect rounded = new Rect(Math.round(window.left), Math.round(window.top), Math.round(window.right), Math.round(window.bottom));
        rounded.intersect(bitmapRect);
        if (rounded.width() < 1 || rounded.height() < 1) {
            return bitmapRect;
        }
        return rounded;
    }

    private Bitmap resize(Bitmap cropped) {
        int reqWidth = options.outputRequestWidth;
        int reqHeight = options.outputRequestHeight;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        switch (options.outputRequestSizeOptions) {
            case RESIZE_EXACT:
                return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
            case RESIZE_FIT:
            case RESIZE_INSIDE: {
                float scale = Math.max(width / (float) reqWidth, height / (float) reqHeight);
                if (scale > 1 || options.outputRequestSizeOptions == CropImageView.RequestSizeOptions.RESIZE_FIT) {
                    return Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width / scale)), Math.max(1, (int) (height / scale)), true);
                }
                return cropped;
            }
            case SAMPLING: {
                int sample = 1;
                while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
                return sample == 1 ? cropped : Bitmap.createScaledBitmap(cropped, width / sample, height / sample, true);
            }
            default:
                return cropped;
        }
    }

    private static Bitmap toOval(Bitmap cropped) {
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return output;
    }

    private Uri outputUri() throws IOException {
        Uri outputUri = options.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            String ext = options.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                    : options.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
        }
        return outputUri;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        OutputStream out = "file".equals(uri.getScheme())
                ? new FileOutputStream(uri.getPath())
                : getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot write " + uri);
        }
        return out;
    }

    /** RESULT_OK with the cropped image's URI, or 204 with the error. */
    private void finishWithResult(Uri resultUri, Exception error, int usedSampleSize) {
        Rect cropRect = null;
        float[] cropPoints = null;
        if (error == null) {
            Rect window = cropWindow();
            cropRect = new Rect(window.left * usedSampleSize, window.top * usedSampleSize,
                    window.right * usedSampleSize, window.bottom * usedSampleSize);
            cropPoints = new float[] {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                    cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        }
        // The rotation is always reported as 0 because this stub offers no way to rotate the
        // image, whereas the library's activity reports the rotation the user applied.
        CropImage.ActivityResult result = new CropImage.ActivityResult(cropImageUri, resultUri, error, cropPoints,
                cropRect, 0, new Rect(0, 0, originalWidth, originalHeight), usedSampleSize);
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, intent);
        finish();
    }

    private void setResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
