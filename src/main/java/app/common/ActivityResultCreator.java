/*
 * Creator that rebuilds an ActivityResult from a Parcel. It reads a result code, then a presence
 * flag, then, only when the flag is non-zero, an Intent.
 */
package app.common;

import app.core.ActivityResult;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads an ActivityResult back in the layout its writeToParcel uses; kind 7 is that result. */
public final class ActivityResultCreator implements Parcelable.Creator<ActivityResult> {
    public final int kind;

    public ActivityResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ActivityResult createFromParcel(Parcel parcel) {
        // The result code has to be read before the flag and the Intent. The constructor takes
        // them in the opposite order, so this read is kept on its own line.
        int resultCode = parcel.readInt();
        // A flag of 0 means no Intent was written, which gives a null data Intent. For example,
        // the ints 1 and 0 give resultCode 1 and no data.
        return new ActivityResult(parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel), resultCode);
    }

    @Override
    public ActivityResult[] newArray(int size) {
        return new ActivityResult[size];
    }
}
