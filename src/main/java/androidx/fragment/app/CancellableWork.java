package androidx.fragment.app;

/** Fragment work that is dropped when its cancellation signal fires. */
public interface CancellableWork {
    void cancel();
}
