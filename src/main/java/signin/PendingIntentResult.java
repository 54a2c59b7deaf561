/*
 * Wraps one PendingIntent as a Parcelable, with equality and hash based on that intent.
 */
package signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;

import creator.IndexedCreator;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class PendingIntentResult extends ParcelableBase {
    public static final Parcelable.Creator<PendingIntentResult> CREATOR = new IndexedCreator(13);
    public final PendingIntent pendingIntent;
	
    public PendingIntentResult(PendingIntent pendingIntent) {
        // No check is made here, so the intent may be null. In that case the one-element array in
        // hashCode holds null, which Arrays.hashCode treats as 0.
        this.pendingIntent = pendingIntent;
    }

    public final boolean equals(Object targetObject) {
        if (!(targetObject instanceof PendingIntentResult)) {
            return false;
        }
		PendingIntentResult other = (PendingIntentResult) targetObject;
        return EqualityUtils.equal(pendingIntent, other.pendingIntent);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{pendingIntent});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int i = y0_2.a0(20293, parcel);
        // The intent is the only Parcel field, numbered 1, and is written with the caller's flags.
        y0_2.V(parcel, 1, pendingIntent, flags, false);
        y0_2.b0(i, parcel);
    }
}
