/*
 * Saved view state that adds one Bundle after the superclass state; the parcel constructor and
 * writeToParcel must keep that same order.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.x2_2;

import state.SavedStateBase;

public final class BundleSavedState extends SavedStateBase {
    public static final Parcelable.Creator<BundleSavedState> CREATOR = new x2_2(14);
    public Bundle bundle;

    public BundleSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Read only after the superclass has consumed its part of the parcel, matching the write
        // order below.
        this.bundle = source.readBundle(loader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeBundle(this.bundle);
    }
}
