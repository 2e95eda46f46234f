/*
 * Pairs a view model class with an initializer function that ignores its extras and returns a new
 * SavedStateHandlesVM.
 */
package app.extras;

import androidx.lifecycle.SavedStateHandlesVM;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {
    public final Function1 initializer = extras -> new SavedStateHandlesVM();
    public final Class viewModelClass;

    public ViewModelInitializer(Class cls) {
        this.viewModelClass = cls;
    }
}
