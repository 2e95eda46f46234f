package app.core;

import app.common.ActivityResultCreator;
import app.runtime.Checks;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result holder. The parcel layout is the result code, then a 0/1 flag, then the Intent
 * only when the flag is 1.
 */
public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator(7);
    public final Intent data;
    public final int resultCode;

    public ActivityResult(Intent intent, int i3) {
        this.resultCode = i3;
        this.data = intent;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * The codes -1 and 0 are shown by their Activity constant names; any other code is printed as
     * a number.
     */
    public final String toString() {
        String str;
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        int i3 = this.resultCode;
        if (i3 == -1) {
            str = "RESULT_OK";
        } else if (i3 != 0) {
            str = String.valueOf(i3);
        } else {
            str = "RESULT_CANCELED";
        }
        sb.append(str);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    public final void writeToParcel(Parcel parcel, int i3) {
        Checks.checkParameterNotNull(parcel, "dest");
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        // A null Intent writes only the 0 flag, so a reader must check the flag before reading an
        // Intent.
        if (intent == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        intent.writeToParcel(parcel, i3);
    }
}
