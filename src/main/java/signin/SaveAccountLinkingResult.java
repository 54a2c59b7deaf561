package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Result wrapping a PendingIntent. The constructor checks it for null before storing it.
 */
public final class SaveAccountLinkingResult extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<SaveAccountLinkingResult> CREATOR = new IndexedCreator(15);
    public final PendingIntent pendingIntent;
	
    public SaveAccountLinkingResult(PendingIntent pendingIntent) 
	{
        super();
        Preconditions.checkNotNull(pendingIntent);
        this.pendingIntent = pendingIntent;
    }

    public final boolean equals(Object targetObject) 
	{
        if (!(targetObject instanceof SaveAccountLinkingResult)) 
		{
            return false;
        }
        SaveAccountLinkingResult other = (SaveAccountLinkingResult) targetObject;
        // Equality rests on the PendingIntent alone, and hashCode uses the same single field.
        return Objects.equal(pendingIntent, other.pendingIntent);
    }

    public final int hashCode()
	{
        return Arrays.hashCode(new Object[] { pendingIntent });
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, pendingIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
