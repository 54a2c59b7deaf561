/*
 * Holds the result of a save: one PendingIntent, checked on construction and written as the only
 * Parcel field. No equals or hashCode is declared here.
 */
package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import checks.PushSender;
import creator.IndexedCreator;
import parcel.ParcelableBase;

public final class SaveResult extends ParcelableBase
{
    public static final Parcelable.Creator<SaveResult> CREATOR = new IndexedCreator(5);
    public final PendingIntent pendingIntent;
	
    public SaveResult(PendingIntent pendingIntent)
	{
        super();
        // The intent passes through the check before it is stored, and the final field cannot be
        // replaced afterwards.
        PushSender.checkNotNull(pendingIntent);
        this.pendingIntent = pendingIntent;
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = y0_2.a0(20293, parcel);
        y0_2.V(parcel, 1, pendingIntent, flags, false);
        y0_2.b0(i, parcel);
    }
}
