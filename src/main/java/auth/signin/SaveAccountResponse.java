package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.g0_2;

import connection.ConnectionOutcome;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SaveAccountResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SaveAccountResponse> CREATOR = new SignInCreator(3);
    public final int resultCode;
    public final ConnectionOutcome signInAccount;
    public final g0_2 accountInfo;

    public SaveAccountResponse(int resultCode, ConnectionOutcome signInAccount, g0_2 accountInfo) {
        this.resultCode = resultCode;
        this.signInAccount = signInAccount;
        this.accountInfo = accountInfo;
    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
        int x02 = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.resultCode);
        SafeParcelWriter.writeParcelable(out, 2, this.signInAccount, i, false);
        SafeParcelWriter.writeParcelable(out, 3, this.accountInfo, i, false);
        SafeParcelWriter.finishObjectHeader(out, x02);
    }
}
