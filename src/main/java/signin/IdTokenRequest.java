/*
 * Holds immutable ID-token request settings: whether an ID token is wanted, server client id,
 * nonce, hosted domain, an authorized-accounts filter, a verified-phone flag and a token-audience
 * list. The constructor enforces two rules: the filter and phone flags must not both be set, and a
 * server client id is required when an ID token is requested. It also normalizes the audience
 * list, so equality does not depend on its order.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import checks.PushSender;
import creator.IndexedCreator;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class IdTokenRequest extends ParcelableBase 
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
        // filterRequested mirrors filterByAuthorizedAccounts, and phoneNotRequested is the
        // negation of requestVerifiedPhoneNumber. Together they let the check below read as a
        // single condition.
        boolean filterRequested;
        boolean phoneNotRequested = true;
        if (filterByAuthorizedAccounts) {
            filterRequested = phoneNotRequested;
        } else {
            filterRequested = false;
        }
        if (requestVerifiedPhoneNumber) {
            phoneNotRequested = false;
        }
        // The condition is false only when both flags are true. With filter true and phone true,
        // filterRequested is true and phoneNotRequested is false, so false || false gives false.
        // Every other combination passes.
        PushSender.checkArgument("filterByAuthorizedAccounts and requestVerifiedPhoneNumber must not both be true; the Verified Phone Number feature only works in sign-ups.", phoneNotRequested || !filterRequested);
        this.requestIdToken = googleIdToken;
        // Requesting an ID token without a server client id throws NullPointerException. When
        // requestIdToken is false, a null id is allowed.
        if ((googleIdToken) && (serverClientId == null)) {
            throw new NullPointerException("serverClientId must be provided if Google ID tokens are requested");
        }
        this.serverClientId = serverClientId;
        this.nonce = nonce;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        ArrayList sortedAudiences = null;
        // Null and empty lists are both stored as null, so they compare equal. Otherwise the list
        // is copied and sorted in natural order, so ["b","a"] and ["a","b"] give equal requests
        // and the caller's list is left unchanged. The elements must be mutually comparable, or
        // Collections.sort throws ClassCastException.
        if (idTokenAudiences != null && !idTokenAudiences.isEmpty()) {
            sortedAudiences = new ArrayList(idTokenAudiences);
            Collections.sort(sortedAudiences);
        }
        this.idTokenAudiences = sortedAudiences;
        this.hostedDomain = hostedDomain;
        this.requestVerifiedPhoneNumber = requestVerifiedPhoneNumber;
    }

    /**
     * The nested checks compare all seven fields in turn and leave result false at the first
     * mismatch. Audiences were sorted at construction, so their order never affects the outcome.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof IdTokenRequest)) {
            return false;
        }
        IdTokenRequest idTokenRequest = (IdTokenRequest) obj;
        boolean thisRequestIdToken = requestIdToken;
        boolean otherRequestIdToken = idTokenRequest.requestIdToken;
        boolean result = false;
        if (thisRequestIdToken == otherRequestIdToken) {
            boolean serverClientIdEqual = EqualityUtils.equal(serverClientId, idTokenRequest.serverClientId);
            result = false;
            if (serverClientIdEqual) {
                boolean nonceEqual = EqualityUtils.equal(nonce, idTokenRequest.nonce);
                result = false;
                if (nonceEqual) {
                    boolean thisFilter = filterByAuthorizedAccounts;
                    boolean otherFilter = idTokenRequest.filterByAuthorizedAccounts;
                    result = false;
                    if (thisFilter == otherFilter) {
                        boolean hostedDomainEqual = EqualityUtils.equal(hostedDomain, idTokenRequest.hostedDomain);
                        result = false;
                        if (hostedDomainEqual) {
                            boolean audiencesEqual = EqualityUtils.equal(idTokenAudiences, idTokenRequest.idTokenAudiences);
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
        // Uses the same seven fields as equals, including the sorted audience list, so equal
        // requests hash alike.
        return Arrays.hashCode(new Object[]{
                Boolean.valueOf(requestIdToken), serverClientId, nonce, Boolean.valueOf(filterByAuthorizedAccounts), hostedDomain, idTokenAudiences, Boolean.valueOf(requestVerifiedPhoneNumber)
        });
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.G(parcel, 1, requestIdToken);
        y0_2.W(parcel, 2, serverClientId, false);
        y0_2.W(parcel, 3, nonce, false);
        y0_2.G(parcel, 4, filterByAuthorizedAccounts);
        y0_2.W(parcel, 5, hostedDomain, false);
        y0_2.X(parcel, 6, idTokenAudiences);
        y0_2.G(parcel, 7, requestVerifiedPhoneNumber);
        y0_2.b0(i, parcel);
    }
}
