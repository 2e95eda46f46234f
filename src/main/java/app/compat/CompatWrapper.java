/*
 * Bundles many unrelated framework callback roles into one class: the int kind set by each
 * constructor records which role an instance plays, and the untyped target field holds the object
 * that role works on, such as an activity, a drawer layout, a content builder, a popup menu or an
 * array of view-model initializers. Each interface method casts target to the type it expects, so
 * a method must only be called on an instance whose constructor stored that type; a mismatch fails
 * with a ClassCastException. Only toString and onMenuItemSelected branch on kind; every other
 * method relies on the caller picking the right instance. The menu handler drives chapter and book
 * navigation on the verse screen and the drawer actions on the main screen.
 */
package app.compat;

import app.dialogs.ExitClickListener;
import app.extras.ViewModelInitializer;
import app.listeners.DismissDialogListener;
import app.menu.CascadingPopup;
import app.menu.HoverRunnable;
import app.menu.PopupInfo;
import app.runtime.Checks;
import app.tasks.DelayedRunnable;
import app.typeface.TypefaceImpl;
import app.view.ContentBuilder;
import app.view.ContentCompat;
import app.view.ControllerImpl;

import navigation.BottomNavItemListener;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.core.graphics.Insets;
import androidx.core.os.CancellationSignal;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import androidx.fragment.app.CancellableWork;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.brivirix.amharicbible.AboutActivity;
import com.brivirix.amharicbible.HelpActivity;
import com.brivirix.amharicbible.MainActivity;
import com.brivirix.amharicbible.R;
import com.brivirix.amharicbible.SearchActivity;
import com.brivirix.amharicbible.SettingsActivity;
import com.brivirix.amharicbible.VerseActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CompatWrapper implements OnApplyWindowInsetsListener, MenuBuilder.Callback, ContentBuilder, ContentCompat, AccessibilityViewCommand, EmojiCompat.MetadataRepoLoader, EmojiProcessCallback, CancellationSignal.OnCancelListener, ViewModelProvider.Factory, ProfileInstaller.DiagnosticsCallback, ActionBarDrawerToggle.Delegate, MenuItemHoverListener {
    /**
     * Role tag fixed at construction: 0 for the no-argument form, 6 content builder, 7 wrapped
     * ContentInfo, 9 insets controller holder, 11 input content info, 14 and 15 emoji helpers, 16
     * application context, 22 view-model initializers; other values come only through the
     * two-argument constructor. Only 4 and 7 change behaviour inside this class.
     */
    public final int kind;
    /**
     * Public and mutable, so a caller can fill it in after the no-argument constructor, as the
     * font loader does with its font callback.
     */
    public Object target;

    /**
     * Leaves target null until the caller assigns it.
     */
    public CompatWrapper(){
        this.kind = 0;
    }

    /**
     * From API 25 the platform InputContentInfo is stored, below that the compat class, so the
     * concrete type of target depends on the running SDK.
     */
    public CompatWrapper(Uri contentUri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 11;
        this.target = Build.VERSION.SDK_INT >= 25 ? new InputContentInfo(contentUri, clipDescription, linkUri) : new InputContentInfoCompat(contentUri, clipDescription, linkUri);
    }

    /**
     * Valid only for the builder role (kind 6); each setter forwards straight to the platform
     * ContentInfo.Builder.
     */
    @Override
    public void setSource(int source) {
        ((ContentInfo.Builder)this.target).setSource(source);
    }

    /**
     * Creates a new FragmentController around the host callback in target on every call and clears
     * its saved-state flag through noteStateNotSaved.
     */
    public void refresh() {
        final androidx.fragment.app.FragmentHostCallback ctx = (androidx.fragment.app.FragmentHostCallback) this.target;
        androidx.fragment.app.FragmentController.createController(ctx).noteStateNotSaved();
    }

    /**
     * Picks a view to post a delayed runnable on: the target itself if it is a text editor or in
     * edit mode (after it requests focus), otherwise whatever holds focus in its window, falling
     * back to the content root. A null target returns at once, and nothing is posted unless the
     * chosen view has window focus.
     */
    public void focusCurrentView(){
        View _view = (View) this.target;
        if(_view==null)return;

        View focusedView;
        if (_view.isInEditMode() || _view.onCheckIsTextEditor()) {
            _view.requestFocus();
            focusedView = _view;
        } else {
            focusedView = _view.getRootView().findFocus();
        }

        // Nothing in the hierarchy has focus, so the android.R.id.content frame is used to still
        // have a view to post on.
        if (focusedView==null){
            focusedView = _view.getRootView().findViewById(android.R.id.content);
        }

        // Posting on the chosen view's queue runs the runnable later on the UI thread rather than
        // inline.
        if(focusedView !=null && focusedView.hasWindowFocus()){
            focusedView.post(new DelayedRunnable(2, focusedView));
        }
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder)this.target).setExtras(extras);
    }

    /**
     * target holds one emoji string; when the emoji span from start to end equals it, the
     * rasterizer is marked excluded and false stops the scan, otherwise true lets processing go on
     * to the next emoji.
     */
    @Override
    public boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer state) {
        if (TextUtils.equals(text.subSequence(start, end), (String)this.target)) {
            // mark the matched emoji as excluded and stop processing
            state.setExclusion(true);
            return false;
        }
        return true;
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder)this.target).setLinkUri(linkUri);
    }

    /**
     * Activity role; without a platform action bar the call does nothing.
     */
    @Override
    public void setActionBarDescription(int description) {
        Activity activity = (Activity)this.target;
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(description);
        }

    }

    /**
     * From API 30 target is a ControllerImpl bound to the view; below that it is a nested
     * CompatWrapper of kind 8 holding the view, so its type depends on the SDK.
     */
    public CompatWrapper(View view) {
        this.kind = 9;
        CompatWrapper impl;
        if (Build.VERSION.SDK_INT >= 30) {
            ControllerImpl controllerImpl = new ControllerImpl(8, view);
            impl = controllerImpl;
            controllerImpl.view = view;
        } else {
            impl = new CompatWrapper(8, view);
        }
        this.target = impl;
    }

    /**
     * Indicator and description are set together; both are skipped when there is no action bar.
     */
    @Override
    public void setActionBarUpIndicator(Drawable indicator, int description) {
        Activity activity = (Activity)this.target;
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicator);
            actionBar.setHomeActionContentDescription(description);
        }

    }

    /**
     * The ContentInfo role (kind 7) accessors read straight from the wrapped platform object.
     */
    @Override
    public int getSource() {
        return ((ContentInfo)this.target).getSource();
    }

    /**
     * Clears every pending hover callback, then finds the shown popup whose menu is the hovered
     * one and schedules a HoverRunnable with the next shown popup. Example: with three shown menus
     * and a hover in the second, the third is passed; hovering the third passes null. A menu not
     * among the shown ones schedules nothing.
     */
    @Override
    public void onItemHoverEnter(MenuBuilder item, MenuItem callback) {
        CascadingPopup menu = (CascadingPopup)this.target;
        Handler handler = menu.handler;
        // A null token removes all callbacks and messages, so an earlier hover's pending runnable
        // cannot fire after this one.
        handler.removeCallbacksAndMessages(null);

        PopupInfo itemToShow;
        int index;
        int count;
        for(index = 0; index < menu.shownMenus.size(); ++index) {
            if (item == ((PopupInfo)menu.shownMenus.get(index)).menu) {
                count = index + 1;
                if (count < menu.shownMenus.size()) {
                    itemToShow = (PopupInfo)menu.shownMenus.get(count);
                } else {
                    itemToShow = null;
                }

                HoverRunnable runnable = new HoverRunnable(this, itemToShow, callback, item);
                long uptimeMillis = SystemClock.uptimeMillis();
                long DELAY = 200L;
                // The item is the token, which lets onItemHoverExit cancel just this runnable.
                // It fires 200 ms after now on the uptime clock.
                handler.postAtTime(runnable, item, uptimeMillis + DELAY);
                return;
            }
        }


    }

    @Override
    public Object getResult(){
        return this;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo)this.target).getClip();
    }

    /**
     * Loads metadata on a single low-priority thread: core size 0, maximum 1, unbounded deque.
     * allowCoreThreadTimeOut lets that thread end after 15 idle seconds, and the executor itself
     * is handed to the load runnable along with the listener.
     */
    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback loadedListener) {
        androidx.emoji2.text.LowPriorityThreadFactory factory = new androidx.emoji2.text.LowPriorityThreadFactory("EmojiCompatInitializer");
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), factory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new androidx.emoji2.text.DefaultMetadataLoadRunnable(this, loadedListener, executor));
    }

    @Override
    public boolean isNavigationVisible() {
        Activity activity = (Activity)this.target;
        ActionBar actionBar = activity.getActionBar();
        // Returns false when there is no action bar.
        return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Accessibility close action: target is the DrawerLayout and view is the drawer child. Returns
     * true only when it closed an open drawer that was not locked open; otherwise the command
     * counts as unhandled.
     */
    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        DrawerLayout drawerLayout = (DrawerLayout)this.target;

        // close the drawer unless it is locked open
        if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            drawerLayout.closeDrawer(view, true);
            return true;
        }
        return false;
    }

    @Override
    public ContentInfoCompat build() {
        // The built ContentInfo is returned wrapped in a ContentInfoCompat.
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder)this.target).build());
    }

    /**
     * Forwards cancellation to the CancellableWork held in target.
     */
    @Override
    public void onCancel() {
        ((CancellableWork)this.target).cancel();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo)this.target).getFlags();
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    private void handleExpand(MenuBuilder item) {
    }

    private void handleCollapse(MenuBuilder item) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        // Target must be a NavigationView.
        NavigationView navigationView = (NavigationView)this.target;

        // The presenter's menu view is its first child.
        View menuView = navigationView.getChildAt(0);
        int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
        // Top padding is reapplied only when it differs from the top inset. The menu is pushed
        // below the status bar only when there is no header. Example: inset 63 and no header give
        // padding 63. With one header it gives 0.
        if (menuView.getPaddingTop() != systemWindowInsetTop) {
            int dy = navigationView.getHeaderCount() > 0 ? 0 : systemWindowInsetTop;
            menuView.setPadding(0, dy, 0, menuView.getPaddingBottom());
        }

        // Bottom padding always follows the bottom system inset, while the top padding set above
        // is kept.
        menuView.setPadding(0, menuView.getPaddingTop(), 0, windowInsets.getSystemWindowInsetBottom());
        // The header container, the parent of the first header view, receives the same insets so
        // it can pad itself.
        if (navigationView.getHeaderCount() > 0) ViewCompat.dispatchApplyWindowInsets((View) navigationView.getHeaderView(0).getParent(), windowInsets);
        // Drawing is skipped when there are no system insets.
        navigationView.setWillNotDraw(windowInsets.getSystemWindowInsets().equals(Insets.NONE));
        navigationView.postInvalidateOnAnimation();
        // The returned insets have their system window part consumed, so views reached later in
        // dispatch see none of it.
        return windowInsets.consumeSystemWindowInsets();
    }

    @Override
    public void onMenuModeChange(MenuBuilder item) {
    }

    /**
     * Removes only callbacks posted with this menu as token, so runnables scheduled for other
     * menus survive.
     */
    @Override
    public void onItemHoverExit(MenuBuilder item, MenuItem _item) {
        CascadingPopup menu = (CascadingPopup)this.target;
        menu.handler.removeCallbacksAndMessages(item);
    }

    /**
     * Only the wrapped ContentInfo role has a custom string; every other kind uses Object's
     * default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 7:
                return "ContentInfoCompat{" + (ContentInfo)this.target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Kind 4 handles the verse screen's bottom bar through the listener's activity; any other kind
     * treats target as the main activity's drawer listener. In the verse branch every known id
     * returns false and unknown ids return true; the drawer branch returns true for any id once
     * the listener is non-null. A null target returns false in both.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder items, final MenuItem item) {
        switch (this.kind) {
            case 4:
                // VerseActivity menu item click handler
                NavigationBarView.OnItemSelectedListener listener = (NavigationBarView.OnItemSelectedListener) this.target;
                if (listener != null) {
                    // The activity is read from a BottomNavItemListener field, so the listener in
                    // target must be of that class.
                    VerseActivity activity = ((BottomNavItemListener)listener).activity;
                    int id = item.getItemId();
                    if (id == R.id.action_previous) {
                        // Navigate to previous chapter
                        java.util.ArrayList<Integer> chapters = activity.dbHelper.getChapterNumbers(activity.bookName);
                        // indexOf gives -1 when the current chapter is not in the list; -1 is not
                        // above 0, so that case moves to the previous book like the first chapter
                        // does.
                        int currentIndex = chapters.indexOf(activity.chapterNumber);
                        if (currentIndex > 0) {
                            // Navigate to previous chapter in same book
                            activity.chapterNumber = chapters.get(currentIndex - 1);
                            activity.loadVerses(activity.bookName, activity.chapterNumber);
                        } else {
                            // Navigate to previous book
                            java.util.ArrayList<String> allBooks = activity.dbHelper.getBookNames();
                            int bookIndex = allBooks.indexOf(activity.bookName);
                            if (bookIndex > 0) {
                                activity.bookName = allBooks.get(bookIndex - 1);
                                // Get last chapter of previous book
                                chapters = activity.dbHelper.getChapterNumbers(activity.bookName);
                                // Example: a previous book with chapters 1 to 50 gives size 50,
                                // index 49, so chapter 50 is loaded.
                                activity.chapterNumber = chapters.get(chapters.size() - 1);
                                activity.loadVerses(activity.bookName, activity.chapterNumber);
                            } else {
                                Toast.makeText(activity, "This is the first chapter", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return false;
                    } else if (id == R.id.action_next) {
                        // Navigate to next chapter
                        java.util.ArrayList<Integer> chapters = activity.dbHelper.getChapterNumbers(activity.bookName);
                        int currentIndex = chapters.indexOf(activity.chapterNumber);
                        // Example: chapters 1 to 3 with current 3 gives index 2, not below 2, so
                        // the next book is taken. A missing chapter (index -1) passes this test
                        // and loads the list's first chapter.
                        if (currentIndex < chapters.size() - 1) {
                            // Navigate to next chapter in same book
                            activity.chapterNumber = chapters.get(currentIndex + 1);
                            activity.loadVerses(activity.bookName, activity.chapterNumber);
                        } else {
                            // Navigate to next book
                            java.util.ArrayList<String> allBooks = activity.dbHelper.getBookNames();
                            int bookIndex = allBooks.indexOf(activity.bookName);
                            // The same -1 rule holds for books: a name not in the list moves to
                            // the first book.
                            if (bookIndex < allBooks.size() - 1) {
                                activity.bookName = allBooks.get(bookIndex + 1);
                                // Get first chapter of next book
                                chapters = activity.dbHelper.getChapterNumbers(activity.bookName);
                                activity.chapterNumber = chapters.get(0);
                                activity.loadVerses(activity.bookName, activity.chapterNumber);
                            } else {
                                Toast.makeText(activity, "This is the last chapter", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return false;
                    } else if (id == R.id.action_search) {
                        int saveIndex = activity.savedPosition;
                        Intent intent = new Intent(activity, SearchActivity.class);
                        intent.putExtra("selectedVersePosition", saveIndex);
                        activity.startActivity(intent);
                        return false;
                    } else if (id == R.id.action_day_night) {
                        int currentMode = AppCompatDelegate.getDefaultNightMode();
                        // Only dark turns into light. Any other current mode becomes dark.
                        int newMode = (currentMode == AppCompatDelegate.MODE_NIGHT_YES) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;

                        // Every live activity delegate reapplies the new mode.
                        AppCompatDelegate.setDefaultNightMode(newMode);
                    } else if (id == R.id.action_settings) {
                        try {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "Error opening settings", Toast.LENGTH_SHORT).show();
                        }
                    } else if (id == R.id.action_home) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing main activity and removes
                        // activities above it; the verse activity then finishes itself.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        return true;
                    }
                }
                return false;

            default:
                // MainActivity navigation menu handler
                NavigationView.OnNavigationItemSelectedListener listener1 = (NavigationView.OnNavigationItemSelectedListener) this.target;
                boolean ret = false;
                if (listener1 != null) {
                    MainActivity activity1 = (MainActivity)listener1;
                    int id1 = item.getItemId();
                    if (id1 == R.id.drawer_help) {
                        Intent intent1 = new Intent(activity1, HelpActivity.class);
                        activity1.startActivity(intent1);
                    } else if (id1 == R.id.drawer_rate) {
                        // Tries the store app link first; when no app handles it,
                        // ActivityNotFoundException leads to the same details page opened as a web
                        // link.
                        try {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity1.getPackageName()));
                            activity1.startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity1.getPackageName()));
                            activity1.startActivity(intent1);
                        }
                    } else if (id1 == R.id.drawer_about) {
                        Intent intent1 = new Intent(activity1, AboutActivity.class);
                        activity1.startActivity(intent1);
                    } else if (id1 == R.id.drawer_share) {
                        Intent intent1 = new Intent(Intent.ACTION_SEND);
                        intent1.setType("text/plain");
                        intent1.putExtra(Intent.EXTRA_SUBJECT, "Check out this Bible app");
                        intent1.putExtra(Intent.EXTRA_TEXT,
                                "I'm using this great Bible app. You should try it too! \n https://play.google.com/store/apps/details?id=" + activity1.getPackageName());
                        activity1.startActivity(Intent.createChooser(intent1, "Share via"));
                    } else if (id1 == R.id.drawer_exit) {
                        // setCancelable(false) keeps back presses and outside taps from closing
                        // the dialog, so only its buttons end it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
                        builder.setTitle("Exit App");
                        builder.setMessage("አፕሊኬሽኑን ለመዝጋት ይፈልጋሉን? \n Are you sure you want to exit?");
                        ExitClickListener callback1 = new ExitClickListener(2, activity1);
                        builder.setPositiveButton("አዎ \n Yes", callback1);
                        DismissDialogListener callback2 = new DismissDialogListener();
                        builder.setNegativeButton("አልፈልግም \n No", callback2);
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                    // Runs after every drawer item, including ids that match no branch.
                    activity1.navDrawerLayout.closeDrawers();
                    ret = true;
                }
                return ret;
        }
    }

    /**
     * Invokes every initializer whose class equals the requested one and keeps the last result, so
     * a later match returning a non-ViewModel overwrites an earlier model with null. With no model
     * at the end it throws IllegalArgumentException naming the class.
     */
    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        ViewModel model = null;
        ViewModelInitializer[] initializerArr = (ViewModelInitializer[]) this.target;
        for (ViewModelInitializer initializer : initializerArr) {
            if (Checks.areEqual(initializer.viewModelClass,  modelClass)) {
                Object invoke = initializer.initializer.invoke(extras);
                model = invoke instanceof ViewModel ? (ViewModel) invoke : null;
            }
        }
        if (model == null) throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
        return model;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    /**
     * Codes 6, 7 and 8 log at error level with data cast to Throwable as the cause, others at
     * debug level; a code outside the table logs an empty message. The code is then stored as the
     * receiver's result code.
     */
    @Override
    public void onResultReceived(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    /**
     * Falls back to the activity itself when there is no action bar.
     */
    @Override
    public Context getActionBarThemedContext() {
        Activity activity = (Activity) this.target;
        ActionBar actionBar = activity.getActionBar();
        return actionBar != null ? actionBar.getThemedContext() : activity;
    }

    /**
     * Reads homeAsUpIndicator from the action bar style in the themed context; the TypedArray is
     * recycled after index 0 is read, and the drawable is null when the theme defines none.
     */
    @Override
    public Drawable getThemeUpIndicator() {
        TypedArray array = getActionBarThemedContext()
                .obtainStyledAttributes(null, new int[]{android.R.attr.homeAsUpIndicator},
                android.R.attr.actionBarStyle, 0);
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        return drawable;
    }

    /**
     * Keeps only the application context, so no activity is held.
     */
    public CompatWrapper(Context context) {
        this.kind = 16;
        this.target = context.getApplicationContext();
    }

    public CompatWrapper(EditText editText) {
        this.kind = 14;
        TypefaceImpl.requireNonNull(editText, "editText cannot be null");
        this.target = new EmojiEditTextHelper(editText);
    }

    public CompatWrapper(TextView textView) {
        this.kind = 15;
        TypefaceImpl.requireNonNull(textView, "textView cannot be null");
        this.target = new EmojiTextViewHelper(textView);
    }

    /**
     * Builder role (kind 6): the setters and build work on this builder.
     */
    public CompatWrapper(ClipData clip, int flags) {
        this.kind = 6;
        this.target = new ContentInfo.Builder(clip, flags);
    }

    /**
     * A null contentInfo throws here, so toString and the accessors never see null.
     */
    public CompatWrapper(ContentInfo contentInfo) {
        this.kind = 7;
        this.target = Objects.requireNonNull(contentInfo);
    }

    /**
     * The insets controller is attached directly, with no view.
     */
    public CompatWrapper(WindowInsetsController insetsController) {
        this.kind = 9;
        ControllerImpl controllerImpl = new ControllerImpl(8, null);
        controllerImpl.controller = insetsController;
        this.target = controllerImpl;
    }

    /**
     * The caller must pair kind with a target of the type the later-used methods cast to.
     */
    public CompatWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CompatWrapper(ViewModelInitializer[] initializers) {
        this.kind = 22;
        Checks.checkNotNull(initializers, "initializers");
        this.target = initializers;
    }
}
