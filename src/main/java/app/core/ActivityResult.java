/*
 * Parcelable value holding an activity result code and an optional Intent. It has a readable
 * toString and a parcel layout of code, then a presence flag, then the Intent.
 */
package app.core;

import app.common.ActivityResultCreator;
import app.runtime.Checks;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator(7);
    public final Intent data;
    public final int resultCode;

    public ActivityResult(Intent intent, int resultCode) {
        this.resultCode = resultCode;
        this.data = intent;
    }

    public final int describeContents() {
        return 0;
    }

    public final String toString() {
        String code;
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        // -1 (RESULT_OK) and 0 (RESULT_CANCELED) print by name and any other code as its number,
        // so code 5 with no Intent gives ActivityResult{resultCode=5, data=null}.
        if (resultCode == Activity.RESULT_OK) {
            code = "RESULT_OK";
        } else if (resultCode != Activity.RESULT_CANCELED) {
            code = String.valueOf(resultCode);
        } else {
            code = "RESULT_CANCELED";
        }
        sb.append(code);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Checks.checkParameterNotNull(parcel, "dest");
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        // The 0 or 1 written after the code tells a reader whether Intent data follows, so the
        // reading side must take fields in this same order.
        if (intent == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        intent.writeToParcel(parcel, flags);
    }
}
