/*
 * Holds an immutable sign-in result: an id, ID token, password, scope list, pending intent and
 * account, written to a Parcel as six numbered fields. Only scopes passes through a check at
 * construction, so the other five may be null.
 */
package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.internal.y0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import checks.PushSender;
import creator.IndexedCreator;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class AuthResult extends ParcelableBase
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
        // The list is stored as given, not copied, so changing it afterwards changes what equals
        // and hashCode return.
        PushSender.checkNotNull(scopes);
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
        return EqualityUtils.equal(id, other.id) && EqualityUtils.equal(idToken, other.idToken) && EqualityUtils.equal(password, other.password) && EqualityUtils.equal(scopes, other.scopes) && EqualityUtils.equal(pendingIntent, other.pendingIntent) && EqualityUtils.equal(account, other.account);
    }

    public final int hashCode() 
	{
        // The hash covers the same six fields as equals, so equal results hash alike.
        return Arrays.hashCode(new Object[] { id, idToken, password, scopes, pendingIntent, account });
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.W(parcel, 1, id, false);
        y0_2.W(parcel, 2, idToken, false);
        y0_2.W(parcel, 3, password, false);
        y0_2.X(parcel, 4, scopes);
        // Field numbers follow the constructor's argument order (account as 5, pendingIntent as
        // 6), not the order in which the fields are declared.
        y0_2.V(parcel, 5, account, flags, false);
        y0_2.V(parcel, 6, pendingIntent, flags, false);
        y0_2.b0(i, parcel);
    }
}
