/*
 * Holds an immutable credential: an id plus optional password, name parts, profile picture URI, ID
 * token, phone number and a CredentialInfo, written to a Parcel as nine numbered fields. Only the
 * id passes through a check at construction, so the other eight values may be null.
 */
package signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;

import checks.PushSender;
import creator.IndexedCreator;
import credentials.CredentialInfo;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class Credential extends ParcelableBase
{
    public static final Parcelable.Creator<Credential> CREATOR = new IndexedCreator(16);
	
    public final String id;
    public final String password;
    public final String name;
    public final String givenName;
    public final Uri profilePictureUri;
    public final String familyName;
    public final String idToken;
    public final String phoneNumber;
    public final CredentialInfo passwordInfo;
	
    public Credential(String identifier, String password, String name, String givenName, Uri profilePictureUri, String familyName, String idToken, String phoneNumber, CredentialInfo passwordInfo)
	{
        super();
        PushSender.checkNotNull(identifier);
        // The constructor's identifier argument becomes the id field. Note the argument order:
        // name and givenName come before the URI, and familyName comes after it.
        id = identifier;
        this.password = password;
        this.name = name;
        this.givenName = givenName;
        this.profilePictureUri = profilePictureUri;
        this.familyName = familyName;
        this.idToken = idToken;
        this.phoneNumber = phoneNumber;
        this.passwordInfo = passwordInfo;
    }

    public final boolean equals(Object targetObject) 
	{
        if (!(targetObject instanceof Credential)) 
		{
            return false;
        }
        Credential other = (Credential) targetObject;
        // Fields are compared in declaration order with EqualityUtils.equal, and && stops at the
        // first mismatch.
        return EqualityUtils.equal(id, other.id) && EqualityUtils.equal(password, other.password) && EqualityUtils.equal(name, other.name) && EqualityUtils.equal(givenName, other.givenName) && EqualityUtils.equal(profilePictureUri, other.profilePictureUri) && EqualityUtils.equal(familyName, other.familyName) && EqualityUtils.equal(idToken, other.idToken) && EqualityUtils.equal(phoneNumber, other.phoneNumber) && EqualityUtils.equal(passwordInfo, other.passwordInfo);
    }

    public final int hashCode() 
	{
        // The hash uses the same nine fields as equals, so equal credentials hash alike.
        return Arrays.hashCode(new Object[]{id, password, name, givenName, profilePictureUri, familyName, idToken, phoneNumber, passwordInfo});
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        // Numbers 1 to 9 follow declaration order. The URI (5) and passwordInfo (9) go through a
        // different call that also receives the caller's flags; the other seven are strings.
        int i = y0_2.a0(20293, parcel);
        y0_2.W(parcel, 1, id, false);
        y0_2.W(parcel, 2, password, false);
        y0_2.W(parcel, 3, name, false);
        y0_2.W(parcel, 4, givenName, false);
        y0_2.V(parcel, 5, profilePictureUri, flags, false);
        y0_2.W(parcel, 6, familyName, false);
        y0_2.W(parcel, 7, idToken, false);
        y0_2.W(parcel, 8, phoneNumber, false);
        y0_2.V(parcel, 9, passwordInfo, flags, false);
        y0_2.b0(i, parcel);
    }
}
