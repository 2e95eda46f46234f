package app.menu;

import androidx.appcompat.view.menu.MenuBuilder;

/** One menu a cascading popup shows. */
public class PopupInfo {
    public final MenuBuilder menu;

    public PopupInfo(MenuBuilder menu) {
        this.menu = menu;
    }
}
