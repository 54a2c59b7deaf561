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
 * Request to save a password credential. credential is mandatory; sessionId may be null.
 */
public final class SavePasswordRequest extends AbstractSafeParcelable 
{
    public static final Parcelable.Creator<SavePasswordRequest> CREATOR = new IndexedCreator(14);
    public final AccountIdentifier credential;
    public final String sessionId;
    public final int requestCode;
	
    public SavePasswordRequest(AccountIdentifier credential, String sessionId, int requestCode) 
	{
        Preconditions.checkNotNull(credential);
        this.credential = credential;
        this.sessionId = sessionId;
        this.requestCode = requestCode;
    }

	public final boolean equals(Object targetObject)
	{
        if (!(targetObject instanceof SavePasswordRequest))
            return false;
        SavePasswordRequest other = (SavePasswordRequest) targetObject;
        // requestCode takes part in equality.
        return Objects.equal(credential, other.credential) && Objects.equal(sessionId, other.sessionId) && requestCode == other.requestCode;
    }

    public final int hashCode()
	{
        // requestCode is left out of the hash. Requests that differ only in requestCode hash
        // alike, which keeps hashCode consistent with equals.
        return Arrays.hashCode(new Object[] { credential, sessionId });
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, credential, flags, false);
        SafeParcelWriter.writeString(parcel, 2, sessionId, false);
        SafeParcelWriter.writeInt(parcel, 3, requestCode);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
