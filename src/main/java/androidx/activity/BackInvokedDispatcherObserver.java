/*
 * Observes an activity's lifecycle and, when the activity reaches ON_CREATE on API 33 or later,
 * passes the activity's OnBackInvokedDispatcher to the OnBackPressedDispatcher it was built with;
 * every other event is ignored.
 */
package androidx.activity;

import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Once the activity is created, hands its back-invoked dispatcher to the back-pressed dispatcher. */
public final class BackInvokedDispatcherObserver implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity activity;

    public BackInvokedDispatcherObserver(OnBackPressedDispatcher dispatcher, ComponentActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // getOnBackInvokedDispatcher exists on the platform only from API 33, so on older devices
        // nothing is handed over and back presses go only through the older path.
        if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
            this.dispatcher.setOnBackInvokedDispatcher(this.activity.getOnBackInvokedDispatcher());
        }
    }
}
