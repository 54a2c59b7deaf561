package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.Preconditions;
import creator.IndexedCreator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Holds only a PendingIntent. The constructor checks it for null before storing it.
 */
public final class SaveResult extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<SaveResult> CREATOR = new IndexedCreator(5);
    public final PendingIntent pendingIntent;
	
    public SaveResult(PendingIntent pendingIntent)
	{
        super();
        Preconditions.checkNotNull(pendingIntent);
        this.pendingIntent = pendingIntent;
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        // It is written as field 1.
        SafeParcelWriter.writeParcelable(parcel, 1, pendingIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
