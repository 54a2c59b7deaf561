// Stand-in for the not-served image cropper library (com.theartofdev.edmodo:android-image-cropper).
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** The crop settings CropImageActivity receives in its extras bundle; defaults as the library's. */
public class CropImageOptions implements Parcelable {

    public CropImageView.CropShape cropShape;
    public CropImageView.Guidelines guidelines;
    public boolean fixAspectRatio;
    public int aspectRatioX;
    public int aspectRatioY;
    /** Share of the image's width and height left outside the first crop window, on each side. */
    public float initialCropWindowPaddingRatio;
    /** The first crop window in image pixels; null for the padded default. */
    public Rect initialCropWindowRectangle;
    /** Where the cropped image goes; Uri.EMPTY for a new file in the cache dir. */
    public Uri outputUri;
    public Bitmap.CompressFormat outputCompressFormat;
    public int outputCompressQuality;
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions;
    public CharSequence activityTitle;
    public CharSequence cropMenuCropButtonTitle;

    public CropImageOptions() {
        cropShape = CropImageView.CropShape.RECTANGLE;
        guidelines = CropImageView.Guidelines.ON_TOUCH;
        fixAspectRatio = false;
        aspectRatioX = 1;
        aspectRatioY = 1;
        initialCropWindowPaddingRatio = 0.1f;
        initialCropWindowRectangle = null;
        outputUri = Uri.EMPTY;
        outputCompressFormat = Bitmap.CompressFormat.JPEG;
        outputCompressQuality = 90;
        outputRequestWidth = 0;
        outputRequestHeight = 0;
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
        activityTitle = "";
        cropMenuCropButtonTitle = null;
    }

    protected CropImageOptions(Parcel in) {
        cropShape = CropImageView.CropShape.values()[in.readInt()];
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        initialCropWindowPaddingRatio = in.readFloat();
        initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
        activityTitle = in.readString();
        cropMenuCropButtonTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cropShape.ordinal());
        dest.writeInt(guidelines.ordinal());
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeFloat(initialCropWindowPaddingRatio);
        dest.writeParcelable(initialCropWindowRectangle, flags);
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
        // Both titles are flattened to plain strings here, so any text styling is lost, unlike the
        // library, which writes them as CharSequence with TextUtils.writeToParcel; activityTitle
        // and cropMenuCropButtonTitle come back from the parcel as String.
        dest.writeString(activityTitle != null ? activityTitle.toString() : null);
        dest.writeString(cropMenuCropButtonTitle != null ? cropMenuCropButtonTitle.toString() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    /** Throws IllegalArgumentException for a setting the cropper cannot use. */
    public void validate() {
        // This validate checks only padding, aspect ratio, quality and request size, unlike the
        // library's, which also rejects bad values of settings this stub lacks, such as maxZoom,
        // touchRadius, snapRadius and the minimum crop window size.
        if (initialCropWindowPaddingRatio < 0 || initialCropWindowPaddingRatio >= 0.5) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (outputCompressQuality < 0 || outputCompressQuality > 100) {
            throw new IllegalArgumentException("Cannot set output compress quality to a number < 0 or > 100");
        }
        if (outputRequestWidth < 0) {
            throw new IllegalArgumentException("Cannot set request width value to a number < 0 ");
        }
        if (outputRequestHeight < 0) {
            throw new IllegalArgumentException("Cannot set request height value to a number < 0 ");
        }
    }
}
