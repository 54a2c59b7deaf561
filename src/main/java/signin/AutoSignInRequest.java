/*
 * Wraps a single enabled flag as a Parcelable, with equality and hash based on that flag.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;

import creator.IndexedCreator;
import parcel.ParcelableBase;

public final class AutoSignInRequest extends ParcelableBase
{
    public static final Parcelable.Creator<AutoSignInRequest> CREATOR = new IndexedCreator(11);
    public final boolean enabled;
	
    public AutoSignInRequest(boolean enabled) {
        this.enabled = enabled;
    }
	
    public final boolean equals(Object targetObject) {
        if (!(targetObject instanceof AutoSignInRequest)) {
            return false;
        }
        AutoSignInRequest other = (AutoSignInRequest) targetObject;
        // Two requests are equal exactly when their flags match, so there are only two distinct
        // values.
        return enabled == other.enabled;
    }

    public final int hashCode() {
        // The flag is boxed into a one-element array, which gives the same hash for every request
        // with the same flag.
        return Arrays.hashCode(new Object[]{Boolean.valueOf(enabled)});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int i = y0_2.a0(20293, parcel);
        y0_2.G(parcel, 1, enabled);
        y0_2.b0(i, parcel);
    }
}
