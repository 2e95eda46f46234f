/*
 * Runs a home-screen widget that shows a random verse from the local SQLite Bible database over a
 * random background image, with today's Gregorian and Ethiopian dates and a clock. Two
 * self-renewing alarm chains feed onReceive: a custom verse action every six hours forces a full
 * redraw through updateWidget, and a custom time action every second patches only the clock text.
 * onUpdate starts both chains. updateWidget skips a widget unless six hours have passed since the
 * time stored in BibleWidgetPrefs, or the caller forces it. Tapping the outer layout sends the
 * verse action, and tapping the inner layout opens MainActivity.
 */
package com.brivirix.amharicbible;

import app.common.EthiopianCalendar;

import app.listeners.BibleDatabaseHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class BibleWidgetProvider extends AppWidgetProvider {
    /**
     * Sets a one-shot wall-clock alarm that wakes the device six hours from now. Setting it again
     * replaces the pending alarm for the same PendingIntent, so each call pushes the next refresh
     * further out; request code 1 keeps it apart from the verse tap PendingIntent, which uses code
     * 0.
     */
    public static void scheduleVerseUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BibleWidgetProvider.class);
        intent.setAction("com.brivirix.amharicbible.ACTION_UPDATE_VERSE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 6 h is 21,600,000 ms, small enough for int arithmetic before the result widens to long.
        long REFRESH_INTERVAL = 6 * 60 * 60 * 1000;
        setAlarm(alarmManager, AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + REFRESH_INTERVAL, pendingIntent);
    }

    /**
     * Non-wakeup alarm on the since-boot clock, one second ahead. onReceive sets it again on each
     * tick, so the clock keeps running only while ticks arrive.
     */
    public static void scheduleTimeUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BibleWidgetProvider.class);
        intent.setAction("com.brivirix.amharicbible.ACTION_UPDATE_TIME");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        setAlarm(alarmManager, AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000, pendingIntent);
    }

    /**
     * Without the exact-alarm permission an exact alarm throws SecurityException, so an inexact one
     * is set instead.
     */
    private static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent pendingIntent) {
        // The SDK test comes first, so canScheduleExactAlarms, which exists from API 31, is only
        // called on those versions.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, pendingIntent);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // AppWidgetProvider's own handling dispatches the standard widget broadcasts to onUpdate
        // and the other callbacks. So for ACTION_APPWIDGET_UPDATE the throttled redraw in onUpdate
        // runs before the forced loop below, while the custom actions pass through unhandled.
        super.onReceive(context, intent);

        if ("com.brivirix.amharicbible.ACTION_UPDATE_VERSE".equals(intent.getAction()) ||
                AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, BibleWidgetProvider.class);
            // Returns every placed instance of this widget; with none placed, the loop does
            // nothing.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId, true);
            }

            // Only the custom action reschedules here, because a standard update already
            // rescheduled through onUpdate. After a tap, this also moves the automatic refresh to
            // six hours after the tap.
            if ("com.brivirix.amharicbible.ACTION_UPDATE_VERSE".equals(intent.getAction())) {
                scheduleVerseUpdate(context);
            }

        } else if ("com.brivirix.amharicbible.ACTION_UPDATE_TIME".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, BibleWidgetProvider.class);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            remoteViews.setTextViewText(R.id.tvTime, currentTime);

            // A partial update changes only tvTime and leaves the verse, date and images in place.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);

            scheduleTimeUpdate(context);

        } else if ("com.brivirix.amharicbible.ACTION_OPEN_APP".equals(intent.getAction())) {
            // A receiver has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to start the
            // activity.
            Intent appIntent = new Intent(context, MainActivity.class);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // On Android 12 and later, without exact-alarm access, the settings screen is opened
            // once for each id in the batch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    context.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            // This call is not forced, so a widget redrawn less than six hours ago keeps its
            // verse.
            updateWidget(context, appWidgetManager, appWidgetId, false);
        }

        // Starts both alarm chains. Repeated updates replace the alarms rather than stacking them,
        // since the PendingIntents match.
        scheduleVerseUpdate(context);
        scheduleTimeUpdate(context);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        // Runs on resize but is not forced, so the font size is refit only once the six-hour
        // window has passed.
        updateWidget(context, appWidgetManager, appWidgetId, false);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Redraws one widget: it picks a background, reads a random verse, builds the date text and
     * fits the verse size to the widget. It then wires both tap targets, stores the time and
     * pushes the views.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean forceUpdate) {
        SharedPreferences prefs = context.getSharedPreferences("BibleWidgetPrefs", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a new widget id always passes the throttle.
        long lastUpdateTime = prefs.getLong("LastUpdateTime" + appWidgetId, 0);
        long currentTime = System.currentTimeMillis();

        long REFRESH_INTERVAL = 6 * 60 * 60 * 1000;

        // Example: if the last redraw was 2 h ago (7,200,000 < 21,600,000 ms) and the call is not
        // forced, it returns here with nothing changed.
        if ((currentTime - lastUpdateTime < REFRESH_INTERVAL) && !forceUpdate) {
            return;
        }

        BibleDatabaseHelper databaseHelper = new BibleDatabaseHelper(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // nextInt(28) yields 0 to 27, matching the 28 drawables below, so adding an image means
        // raising this bound too.
        int backgroundImageno = new Random(System.currentTimeMillis()).nextInt(28);
        int[] backgroundImages = {R.drawable.b01, R.drawable.b02, R.drawable.b03, R.drawable.b04, R.drawable.b05,
                R.drawable.b08, R.drawable.b09, R.drawable.b12, R.drawable.b13, R.drawable.b11, R.drawable.b06,
                R.drawable.b07, R.drawable.b10, R.drawable.backimg, R.drawable.backimg2, R.drawable.backimg3,
                R.drawable.backimg1, R.drawable.b60, R.drawable.b14, R.drawable.b59, R.drawable.b58, R.drawable.b39,
                R.drawable.b38, R.drawable.b56, R.drawable.b55, R.drawable.b37, R.drawable.b54, R.drawable.b57
        };

        int selectedImage = backgroundImages[backgroundImageno];

        views.setImageViewResource(R.id.widgetImageView, selectedImage);
        Log.d("BibleWidget", "Background image updated to ID: " + selectedImage);

        // A widget placed before the app was first opened finds no database file, so the bundled
        // one is copied first, as MainActivity does.
        if (!context.getDatabasePath("bible_ml.db").exists()) {
            try {
                // A failed copy is only logged, and the database is opened regardless.
                databaseHelper.restoreDatabaseFromAssets();
            } catch (IOException e) {
                Log.e("BibleWidget", "Error copying database", e);
            }
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String[] randomVerse = getRandomVerseText(db);
        // The verse strings are already copied out of the cursor, so the helper can close before
        // the views are filled.
        databaseHelper.close();

        // Both values are null when the query returned no row.
        String verseText = randomVerse[0];
        String verseReference = randomVerse[1];

        views.setTextViewText(R.id.tvVerse, verseText);
        views.setTextViewText(R.id.tvReference, verseReference);

        String[] dates = getCurrentEthiopianDate();

        String gregorianFormattedDate = dates[0];

        String ethiopicFormattedDate = dates[1];

        String gregorian = gregorianFormattedDate + " G.C.";
        String ethiopic = ethiopicFormattedDate + " ዓ.ም";

        // The Gregorian line sits above the Ethiopic one, each shaped weekday/day/month/year with
        // its own suffix.
        views.setTextViewText(R.id.tvDate, gregorian + "\n" + ethiopic);

        // The size options are in dp and read as 0 when absent; multiplying by density converts
        // them to pixels.
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        float density = context.getResources().getDisplayMetrics().density;
        // 80 dp of height and 20 dp of width are kept out of the verse's area. At density 2.0, a
        // 180 x 250 dp widget leaves 360 - 160 = 200 px of height and 500 - 40 = 460 px of width.
        int heightPx = (int) (minHeight * density) - (int) (80 * density);
        int maxWidthPx = (int) (minWidth * density) - (int) (20 * density);

        // Sizes from 8 to 40 sp are tried, and bestFontSize stays 8 if no size fits.
        int low = 8;
        int high = 40;
        int bestFontSize = low;

        // Binary search for the largest text size that still fits the widget
        while (low <= high) {
            // Example: if mid 24 fits, low becomes 25 and the next mid is 32; if 32 overflows,
            // high becomes 31 and mid becomes 28. The 33 candidates need at most 6 probes.
            int mid = (low + high) / 2;

            // A throwaway view that is never attached, used only to measure how the verse wraps at
            // this size.
            TextView tempTextView = new TextView(context);
            tempTextView.setText(verseText);
            tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mid);
            // AT_MOST lets the text wrap at the available width, and an UNSPECIFIED height reports
            // the full wrapped height for comparison with heightPx.
            tempTextView.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidthPx, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );

            if (tempTextView.getMeasuredWidth() <= maxWidthPx &&
                    tempTextView.getMeasuredHeight() <= heightPx) {
                bestFontSize = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }

        views.setTextViewTextSize(R.id.tvVerse, TypedValue.COMPLEX_UNIT_SP, bestFontSize);

        Intent verseIntent = new Intent(context, BibleWidgetProvider.class);
        verseIntent.setAction("com.brivirix.amharicbible.ACTION_UPDATE_VERSE");

        // The tap sends the verse action, which onReceive answers with a forced redraw;
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent verseClickPendingIntent = PendingIntent.getBroadcast(context, 0, verseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.widget_outer_layout, verseClickPendingIntent);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This is an activity PendingIntent, so request code 0 does not collide with the broadcast
        // one above.
        PendingIntent appClickPendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.widget_inner_layout, appClickPendingIntent);

        // The stored time is the one taken before the redraw started.
        prefs.edit().putLong("LastUpdateTime" + appWidgetId, currentTime).apply();

        // A full update replaces all views, so tvTime is not set until the next time tick patches
        // it.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static String[] getRandomVerseText(SQLiteDatabase db) {
        // ORDER BY RANDOM() LIMIT 1 draws one row. A missing column makes getColumnIndexOrThrow
        // throw IllegalArgumentException.
        String query = "SELECT word, bookName, chNum, verseNum FROM Amharic_kjv ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        String verseText = null;
        String verseReference = null;

        if (cursor.moveToFirst()) {
            verseText = cursor.getString(cursor.getColumnIndexOrThrow("word"));
            String bookName = cursor.getString(cursor.getColumnIndexOrThrow("bookName"));
            int chNum = cursor.getInt(cursor.getColumnIndexOrThrow("chNum"));
            int verseNum = cursor.getInt(cursor.getColumnIndexOrThrow("verseNum"));
            // The reference reads bookName chNum:verseNum, e.g. bookName 3:16.
            verseReference = bookName + " " + chNum + ":" + verseNum;
            Log.d("DatabaseHelper", "Fetched random verse: " + verseText);
        } else {
            Log.d("DatabaseHelper", "No verse found.");
        }

        cursor.close();
        return new String[]{verseText, verseReference};
    }

    /**
     * Builds two strings from one Calendar reading: the Gregorian date and its Ethiopian
     * equivalent, each prefixed with a weekday name.
     */
    private static String[] getCurrentEthiopianDate() {
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Before the new year day the Ethiopian year lags by 8, from it onward by 7. In 2023
        // (before leap 2024), 11 September gives 2015 and 12 September gives 2016.
        int ethiopicYear = currentYear - 8;

        // Ethiopian new year day in September: 12 when the next Gregorian year is a leap year, else 11
        boolean isLeapYear = (((currentYear + 1) % 4 == 0 && (currentYear + 1) % 100 != 0) || ((currentYear + 1) % 400 == 0));
        int targetDay = isLeapYear ? 12 : 11;
        if (currentMonth > 9 || (currentMonth == 9 && currentDay >= targetDay)) {
            ethiopicYear = currentYear - 7;
        }

        LocalDate gregorianDate = LocalDate.of(currentYear, currentMonth, currentDay);
        LocalDate currentNewYearDate = EthiopianCalendar.getNewYearDate(currentYear, targetDay);

        LocalDate referenceNewYear;
        // Before this year's new-year day, the count runs from the previous new year; otherwise it
        // runs from this one.
        if (currentMonth < 9 || (currentMonth == 9 && currentDay < targetDay)) {
            referenceNewYear = EthiopianCalendar.getPreviousNewYear(currentNewYearDate);
        } else {
            referenceNewYear = currentNewYearDate;
        }

        // Example: 34 days after the reference new year gives month 34 / 30 + 1 = 2 and day 34 %
        // 30 + 1 = 5.
        long daysElapsed = ChronoUnit.DAYS.between(referenceNewYear, gregorianDate);

        // Twelve 30-day months followed by a short 13th month
        int ethiopicMonth = (int) (daysElapsed / 30) + 1;
        int ethiopicDay = (int) (daysElapsed % 30) + 1;

        if (ethiopicMonth > 13) {
            ethiopicYear++;
            ethiopicMonth = 1;
        }

        // Days past 5 of month 13 (6 when the next Gregorian year is a leap year) roll over to day 1
        // of month 1 of the next year.
        if (ethiopicMonth == 13 && ethiopicDay > (isLeapYear ? 6 : 5)) {
            ethiopicYear++;
            ethiopicMonth = 1;
            ethiopicDay = 1;
        }

        Log.d("CalendarUtil", "Calculated Ethiopian Date: " + ethiopicDay + "/" + ethiopicMonth + "/" + ethiopicYear);

        String weekday = "";
        String gregorianFormattedDate = "";
        String ethiopicFormattedDate = "";

        // DAY_OF_WEEK runs from 1 for Sunday through 7 for Saturday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekday = "Sun";
                break;
            case 2:
                weekday = "Mon";
                break;
            case 3:
                weekday = "Tue";
                break;
            case 4:
                weekday = "Wed";
                break;
            case 5:
                weekday = "Thu";
                break;
            case 6:
                weekday = "Fri";
                break;
            case 7:
                weekday = "Sat";
                break;
        }
        // Day and month have no zero padding and come before the year.
        gregorianFormattedDate = weekday + "/" + currentDay + "/" + currentMonth + "/" + currentYear;

        // Uses the same day index again, this time picking the Ethiopic-script name for the
        // Ethiopian date.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekday = "እሑድ";
                break;
            case 2:
                weekday = "ሰኞ";
                break;
            case 3:
                weekday = "ማክሰኞ";
                break;
            case 4:
                weekday = "ረቡዕ";
                break;
            case 5:
                weekday = "ሐሙስ";
                break;
            case 6:
                weekday = "ዓርብ";
                break;
            case 7:
                weekday = "ቅዳሜ";
                break;
        }
        ethiopicFormattedDate = weekday + "/" + ethiopicDay + "/" + ethiopicMonth + "/" + ethiopicYear;

        Log.d("CalendarUtil", "Gregorian Date: " + gregorianFormattedDate);
        Log.d("CalendarUtil", "Ethiopian Date: " + ethiopicFormattedDate);

        return new String[]{gregorianFormattedDate, ethiopicFormattedDate};
    }
}
