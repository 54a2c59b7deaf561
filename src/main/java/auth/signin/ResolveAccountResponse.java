/*
 * Parcelable pair of a status code and an f0_2 value, written as fields 1 and 2 of a single parcel
 * block.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;
import com.google.android.gms.common.internal.f0_2;

import safeparcel.ParcelableBase;

public final class ResolveAccountResponse extends ParcelableBase {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new SignInCreator(2);

    public final f0_2 account;
    public final int statusCode;

    /**
     * The constructor takes the status code first and the account second, the reverse of the field
     * declaration order.
     */
    public ResolveAccountResponse(int statusCode, f0_2 account) {
        this.statusCode = statusCode;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
        // Field writes sit between a0 and b0, with a0's return value handed to b0.
        int x02 = y0_2.a0(20293, out);
        y0_2.Q(out, 1, this.statusCode);
        y0_2.V(out, 2, this.account, i, false);
        y0_2.b0(x02, out);
    }
}
