package app.view;

import app.compat.CompatWrapper;

import android.view.View;
import android.view.WindowInsetsController;

/** The API 30 keyboard controller: the view it was made for and the window's insets controller. */
public final class ControllerImpl extends CompatWrapper {
    public View view;
    public WindowInsetsController controller;

    public ControllerImpl(int kind, Object target) {
        super(kind, target);
    }
}
