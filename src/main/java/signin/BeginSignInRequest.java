/*
 * Bundles the pieces of a sign-in start: ID-token, password, public-key and auto-sign-in requests,
 * plus a session id, linking flag, request code and fromSignIn flag. The constructor fills in
 * default password and public-key requests when they are absent, so those two fields are never
 * null afterwards. All eight fields take part in equals and hashCode.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;

import checks.PushSender;
import creator.IndexedCreator;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class BeginSignInRequest extends ParcelableBase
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
        PushSender.checkNotNull(autoSignInRequest);
        this.autoSignInRequest = autoSignInRequest;
        PushSender.checkNotNull(idTokenRequest);
        this.idTokenRequest = idTokenRequest;
        this.sessionId = sessionId;
        this.linkingRequested = linkingRequested;
        this.requestCode = requestCode;
        // A missing public-key request becomes one with keyRequired false and no challenge or
        // handle. PublicKeyRequest accepts that because it checks those two values only when a key
        // is required. As a result, passing null gives an object equal to passing new
        // PublicKeyRequest(false, null, null).
        if (publicKeyRequest == null) {
            publicKeyRequest = new PublicKeyRequest(false, null, null);
        }
        this.publicKeyRequest = publicKeyRequest;
        // Likewise, a missing password request becomes one with a null hint and required set to
        // false. PasswordRequest checks the hint only when required is true, so this default is
        // accepted.
        if (passwordRequest == null) {
            passwordRequest = new PasswordRequest(null, false);
        }
        this.passwordRequest = passwordRequest;
        fromSignIn = frompassword;
    }

    public final boolean equals(Object targetObject) 
	{
        if (!(targetObject instanceof BeginSignInRequest)) 
		{
            return false;
        }
		BeginSignInRequest other = (BeginSignInRequest) targetObject;
        return EqualityUtils.equal(autoSignInRequest, other.autoSignInRequest) && EqualityUtils.equal(idTokenRequest, other.idTokenRequest) && EqualityUtils.equal(publicKeyRequest, other.publicKeyRequest) && EqualityUtils.equal(passwordRequest, other.passwordRequest) && EqualityUtils.equal(sessionId, other.sessionId) && linkingRequested == other.linkingRequested && requestCode == other.requestCode && fromSignIn == other.fromSignIn;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{autoSignInRequest, idTokenRequest, publicKeyRequest, passwordRequest, sessionId, Boolean.valueOf(linkingRequested), Integer.valueOf(requestCode), Boolean.valueOf(fromSignIn)});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Parcel numbers 1 to 8 follow the constructor's argument order, from autoSignInRequest as
        // 1 to fromSignIn (the frompassword argument) as 8.
        int i = y0_2.a0(20293, parcel);
        y0_2.V(parcel, 1, autoSignInRequest, flags, false);
        y0_2.V(parcel, 2, idTokenRequest, flags, false);
        y0_2.W(parcel, 3, sessionId, false);
        y0_2.G(parcel, 4, linkingRequested);
        y0_2.Q(parcel, 5, requestCode);
        y0_2.V(parcel, 6, publicKeyRequest, flags, false);
        y0_2.V(parcel, 7, passwordRequest, flags, false);
        y0_2.G(parcel, 8, fromSignIn);
        y0_2.b0(i, parcel);
    }
}
