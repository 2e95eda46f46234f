package app.support;

import app.draw.CompatHelper;

import androidx.core.util.Consumer;

import java.util.ArrayList;

/** Kind 0 delivers a fetch result through its CompatHelper; kind 1 passes it to every reply waiting on its key. */
public final class ReplyCallback implements Consumer {
    public final int kind;
    public final Object target;

    public ReplyCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        // A fetch that threw reports null, which counts as a load error.
        FontResult result = value != null ? (FontResult) value : new FontResult(null, -3);
        if (this.kind == 0) {
            ((CompatHelper) this.target).deliver(result);
            return;
        }
        ArrayList waiting;
        synchronized (FontWorker.pendingLock) {
            waiting = (ArrayList) FontWorker.pendingReplies.remove(this.target);
        }
        if (waiting != null) {
            for (Object reply : waiting) {
                ((ReplyCallback) reply).accept(result);
            }
        }
    }
}
