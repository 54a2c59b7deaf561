package auth.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInCreator(0);
    public final int apiVersion;
    public final int statusCode;
    public final Intent resultData;

    public SignInResult(int apiVersion, int statusCode, Intent resultData) {
        this.apiVersion = apiVersion;
        this.statusCode = statusCode;
        this.resultData = resultData;
    }

    @Override
    public final Status getStatus() {
        return this.statusCode == 0 ? Status.e: Status.Y;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Implements the logic part for writing the object to Parcel.
        int x02 = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.apiVersion);
        SafeParcelWriter.writeInt(out, 2, this.statusCode);
        SafeParcelWriter.writeParcelable(out, 3, this.resultData, flags, false);
        SafeParcelWriter.finishObjectHeader(out, x02);
    }
}
