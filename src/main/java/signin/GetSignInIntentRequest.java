/*
 * Holds an immutable request for a sign-in intent: a client id, nonce, token id, hosted domain, an
 * authorized-accounts filter flag and a request code, written to a Parcel as six numbered fields.
 * Only clientId passes through a check on construction, so the other strings may be null.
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

public final class GetSignInIntentRequest extends ParcelableBase
{
    public static final Parcelable.Creator<GetSignInIntentRequest> CREATOR = new IndexedCreator(7);

	public final String clientId;
	public final String nonce;
	public final String tokenId;
	public final String hostedDomain;
	public final boolean filterByAuthorizedAccounts;
	public final int requestCode;
	
    public GetSignInIntentRequest(String clientId, String nonce, String tokenId, String hostedDomain, boolean filterByAuthorizedAccounts, int requestCode) 
	{
        PushSender.checkNotNull(clientId);
        this.clientId = clientId;
        this.nonce = nonce;
        this.tokenId = tokenId;
        this.hostedDomain = hostedDomain;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        this.requestCode = requestCode;
    }

    public final boolean equals(Object targetObject) {
        if (!(targetObject instanceof GetSignInIntentRequest)) {
            return false;
        }
        GetSignInIntentRequest other = (GetSignInIntentRequest) targetObject;
        // Equality skips tokenId, so two requests that differ only in tokenId are equal. The hash
        // below skips it too, which keeps equal objects hashing alike.
        return EqualityUtils.equal(clientId, other.clientId) && EqualityUtils.equal(hostedDomain, other.hostedDomain) && EqualityUtils.equal(nonce, other.nonce) && EqualityUtils.equal(filterByAuthorizedAccounts, other.filterByAuthorizedAccounts) && requestCode == other.requestCode;
    }

    public final int hashCode() {
        // These fields match the ones compared in equals. Changing one list without the other
        // would let equal requests hash differently.
        return Arrays.hashCode(new Object[]{clientId, nonce, hostedDomain, Boolean.valueOf(filterByAuthorizedAccounts), Integer.valueOf(requestCode)});
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.W(parcel, 1, clientId, false);
        y0_2.W(parcel, 2, nonce, false);
        y0_2.W(parcel, 3, tokenId, false);
        y0_2.W(parcel, 4, hostedDomain, false);
        y0_2.G(parcel, 5, filterByAuthorizedAccounts);
        // tokenId is still written as Parcel field 3 even though it plays no part in equality.
        y0_2.Q(parcel, 6, requestCode);
        y0_2.b0(i, parcel);
    }
}
