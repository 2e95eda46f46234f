package tasks;

import com.brivirix.amharicbible.EditVerseImageActivity;

/**
 * Kind 3: once the image editor is laid out after resuming, checks whether the verse still fits.
 */
public final class DeferredUpdate implements Runnable {
    public final int kind;
    public final EditVerseImageActivity target;

    public DeferredUpdate(int kind, EditVerseImageActivity target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        EditVerseImageActivity.checkTextFits(target);
    }
}
