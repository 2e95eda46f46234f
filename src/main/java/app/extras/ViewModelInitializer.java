package app.extras;

import androidx.lifecycle.H;

import app.functions.Function1;

/**
 * Every instance shares the same initializer; only the view model class differs.
 */
public final class ViewModelInitializer {
    public final Function1 initializer = H.a;
    public final Class viewModelClass;

    public ViewModelInitializer(Class cls) {
        this.viewModelClass = cls;
    }
}
