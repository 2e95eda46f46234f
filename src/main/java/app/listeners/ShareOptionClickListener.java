/*
 * Click handler for the share screen's buttons. It builds a ShareResultHandler that carries the
 * chosen action, then posts a TaskDispatcher to the verse view, so the work runs later on the UI
 * thread through the view's message queue.
 */
package app.listeners;

import android.view.View;

import app.draw.TaskDispatcher;

import com.brivirix.amharicbible.ShareActivity;

// Action 0 shares the verse image, any other action saves it
public final class ShareOptionClickListener implements View.OnClickListener {
    public final int action;
    public final ShareActivity activity;

    public ShareOptionClickListener(ShareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                ShareResultHandler handler = new ShareResultHandler(activity, 0);
                // Both branches pass 1 to TaskDispatcher; only the handler's action differs.
                activity.verseTextView.post(new TaskDispatcher(activity, 1, handler));
                break;
            }
            default: {
                ShareResultHandler handler = new ShareResultHandler(activity, 1);
                activity.verseTextView.post(new TaskDispatcher(activity, 1, handler));
                break;
            }
        }
    }
}
