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
 * Request for a sign-in intent. Only clientId is checked for null; every other field is stored as
 * given.
 */
public final class GetSignInIntentRequest extends AbstractSafeParcelable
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
        Preconditions.checkNotNull(clientId);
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
        // equals and hashCode both cover clientId, nonce, hostedDomain, filterByAuthorizedAccounts
        // and requestCode; keep the two lists in step.
        return Objects.equal(clientId, other.clientId) && Objects.equal(hostedDomain, other.hostedDomain) && Objects.equal(nonce, other.nonce) && Objects.equal(filterByAuthorizedAccounts, other.filterByAuthorizedAccounts) && requestCode == other.requestCode;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{clientId, nonce, hostedDomain, Boolean.valueOf(filterByAuthorizedAccounts), Integer.valueOf(requestCode)});
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, clientId, false);
        SafeParcelWriter.writeString(parcel, 2, nonce, false);
        // tokenId is written as field 3, between nonce and hostedDomain.
        SafeParcelWriter.writeString(parcel, 3, tokenId, false);
        SafeParcelWriter.writeString(parcel, 4, hostedDomain, false);
        SafeParcelWriter.writeBoolean(parcel, 5, filterByAuthorizedAccounts);
        SafeParcelWriter.writeInt(parcel, 6, requestCode);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
