/*
 * Parcelable sign-in result with an API version, a status code and an Intent, whose Status is
 * chosen from the status code alone.
 */
package auth.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.y0_2;

import safeparcel.ParcelableBase;

public final class SignInResult extends ParcelableBase implements Result {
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
        // Only 0 maps to Status.e; any other code, e.g. 4 or -1, gives Status.Y.
        return this.statusCode == 0 ? Status.e: Status.Y;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Implements the logic part for writing the object to Parcel.
        int x02 = y0_2.a0(20293, out);
        // Fields are numbered 1 to 3 in declaration order, and resultData is written with the
        // caller's flags.
        y0_2.Q(out, 1, this.apiVersion);
        y0_2.Q(out, 2, this.statusCode);
        y0_2.V(out, 3, this.resultData, flags, false);
        y0_2.b0(x02, out);
    }
}
