package app.draw;

import app.compat.CompatWrapper;
import app.navigation.ResultRunnable;
import app.support.FontResult;
import app.tasks.CallbackRunnable;

import android.os.Handler;

/** Posts a font fetch result to its callback on handler: the typeface, or the failure reason. */
public final class CompatHelper {
    public final CompatWrapper callback;
    public final int kind;
    public final Handler handler;

    public CompatHelper(CompatWrapper callback, int kind, Handler handler) {
        this.callback = callback;
        this.kind = kind;
        this.handler = handler;
    }

    public void deliver(FontResult result) {
        if (result.result == 0) {
            this.handler.post(new CallbackRunnable(this.callback, 3, result.typeface));
        } else {
            this.handler.post(new ResultRunnable(result.result, 1, this.callback));
        }
    }
}
