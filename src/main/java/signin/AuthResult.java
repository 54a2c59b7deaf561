package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Sign-in result holding the credential strings, granted scopes, account and a PendingIntent.
 */
public final class AuthResult extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<AuthResult> CREATOR = new IndexedCreator(3);
    public final String id;
    public final String idToken;
    public final String password;
    public final List scopes;
    public final PendingIntent pendingIntent;
    public final GoogleSignInAccount account;
	
    public AuthResult(String id, String idToken, String password, ArrayList scopes, GoogleSignInAccount account, PendingIntent pendingIntent) 
	{
        this.id = id;
        this.idToken = idToken;
        this.password = password;
        // Only scopes gets a not-null check; the other fields are stored as given, null included.
        Preconditions.checkNotNull(scopes);
        this.scopes = scopes;
        this.pendingIntent = pendingIntent;
        this.account = account;
    }

    public final boolean equals(Object targetObject) 
	{
        if (!(targetObject instanceof AuthResult)) 
		{
            return false;
        }
        AuthResult other = (AuthResult) targetObject;
        // No identity shortcut; all six fields must match, and hashCode covers the same six.
        return Objects.equal(id, other.id) && Objects.equal(idToken, other.idToken) && Objects.equal(password, other.password) && Objects.equal(scopes, other.scopes) && Objects.equal(pendingIntent, other.pendingIntent) && Objects.equal(account, other.account);
    }

    public final int hashCode() 
	{
        return Arrays.hashCode(new Object[] { id, idToken, password, scopes, pendingIntent, account });
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, id, false);
        SafeParcelWriter.writeString(parcel, 2, idToken, false);
        SafeParcelWriter.writeString(parcel, 3, password, false);
        // Fields go out as numbers 1 to 6; account takes 5 and pendingIntent 6, the reverse of
        // their constructor order.
        SafeParcelWriter.writeStringList(parcel, 4, scopes, false);
        SafeParcelWriter.writeParcelable(parcel, 5, account, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 6, pendingIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
