package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Top-level sign-in request bundling the token, password, public-key and auto-sign-in parts.
 */
public final class BeginSignInRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<BeginSignInRequest> CREATOR = new IndexedCreator(4);
    public final IdTokenRequest idTokenRequest;
    public final PasswordRequest passwordRequest;
    public final PublicKeyRequest publicKeyRequest;
    public final String sessionId;
    public final boolean linkingRequested;
    public final int requestCode;
    public final boolean fromSignIn;
    public final AutoSignInRequest autoSignInRequest;

    public BeginSignInRequest(AutoSignInRequest autoSignInRequest, IdTokenRequest idTokenRequest, String sessionId, boolean linkingRequested, int requestCode, PublicKeyRequest publicKeyRequest, PasswordRequest passwordRequest, boolean frompassword) {
        super();
        // autoSignInRequest and idTokenRequest are mandatory; the other two parts fall back to
        // defaults.
        Preconditions.checkNotNull(autoSignInRequest);
        this.autoSignInRequest = autoSignInRequest;
        Preconditions.checkNotNull(idTokenRequest);
        this.idTokenRequest = idTokenRequest;
        this.sessionId = sessionId;
        this.linkingRequested = linkingRequested;
        this.requestCode = requestCode;
        // A null part becomes a disabled instance, so these fields are never null when compared,
        // hashed or parcelled.
        if (publicKeyRequest == null) {
            publicKeyRequest = new PublicKeyRequest(false, null, null);
        }
        this.publicKeyRequest = publicKeyRequest;
        if (passwordRequest == null) {
            passwordRequest = new PasswordRequest(null, false);
        }
        this.passwordRequest = passwordRequest;
        // The parameter frompassword is stored as fromSignIn.
        fromSignIn = frompassword;
    }

    public final boolean equals(Object targetObject) 
	{
        if (!(targetObject instanceof BeginSignInRequest)) 
		{
            return false;
        }
		BeginSignInRequest other = (BeginSignInRequest) targetObject;
        // All eight fields take part in equality, and hashCode uses the same eight.
        return Objects.equal(autoSignInRequest, other.autoSignInRequest) && Objects.equal(idTokenRequest, other.idTokenRequest) && Objects.equal(publicKeyRequest, other.publicKeyRequest) && Objects.equal(passwordRequest, other.passwordRequest) && Objects.equal(sessionId, other.sessionId) && linkingRequested == other.linkingRequested && requestCode == other.requestCode && fromSignIn == other.fromSignIn;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{autoSignInRequest, idTokenRequest, publicKeyRequest, passwordRequest, sessionId, Boolean.valueOf(linkingRequested), Integer.valueOf(requestCode), Boolean.valueOf(fromSignIn)});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, autoSignInRequest, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, idTokenRequest, flags, false);
        SafeParcelWriter.writeString(parcel, 3, sessionId, false);
        SafeParcelWriter.writeBoolean(parcel, 4, linkingRequested);
        // requestCode goes out as int field 5, between the flags and the optional parts.
        SafeParcelWriter.writeInt(parcel, 5, requestCode);
        SafeParcelWriter.writeParcelable(parcel, 6, publicKeyRequest, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 7, passwordRequest, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 8, fromSignIn);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
