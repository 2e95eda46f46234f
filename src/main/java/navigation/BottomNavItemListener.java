package navigation;

import android.view.MenuItem;

import app.compat.CompatWrapper;

import com.brivirix.amharicbible.VerseActivity;

import com.google.android.material.navigation.NavigationBarView;

/**
 * The reader's bottom bar: each tapped item goes to the bar's menu role of CompatWrapper.
 */
public final class BottomNavItemListener implements NavigationBarView.OnItemSelectedListener {
    public final VerseActivity activity;

    public BottomNavItemListener(VerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return new CompatWrapper(4, this).onMenuItemSelected(null, item);
    }
}
