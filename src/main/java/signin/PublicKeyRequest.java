package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;
import java.util.Objects;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Public-key part of a sign-in request. The challenge and key handle are required only when
 * keyRequired is true.
 */
public final class PublicKeyRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<PublicKeyRequest> CREATOR = new IndexedCreator(10);
    public final boolean keyRequired;
    public final byte[] challenge;
    public final String keyHandle;
	
    public PublicKeyRequest(boolean keyrequired, byte[] challenge, String keyhandle)
	{
        super();
        if (keyrequired)
		{
            Preconditions.checkNotNull(challenge);
            Preconditions.checkNotNull(keyhandle);
        }
        keyRequired = keyrequired;
        // The array is stored without copying, so changes the caller makes later show up in
        // equals, hashCode and the parcel.
        this.challenge = challenge;
        keyHandle = keyhandle;
    }

    public final boolean equals(Object targetObject)
	{
        if (this == targetObject)
            return true;
        if (!(targetObject instanceof PublicKeyRequest))
            return false;
		PublicKeyRequest other = (PublicKeyRequest) targetObject;
        // The challenge is compared by content, not by reference.
        return keyRequired == other.keyRequired && Arrays.equals(challenge, other.challenge) && Objects.equals(keyHandle, other.keyHandle);
    }

    public final int hashCode()
	{
        // This hash folds in the challenge content, so challenges with equal content hash alike,
        // matching equals.
        int i = 31 * Objects.hash(new Object[] { Boolean.valueOf(keyRequired), keyHandle });
        byte[] bytes = challenge;
        return i + Arrays.hashCode(bytes);
    }

    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, keyRequired);
        SafeParcelWriter.writeByteArray(parcel, 2, challenge, false);
        SafeParcelWriter.writeString(parcel, 3, keyHandle, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
