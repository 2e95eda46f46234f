package androidx.lifecycle;

import app.functions.Function1;

/** The initializer every ViewModelInitializer shares: a fresh SavedStateHandlesVM, whatever the extras. */
public final class H {
    public static final Function1 a = extras -> new SavedStateHandlesVM();
}
