/*
 * Parcelable response with a result code, a ConnectionOutcome and a g0_2 value, written as fields
 * 1 to 3. SignInCallbacksStub reads this type for transaction 8 and posts it onward.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;
import com.google.android.gms.common.internal.g0_2;

import connection.ConnectionOutcome;
import safeparcel.ParcelableBase;

public final class SaveAccountResponse extends ParcelableBase {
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
        int x02 = y0_2.a0(20293, out);
        y0_2.Q(out, 1, this.resultCode);
        // Both object fields are written with the same flags i that writeToParcel received, and in
        // constructor order.
        y0_2.V(out, 2, this.signInAccount, i, false);
        y0_2.V(out, 3, this.accountInfo, i, false);
        y0_2.b0(x02, out);
    }
}
