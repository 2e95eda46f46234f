/*
 * A dialog click listener that finishes its activity when clicked.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Kind 2, the exit dialog's Yes: finishes the target activity.
 */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity target;

    public ExitClickListener(int kind, Activity target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is not checked, so any button this listener is set on closes the activity.
        target.finish();
    }
}
