/*
 * A ThreadFactory in which every thread it creates gets the single name given at construction and
 * the lowest priority, so background loading yields to other work.
 */
package androidx.emoji2.text;

import java.util.concurrent.ThreadFactory;

/** Makes the named, low-priority threads that load emoji metadata. */
public final class LowPriorityThreadFactory implements ThreadFactory {
    public final String name;

    public LowPriorityThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.name);
        // MIN_PRIORITY is 1, the lowest Java priority, so these threads run behind the UI thread.
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
