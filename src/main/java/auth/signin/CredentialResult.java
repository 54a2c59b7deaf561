/*
 * Parcelable sign-in result holding a token and a list of scopes, whose Status depends on whether
 * the token is present.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.y0_2;

import java.util.ArrayList;
import java.util.List;

import safeparcel.ParcelableBase;

public final class CredentialResult extends ParcelableBase implements Result {
    /**
     * SignInResult, CredentialResult, ResolveAccountResponse and SaveAccountResponse each pass a
     * different number to SignInCreator: 0, 1, 2 and 3 respectively.
     */
    public static final Parcelable.Creator<CredentialResult> CREATOR = new SignInCreator(1);
    public final String token;

    public final List scopes;


    public CredentialResult(ArrayList scopedToken, String token) {
        this.scopes = scopedToken;
        this.token = token;
    }

    @Override
    public final Status getStatus() {
        // A null token gives Status.Y, and any non-null token gives Status.e.
        return this.token != null ? Status.e: Status.Y;
    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
            // Scopes go in as field 1 and the token as field 2, both written between the a0 call
            // and the b0 call that receives its return value.
            int x02 = y0_2.a0(20293, out);
            y0_2.X(out, 1, this.scopes);
            y0_2.W(out, 2, this.token, false);
            y0_2.b0(x02, out);
        }
    }
