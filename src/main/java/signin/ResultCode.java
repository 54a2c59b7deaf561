/*
 * Wraps a single int code as a Parcelable, with equality and hash based on that value.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.internal.y0_2;

import java.util.Arrays;

import creator.IndexedCreator;
import equality.EqualityUtils;
import parcel.ParcelableBase;

public final class ResultCode extends ParcelableBase
{
    public static final Parcelable.Creator<ResultCode> CREATOR = new IndexedCreator(6);
    public final int code;
	
    public ResultCode(int code)
	{
        this.code = code;
    }

    public final boolean equals(Object targetObject) {
        if (!(targetObject instanceof ResultCode)) 
		{
            return false;
        }
        ResultCode other = (ResultCode) targetObject;
        // Only the code decides equality, so any two instances holding the same number are
        // interchangeable as keys.
        return EqualityUtils.equal(code, other.code);
    }

    public final int hashCode()
	{
        // The hash comes from a one-element array, so it depends only on the code.
        return Arrays.hashCode(new Object[]{Integer.valueOf(code)});
    }
	
    public final void writeToParcel(Parcel parcel, int flags)
	{
        int i = y0_2.a0(20293, parcel);
        // The code is written as the only Parcel field, numbered 1.
        y0_2.Q(parcel, 1, code);
        y0_2.b0(i, parcel);
    }
}
