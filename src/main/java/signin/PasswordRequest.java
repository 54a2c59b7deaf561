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
 * Password part of a sign-in request. A hint is required only when a password is required.
 */
public final class PasswordRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<PasswordRequest> CREATOR = new IndexedCreator(9);
    public final boolean passwordRequired;
    public final String passwordHint;
	
    public PasswordRequest(String passwordhint, boolean passwordrequired)
	{
        super();
        if (passwordrequired)
		{
            // When passwordrequired is false, a null hint is accepted and stored.
            Preconditions.checkNotNull(passwordhint);
        }
        passwordRequired = passwordrequired;
        passwordHint = passwordhint;
    }

    public final boolean equals(Object targetObject) 
	{
        // The identity shortcut returns early; otherwise both fields must match, the same two that
        // hashCode uses.
        if (this == targetObject)
            return true;
        if (!(targetObject instanceof PasswordRequest))
            return false;
        PasswordRequest other = (PasswordRequest) targetObject;
        return passwordRequired == other.passwordRequired && Objects.equal(passwordHint, other.passwordHint);
    }

    public final int hashCode() 
	{
        return Arrays.hashCode(new Object[] { Boolean.valueOf(passwordRequired), passwordHint });
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, passwordRequired);
        SafeParcelWriter.writeString(parcel, 2, passwordHint, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
