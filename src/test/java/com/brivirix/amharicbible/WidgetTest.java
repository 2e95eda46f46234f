/*
 * Robolectric tests drive the home-screen widget provider with broadcasts and read back the views
 * that the shadow AppWidgetManager rendered. Each test starts from a restored database, with
 * widget id 7 bound at the size declared in the widget info XML. Helpers send update,
 * options-changed and custom-action broadcasts, then idle the main looper so that receivers,
 * posted work and alarms run. Writing "marker" into the verse view shows whether a later broadcast
 * redrew it. Alarms are found by the action of their saved pending intent.
 */
package com.brivirix.amharicbible;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.icu.util.EthiopicCalendar;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.common.EthiopianCalendar;
import app.listeners.BibleDatabaseHelper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Native graphics makes TextView measurement use real font metrics, which the fit checks rely on.
 * xhdpi fixes density at 2, so the dp to px conversions are predictable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.PartialUpdates.class, qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * Custom actions are this prefix plus a suffix such as UPDATE_VERSE, UPDATE_TIME or OPEN_APP.
     */
    private static final String ACTION = "com.brivirix.amharicbible.ACTION_";
    /**
     * Sunday comes first so that DayOfWeek value modulo 7 indexes it: Sunday (7) gives 0 and
     * Monday (1) gives 1.
     */
    private static final String[] AMHARIC_DAYS = {"እሑድ", "ሰኞ", "ማክሰኞ", "ረቡዕ", "ሐሙስ", "ዓርብ", "ቅዳሜ"};
    /**
     * The displayed background must be one of these resource ids, and the first test also checks
     * that each one resolves to a drawable.
     */
    private static final int[] BACKGROUNDS = {2131230854, 2131230855, 2131230856, 2131230857, 2131230858,
            2131230861, 2131230862, 2131230866, 2131230867, 2131230865, 2131230859, 2131230860, 2131230864,
            2131231084, 2131231089, 2131231090, 2131231085, 2131230992, 2131230889, 2131230898, 2131230897,
            2131230892, 2131230891, 2131230895, 2131230894, 2131230890, 2131230893, 2131230896};

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    @Before
    public void installedWidget() throws Exception {
        // Each test gets the same bundled verse table before the widget is bound.
        new BibleDatabaseHelper(app).restoreDatabaseFromAssets();
        bind(7);
    }

    /** Jobs 1 and 3: an update shows a database verse, a background, today's dates (Ethiopian as EthiopicCalendar) and the largest fitting size, whole in the laid-out verse view; taps at the edge and inside act. */
    @Test
    public void updateShowsVerseBackgroundDatesFittedTextAndTapsAct() {
        // The day is captured before the update so that a midnight crossing during the test still
        // matches one of the two days.
        LocalDate before = LocalDate.now();
        update(7);
        String date = text(7, R.id.tvDate);
        assertTrue(date, date.equals(dateText(before)) || date.equals(dateText(LocalDate.now())));
        // The count must be exactly one: a row whose word (null read as empty) equals the shown
        // verse and whose concatenated "book chapter:verse" equals the shown reference. This
        // proves both texts came from the same row.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bible_ml.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Amharic_kjv WHERE IFNULL(word, '') = ? AND bookName || ' ' || chNum || ':' || verseNum = ?",
                    new String[]{text(7, R.id.tvVerse), text(7, R.id.tvReference)}));
        }
        // The shadow drawable records which resource id it was loaded from.
        int background = shadowOf(((ImageView) view(7).findViewById(R.id.widgetImageView)).getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.stream(BACKGROUNDS).anyMatch(id -> id == background));
        assertTrue(Arrays.stream(BACKGROUNDS).allMatch(id -> "drawable".equals(app.getResources().getResourceTypeName(id))));
        assertFitted(7);
        // Without exact-alarm permission, the update also opens the settings screen that requests
        // it.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        // Without the exact-alarm permission both alarms are inexact; exact ones would throw on a device.
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm("UPDATE_VERSE").getWindowLengthMs());
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm("UPDATE_TIME").getWindowLengthMs());

        // The marker is set before attaching the view, so any refresh caused by the taps below
        // shows up as changed text.
        mark(7);
        // Hosting the widget view in an activity lays it out so that it can receive touch events.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view(7));
        idle(0);
        // A down then up at (1,1), the top-left edge, forms a tap that must refresh the verse.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view(7).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        idle(0);
        assertNotEquals("marker", text(7, R.id.tvVerse));
        view(7).findViewById(R.id.widget_inner_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: the verse and clock alarms, the custom actions that re-arm them, and ACTION_OPEN_APP. */
    @Test
    public void alarmsAndActionsRefreshAndReArm() {
        // Once exact alarms are allowed, both alarms are expected with an exact window.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        long now = System.currentTimeMillis();
        update(7);
        ScheduledAlarm verse = alarm("UPDATE_VERSE");
        assertEquals(AlarmManager.RTC_WAKEUP, verse.type);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, verse.getWindowLengthMs());
        // The trigger must lie six hours after the update, bounded by the time before and after it
        // was sent.
        assertTrue(verse.triggerAtTime >= now + 6 * 3600_000L && verse.triggerAtTime <= System.currentTimeMillis() + 6 * 3600_000L);
        ScheduledAlarm clock = alarm("UPDATE_TIME");
        assertEquals(AlarmManager.ELAPSED_REALTIME, clock.type);
        // Robolectric's clock moves only when the looper is idled, so the clock alarm is exactly
        // one second ahead.
        assertEquals(SystemClock.elapsedRealtime() + 1000, clock.triggerAtTime);

        // The clock is advanced to the trigger time before firing, so the re-armed alarm lands
        // exactly one second after the old trigger.
        idle(1);
        shadowOf(alarms).fireAlarm(clock);
        idle(0);
        assertTrue(text(7, R.id.tvTime).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(clock.triggerAtTime + 1000, alarm("UPDATE_TIME").triggerAtTime);

        mark(7);
        shadowOf(alarms).fireAlarm(verse);
        idle(0);
        assertNotEquals("marker", text(7, R.id.tvVerse));
        // Firing the verse alarm must schedule it again.
        assertNotNull(alarm("UPDATE_VERSE"));

        broadcast(new Intent(ACTION + "OPEN_APP"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a broadcast receiver's context needs NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Job 2 and the six-hour branch: an unforced change within six hours does nothing, an older widget is re-fitted. */
    @Test
    public void optionsChangeWithinSixHoursChangesNothingLaterReFits() {
        update(7);
        float size = verse(7).getTextSize();
        mark(7);
        // 250 by 200 dp differs from the bound size, but the last update was moments ago, so the
        // unforced change must leave the marker in place.
        resize(7, 250, 200);
        assertEquals("marker", text(7, R.id.tvVerse));
        // Back-dating the stored update time by seven hours puts the widget past the six-hour
        // limit, so the next options change refits and redraws.
        app.getSharedPreferences("BibleWidgetPrefs", 0).edit()
                .putLong("LastUpdateTime7", System.currentTimeMillis() - 7 * 3600_000L).commit();
        resize(7, 250, 200);
        assertNotEquals("marker", text(7, R.id.tvVerse));
        assertNotEquals(size, verse(7).getTextSize(), 0f);
        assertFitted(7);
    }

    /** Missing database branch: an update before the app ever ran copies the bundled database, which the app then lists. */
    @Test
    public void updateBeforeAppRanCopiesDatabase() {
        // With the database gone, the provider must copy the bundled one before it can show a
        // reference.
        app.deleteDatabase("bible_ml.db");
        update(7);
        assertNotEquals("", text(7, R.id.tvReference));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The book list built from the copied database is expected to hold four items.
        assertEquals(4, main.bookList.getAdapter().getItemCount());
    }

    /** Empty verse table branch: the widget still updates, with dates and no verse. */
    @Test
    public void emptyVerseTableShowsNoVerse() {
        // Removing every verse row checks that the update does not depend on a query returning a
        // row.
        new BibleDatabaseHelper(app).getWritableDatabase().delete("Amharic_kjv", null, null);
        update(7);
        assertEquals("", text(7, R.id.tvVerse));
        assertEquals("", text(7, R.id.tvReference));
        // The date line is still rendered, ending with the Ethiopian era suffix.
        assertTrue(text(7, R.id.tvDate).endsWith(" ዓ.ም"));
    }

    /** Job 4: WidgetUpdateService refreshes the widgets (unforced) every minute until destroyed. */
    @Test
    public void widgetUpdateServiceRefreshesEveryMinuteUntilDestroyed() throws Exception {
        // Starting the service runs its first refresh at once, which renders widget 7.
        ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);
        idle(0);
        assertNotNull(view(7));
        mark(7);
        // Widget 8 is bound after that first refresh, so it stays unrendered until the service's
        // next tick.
        bind(8);
        // At 59 seconds nothing has run. One more second reaches the minute, renders widget 8 and,
        // because the refresh is unforced and recent, leaves widget 7's marker.
        idle(59);
        assertNull(view(8));
        idle(1);
        assertNotNull(view(8));
        assertEquals("marker", text(7, R.id.tvVerse));
        // After destroy, five more minutes pass without any refresh, so widget 9 never gets a
        // view.
        service.destroy();
        bind(9);
        idle(300);
        assertNull(view(9));
    }

    /** The Ethiopian new year on fixed days: it falls on 12 September before a Gregorian leap year. */
    @Test
    public void previousNewYearFollowsNextGregorianLeapYear() {
        // The given day is excluded even when it is itself a new year: 12 September 2023 maps back
        // to 11 September 2022, and 11 September 2024 maps to 12 September 2023 because 2024 is a
        // leap year.
        assertEquals(LocalDate.of(2023, 9, 12), EthiopianCalendar.getPreviousNewYear(LocalDate.of(2024, 9, 11)));
        assertEquals(LocalDate.of(2022, 9, 11), EthiopianCalendar.getPreviousNewYear(LocalDate.of(2023, 9, 12)));
    }

    private void bind(int id) throws Exception {
        XmlResourceParser parser = app.getResources().getXml(R.xml.bible_widget_info);
        // The empty loop skips to the first start tag, the root element that carries the size
        // attributes.
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        // Indexes 0 and 1 follow the order of this attribute array. getDimension returns px, so
        // each value is divided by density to get dp.
        TypedArray info = app.obtainStyledAttributes(Xml.asAttributeSet(parser), new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        float density = app.getResources().getDisplayMetrics().density;
        // Binding succeeds only when the shadow allows it. The options bundle gives the widget its
        // starting size in dp.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        assertTrue(manager.bindAppWidgetIdIfAllowed(id, new ComponentName(app, BibleWidgetProvider.class),
                size((int) (info.getDimension(0, 0) / density), (int) (info.getDimension(1, 0) / density))));
        info.recycle();
    }

    /**
     * Only the minimum width and height are set, and assertFitted reads back these same keys.
     */
    private static Bundle size(int width, int height) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        return options;
    }

    /**
     * The options are stored in the manager first, then sent in the broadcast, so the provider
     * sees them from either source.
     */
    private void resize(int id, int width, int height) {
        manager.updateAppWidgetOptions(id, size(width, height));
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, manager.getAppWidgetOptions(id)));
    }

    private void update(int id) {
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    private void broadcast(Intent intent) {
        // The explicit class routes the broadcast to the provider, and idling delivers it.
        app.sendBroadcast(intent.setClass(app, BibleWidgetProvider.class));
        idle(0);
    }

    private static void idle(int seconds) {
        // Zero seconds runs only tasks already due, without moving the clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private View view(int id) {
        // Null until the provider has pushed views for that id.
        return shadowOf(manager).getViewFor(id);
    }

    private TextView verse(int id) {
        return view(id).findViewById(R.id.tvVerse);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id).findViewById(viewId)).getText().toString();
    }

    private void mark(int id) {
        verse(id).setText("marker");
    }

    private ScheduledAlarm alarm(String action) {
        // Returns the first scheduled alarm whose pending intent carries the prefixed action, or
        // null when none matches.
        return shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> (ACTION + action).equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().orElse(null);
    }

    private void assertFitted(int id) {
        Bundle options = manager.getAppWidgetOptions(id);
        float density = app.getResources().getDisplayMetrics().density;
        // The dp options are converted to px: at xhdpi, a 250 by 200 dp widget is 500 by 400 px.
        // Removing 20 dp across and 80 dp down leaves a 460 by 240 px area for the verse.
        int widgetWidth = (int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density);
        int widgetHeight = (int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * density);
        int width = widgetWidth - (int) (20 * density);
        int height = widgetHeight - (int) (80 * density);
        TextView verse = verse(id);
        CharSequence text = verse.getText();
        int sp = Math.round(verse.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity);
        // The chosen size must fit unless it is the 8 sp floor, and one sp larger must not fit
        // unless it is the 40 sp ceiling.
        assertTrue(sp + " sp", (sp == 8 || fits(text, sp, width, height)) && (sp == 40 || !fits(text, sp + 1, width, height)));
        View widget = view(id);
        // The whole widget is laid out at its px size so the verse view gets its real height.
        widget.measure(View.MeasureSpec.makeMeasureSpec(widgetWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(widgetHeight, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widgetWidth, widgetHeight);
        // The text layout height plus vertical padding must not exceed the view's height, so no
        // line is clipped.
        int needed = verse.getLayout().getHeight() + verse.getPaddingTop() + verse.getPaddingBottom();
        assertTrue(needed + " of " + verse.getHeight() + " px", needed <= verse.getHeight());
    }

    private boolean fits(CharSequence text, int sp, int width, int height) {
        TextView probe = new TextView(app);
        probe.setText(text);
        probe.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Width is capped with AT_MOST and height left unspecified, so the measured height is what
        // the wrapped text needs.
        probe.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return probe.getMeasuredWidth() <= width && probe.getMeasuredHeight() <= height;
    }

    private static String dateText(LocalDate day) {
        EthiopicCalendar et = new EthiopicCalendar();
        // The Ethiopian date is taken at the start of the day in the system zone, matching the
        // Gregorian day shown.
        et.setTime(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // This builds, for example, "Mon/5/2/2024 G.C." then a newline and the Amharic day with
        // the Ethiopian day, month and year. One is added to the month because ICU Ethiopic months
        // start at zero.
        return day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US) + "/" + day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear()
                + " G.C.\n" + AMHARIC_DAYS[day.getDayOfWeek().getValue() % 7] + "/" + et.get(EthiopicCalendar.DATE) + "/"
                + (et.get(EthiopicCalendar.MONTH) + 1) + "/" + et.get(EthiopicCalendar.YEAR) + " ዓ.ም";
    }

    /**
     * Reapplying partial RemoteViews onto the existing view changes only the views they touch. A
     * clock tick can therefore update the time while leaving the marker intact.
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }
}
