/*
 * Holds an immutable public-key request: a required flag, a challenge byte array and a key handle.
 * The challenge and handle are checked only when a key is required. Array content, not array
 * identity, decides equality and hash.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;
import java.util.Objects;

import checks.PushSender;
import creator.IndexedCreator;
import parcel.ParcelableBase;

public final class PublicKeyRequest extends ParcelableBase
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
            PushSender.checkNotNull(challenge);
            PushSender.checkNotNull(keyhandle);
        }
        keyRequired = keyrequired;
        // The caller's array is kept as-is, not copied, so changing its bytes later changes what
        // equals and hashCode return.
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
        return keyRequired == other.keyRequired && Arrays.equals(challenge, other.challenge) && Objects.equals(keyHandle, other.keyHandle);
    }

    public final int hashCode()
	{
        // The result is 31 × Objects.hash(flag, handle) + Arrays.hashCode(challenge). This content
        // hash matches the Arrays.equals check in equals, and a null challenge adds 0.
        int i = 31 * Objects.hash(new Object[] { Boolean.valueOf(keyRequired), keyHandle });
        byte[] bytes = challenge;
        return i + Arrays.hashCode(bytes);
    }

    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.G(parcel, 1, keyRequired);
        y0_2.K(parcel, 2, challenge, false);
        y0_2.W(parcel, 3, keyHandle, false);
        y0_2.b0(i, parcel);
    }
}
