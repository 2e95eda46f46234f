package app.support;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

/** Runs task and posts its result, or null if it threw, to reply on handler. */
public final class ReplyRunnable implements Runnable {
    public Callable task;
    public Consumer reply;
    public Handler handler;

    @Override
    public void run() {
        Object result;
        try {
            result = this.task.call();
        } catch (Exception e) {
            result = null;
        }
        final Object value = result;
        this.handler.post(() -> this.reply.accept(value));
    }
}
