package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Options for requesting an ID token. Audiences are held sorted so that equality does not depend
 * on the caller's ordering.
 */
public final class IdTokenRequest extends AbstractSafeParcelable 
{
    public static final Parcelable.Creator<IdTokenRequest> CREATOR = new IndexedCreator(8);

    public final boolean requestIdToken;

    public final String serverClientId;

    public final String nonce;

    public final boolean filterByAuthorizedAccounts;

    public final String hostedDomain;

    public final boolean requestVerifiedPhoneNumber;

    public final ArrayList idTokenAudiences;

    public IdTokenRequest(boolean googleIdToken, String serverClientId, String nonce, boolean filterByAuthorizedAccounts, String hostedDomain, List idTokenAudiences, boolean requestVerifiedPhoneNumber) 
	{
        boolean filterRequested;
        // The flag starts true and becomes the inverse of requestVerifiedPhoneNumber.
        boolean phoneNotRequested = true;
        // filterRequested ends up equal to filterByAuthorizedAccounts.
        if (filterByAuthorizedAccounts) {
            filterRequested = phoneNotRequested;
        } else {
            filterRequested = false;
        }
        if (requestVerifiedPhoneNumber) {
            phoneNotRequested = false;
        }
        // Fails only when both flags are true, for example filter=true with phone=true. This check
        // runs before any field is assigned.
        Preconditions.checkArgument(phoneNotRequested || !filterRequested, "filterByAuthorizedAccounts and requestVerifiedPhoneNumber must not both be true; the Verified Phone Number feature only works in sign-ups.");
        this.requestIdToken = googleIdToken;
        // serverClientId may be null only when no Google ID token is requested.
        if ((googleIdToken) && (serverClientId == null)) {
            throw new NullPointerException("serverClientId must be provided if Google ID tokens are requested");
        }
        this.serverClientId = serverClientId;
        this.nonce = nonce;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        ArrayList sortedAudiences = null;
        // Null or empty input is stored as null, so both compare equal. Otherwise a sorted copy is
        // kept, for example ["b","a"] becomes ["a","b"]; the caller's list is left untouched.
        // Elements must be mutually comparable or the sort throws ClassCastException.
        if (idTokenAudiences != null && !idTokenAudiences.isEmpty()) {
            sortedAudiences = new ArrayList(idTokenAudiences);
            Collections.sort(sortedAudiences);
        }
        this.idTokenAudiences = sortedAudiences;
        this.hostedDomain = hostedDomain;
        this.requestVerifiedPhoneNumber = requestVerifiedPhoneNumber;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof IdTokenRequest)) {
            return false;
        }
        IdTokenRequest idTokenRequest = (IdTokenRequest) obj;
        boolean thisRequestIdToken = requestIdToken;
        boolean otherRequestIdToken = idTokenRequest.requestIdToken;
        boolean result = false;
        // Each field is compared in turn and the first mismatch leaves result false. All seven
        // fields must match, the same seven that hashCode covers.
        if (thisRequestIdToken == otherRequestIdToken) {
            boolean serverClientIdEqual = Objects.equal(serverClientId, idTokenRequest.serverClientId);
            result = false;
            if (serverClientIdEqual) {
                boolean nonceEqual = Objects.equal(nonce, idTokenRequest.nonce);
                result = false;
                if (nonceEqual) {
                    boolean thisFilter = filterByAuthorizedAccounts;
                    boolean otherFilter = idTokenRequest.filterByAuthorizedAccounts;
                    result = false;
                    if (thisFilter == otherFilter) {
                        boolean hostedDomainEqual = Objects.equal(hostedDomain, idTokenRequest.hostedDomain);
                        result = false;
                        if (hostedDomainEqual) {
                            boolean audiencesEqual = Objects.equal(idTokenAudiences, idTokenRequest.idTokenAudiences);
                            result = false;
                            if (audiencesEqual) {
                                boolean thisPhoneRequested = requestVerifiedPhoneNumber;
                                boolean otherPhoneRequested = idTokenRequest.requestVerifiedPhoneNumber;
                                result = false;
                                if (thisPhoneRequested == otherPhoneRequested) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public final int hashCode() 
	{
        return Arrays.hashCode(new Object[]{
                Boolean.valueOf(requestIdToken), serverClientId, nonce, Boolean.valueOf(filterByAuthorizedAccounts), hostedDomain, idTokenAudiences, Boolean.valueOf(requestVerifiedPhoneNumber)
        });
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, requestIdToken);
        SafeParcelWriter.writeString(parcel, 2, serverClientId, false);
        SafeParcelWriter.writeString(parcel, 3, nonce, false);
        SafeParcelWriter.writeBoolean(parcel, 4, filterByAuthorizedAccounts);
        SafeParcelWriter.writeString(parcel, 5, hostedDomain, false);
        // Field 6 is the sorted copy, or null when no audiences were given.
        SafeParcelWriter.writeStringList(parcel, 6, idTokenAudiences, false);
        SafeParcelWriter.writeBoolean(parcel, 7, requestVerifiedPhoneNumber);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
