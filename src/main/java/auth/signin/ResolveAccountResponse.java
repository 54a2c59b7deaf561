package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.f0_2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ResolveAccountResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new SignInCreator(2);

    public final f0_2 account;
    public final int statusCode;

    public ResolveAccountResponse(int statusCode, f0_2 account) {
        this.statusCode = statusCode;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
        int x02 = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.statusCode);
        SafeParcelWriter.writeParcelable(out, 2, this.account, i, false);
        SafeParcelWriter.finishObjectHeader(out, x02);
    }
}
