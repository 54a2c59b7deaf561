/*
 * Holds immutable password-request settings: a required flag and a hint string. Equality and hash
 * use both values, which are written to the Parcel as fields 1 and 2.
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

public final class PasswordRequest extends ParcelableBase
{
    public static final Parcelable.Creator<PasswordRequest> CREATOR = new IndexedCreator(9);
    public final boolean passwordRequired;
    public final String passwordHint;
	
    public PasswordRequest(String passwordhint, boolean passwordrequired)
	{
        super();
        // The hint goes through the null check only when passwords are required. With the flag
        // false, a null hint is accepted, which is the default BeginSignInRequest builds.
        if (passwordrequired)
		{
            PushSender.checkNotNull(passwordhint);
        }
        passwordRequired = passwordrequired;
        passwordHint = passwordhint;
    }

    public final boolean equals(Object targetObject) 
	{
        // The same instance is equal to itself without any field comparison.
        if (this == targetObject)
            return true;
        if (!(targetObject instanceof PasswordRequest))
            return false;
        PasswordRequest other = (PasswordRequest) targetObject;
        return passwordRequired == other.passwordRequired && EqualityUtils.equal(passwordHint, other.passwordHint);
    }

    public final int hashCode() 
	{
        return Arrays.hashCode(new Object[] { Boolean.valueOf(passwordRequired), passwordHint });
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.G(parcel, 1, passwordRequired);
        y0_2.W(parcel, 2, passwordHint, false);
        y0_2.b0(i, parcel);
    }
}
