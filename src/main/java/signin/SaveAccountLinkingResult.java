/*
 * Wraps one PendingIntent as the result of saving account linking. The intent passes through a
 * null check on construction and alone decides equality, hash and the single Parcel field.
 */
package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;

import checks.PushSender;
import creator.IndexedCreator;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class SaveAccountLinkingResult extends ParcelableBase
{
    public static final Parcelable.Creator<SaveAccountLinkingResult> CREATOR = new IndexedCreator(15);
    public final PendingIntent pendingIntent;
	
    public SaveAccountLinkingResult(PendingIntent pendingIntent) 
	{
        super();
        // Unlike PendingIntentResult, which takes its intent unchecked, this constructor checks
        // the intent before storing it.
        PushSender.checkNotNull(pendingIntent);
        this.pendingIntent = pendingIntent;
    }

    public final boolean equals(Object targetObject) 
	{
        if (!(targetObject instanceof SaveAccountLinkingResult)) 
		{
            return false;
        }
        SaveAccountLinkingResult other = (SaveAccountLinkingResult) targetObject;
        // Equality, and the hash below, depend only on the intent, so results holding the same
        // intent are equal.
        return EqualityUtils.equal(pendingIntent, other.pendingIntent);
    }

    public final int hashCode()
	{
        return Arrays.hashCode(new Object[] { pendingIntent });
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.V(parcel, 1, pendingIntent, flags, false);
        y0_2.b0(i, parcel);
    }
}
