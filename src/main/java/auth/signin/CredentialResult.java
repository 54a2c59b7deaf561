package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class CredentialResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<CredentialResult> CREATOR = new SignInCreator(1);
    public final String token;

    public final List scopes;


    public CredentialResult(ArrayList scopedToken, String token) {
        this.scopes = scopedToken;
        this.token = token;
    }

    @Override
    public final Status getStatus() {
        return this.token != null ? Status.e: Status.Y;
    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
            int x02 = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeStringList(out, 1, this.scopes, false);
            SafeParcelWriter.writeString(out, 2, this.token, false);
            SafeParcelWriter.finishObjectHeader(out, x02);
        }
    }
