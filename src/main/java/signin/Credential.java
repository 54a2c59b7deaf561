package signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import credentials.CredentialInfo;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A stored credential. Only the identifier is mandatory; the other fields are stored as given,
 * null included.
 */
public final class Credential extends AbstractSafeParcelable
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
        // The identifier parameter is checked for null and then kept in the field id.
        Preconditions.checkNotNull(identifier);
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
        // All nine fields must match, the same nine that hashCode covers; a change to one list
        // must be mirrored in the other.
        return Objects.equal(id, other.id) && Objects.equal(password, other.password) && Objects.equal(name, other.name) && Objects.equal(givenName, other.givenName) && Objects.equal(profilePictureUri, other.profilePictureUri) && Objects.equal(familyName, other.familyName) && Objects.equal(idToken, other.idToken) && Objects.equal(phoneNumber, other.phoneNumber) && Objects.equal(passwordInfo, other.passwordInfo);
    }

    public final int hashCode() 
	{
        return Arrays.hashCode(new Object[]{id, password, name, givenName, profilePictureUri, familyName, idToken, phoneNumber, passwordInfo});
    }

    public final void writeToParcel(Parcel parcel, int flags) 
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, id, false);
        SafeParcelWriter.writeString(parcel, 2, password, false);
        SafeParcelWriter.writeString(parcel, 3, name, false);
        SafeParcelWriter.writeString(parcel, 4, givenName, false);
        // profilePictureUri and passwordInfo are written as parcelables, fields 5 and 9. The other
        // fields are written as strings.
        SafeParcelWriter.writeParcelable(parcel, 5, profilePictureUri, flags, false);
        SafeParcelWriter.writeString(parcel, 6, familyName, false);
        SafeParcelWriter.writeString(parcel, 7, idToken, false);
        SafeParcelWriter.writeString(parcel, 8, phoneNumber, false);
        SafeParcelWriter.writeParcelable(parcel, 9, passwordInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
