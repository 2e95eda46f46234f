/*
 * Share-dialog button handler bound to one verse's text and reference. Action 0 sends both as
 * plain text through a system chooser. Any other action opens EditVerseImageActivity with
 * "verseText" and "reference" extras. Both start from the adapter's context, and the pressed
 * button index is ignored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivirix.amharicbible.EditVerseImageActivity;

public final class VerseShareDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final VerseAdapter owner;
    public final String reference;
    public final String verseText;

    public VerseShareDialogListener(VerseAdapter owner, String verseText, String reference, int action) {
        this.action = action;
        this.owner = owner;
        this.verseText = verseText;
        this.reference = reference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Example: verse "In the beginning..." with reference "Genesis 1:1" becomes two
                // lines, verse first and reference second.
                String shareMsg = verseText + "\n" + reference;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                // The chooser lets the user pick a target app each time, rather than a default.
                owner.context.startActivity(Intent.createChooser(shareIntent, "Share Verse"));
                break;
            default:
                Intent intent = new Intent(owner.context, EditVerseImageActivity.class);
                intent.putExtra("verseText", verseText);
                intent.putExtra("reference", reference);
                owner.context.startActivity(intent);
                break;
        }
    }
}
