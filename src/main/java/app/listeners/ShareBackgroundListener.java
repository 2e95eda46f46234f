/*
 * Item-click handler that sets the clicked value as a drawable resource id for the background of
 * the share screen's verse text view.
 */
package app.listeners;

import com.brivirix.amharicbible.ShareActivity;

public final class ShareBackgroundListener implements OnItemClickListener {

    public final ShareActivity activity;

    public ShareBackgroundListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.verseTextView.setBackgroundResource(position);
    }
}
