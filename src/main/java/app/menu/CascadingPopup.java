package app.menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** A cascading menu popup's hover handler and the PopupInfo of each menu it shows, outermost first. */
public class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList shownMenus = new ArrayList();
}
