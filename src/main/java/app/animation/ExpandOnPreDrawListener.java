/*
 * A one-shot pre-draw listener that brings a view's visibility in line with an ExpandableWidget's
 * expanded state just before the next draw. It unregisters itself first. It then acts only if the
 * widget still matches the state captured at construction, where 1 means expanded. It returns
 * false to cancel that drawing pass.
 */
package app.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ExpandableBehavior behavior;
    public final View view;
    public final int expandedState;
    public final ExpandableWidget callback;

    public ExpandOnPreDrawListener(ExpandableBehavior expandableBehavior, View view, int i, ExpandableWidget fabMenuExpandableBehaviorCallback) {
        this.behavior = expandableBehavior;
        this.view = view;
        this.expandedState = i;
        this.callback = fabMenuExpandableBehaviorCallback;
    }

    @Override
    public final boolean onPreDraw() {
        // Removal comes first, so the listener runs exactly once even when the state check below
        // fails.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Only apply the change if the behavior is still in the expected state
        if (this.callback.isExpanded() == (this.expandedState == 1)) {
            // The view takes the widget's state unanimated: visible when expanded, else invisible.
            ExpandableWidget fabMenuExpandableBehaviorCallback = this.callback;
            this.view.setVisibility(fabMenuExpandableBehaviorCallback.isExpanded() ? View.VISIBLE : View.INVISIBLE);
        }
        // Returning false cancels this frame, so the next pass draws with the new visibility.
        return false;
    }
}
