/*
 * Holds an immutable account identifier and password-salt string that can be written to a Parcel.
 * Equality and hash cover both fields. The identifier is trimmed before it is stored.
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

public final class AccountIdentifier extends ParcelableBase
{
  public static final Parcelable.Creator<AccountIdentifier> CREATOR = new IndexedCreator(17);
  public final String identifier;
  public final String passwordSalt;
  
  public AccountIdentifier(String identifier, String passwordSalt)
  {
    super();
    // Null is rejected explicitly before trim() is called, because trim() on null would fail with
    // no message.
    if (identifier == null) {
      throw new NullPointerException("Account identifier cannot be null");
    }
    // The trimmed value is what gets stored, so "  bob " and "bob" build equal objects. A blank
    // identifier such as "   " trims to empty and is passed to the emptiness check.
    String trimmed = identifier.trim();
    PushSender.checkNotEmpty("Account identifier cannot be empty", trimmed);
    this.identifier = trimmed;
    PushSender.checkNotEmpty(passwordSalt);
    this.passwordSalt = passwordSalt;
  }
  


  public final boolean equals(Object targetObject)
  {
    if (!(targetObject instanceof AccountIdentifier)) {
      return false;
    }
    AccountIdentifier other = (AccountIdentifier) targetObject;
    return (EqualityUtils.equal(identifier, other.identifier)) && (EqualityUtils.equal(passwordSalt, other.passwordSalt));
  }
  


  public final int hashCode()
  {
    return Arrays.hashCode(new Object[] { identifier, passwordSalt });
  }
  

  public final void writeToParcel(Parcel parcel, int flags)
  {
    int i = y0_2.a0(20293, parcel);
    y0_2.W(parcel, 1, identifier, false);
    y0_2.W(parcel, 2, passwordSalt, false);
    y0_2.b0(i, parcel);
  }
}
