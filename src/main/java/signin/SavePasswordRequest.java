/*
 * Holds a request to save a password: an AccountIdentifier plus an optional session id and a
 * request code, written to a Parcel as fields 1 to 3.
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

public final class SavePasswordRequest extends ParcelableBase 
{
    public static final Parcelable.Creator<SavePasswordRequest> CREATOR = new IndexedCreator(14);
    public final AccountIdentifier credential;
    public final String sessionId;
    public final int requestCode;
	
    public SavePasswordRequest(AccountIdentifier credential, String sessionId, int requestCode) 
	{
        // Only the credential goes through a check, so sessionId may be null.
        PushSender.checkNotNull(credential);
        this.credential = credential;
        this.sessionId = sessionId;
        this.requestCode = requestCode;
    }

	public final boolean equals(Object targetObject)
	{
        if (!(targetObject instanceof SavePasswordRequest))
            return false;
        SavePasswordRequest other = (SavePasswordRequest) targetObject;
        // Credentials are compared as AccountIdentifier values, which means by trimmed identifier
        // and salt.
        return EqualityUtils.equal(credential, other.credential) && EqualityUtils.equal(sessionId, other.sessionId) && requestCode == other.requestCode;
    }

    public final int hashCode()
	{
        // requestCode counts in equals but not in the hash. Equal requests still hash alike, but
        // requests that differ only in code share a hash.
        return Arrays.hashCode(new Object[] { credential, sessionId });
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.V(parcel, 1, credential, flags, false);
        y0_2.W(parcel, 2, sessionId, false);
        y0_2.Q(parcel, 3, requestCode);
        y0_2.b0(i, parcel);
    }
}
