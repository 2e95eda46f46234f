package tasks;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.brivirix.amharicbible.BibleWidgetProvider;
import com.brivirix.amharicbible.VerseActivity;
import com.brivirix.amharicbible.WidgetUpdateService;

/**
 * Kind 4 auto-scrolls the reader by its speed level every scrollDelay ms while autoScrolling. Any
 * other kind refreshes every widget from WidgetUpdateService once a minute; the widget's own
 * six-hour rule decides whether the verse changes.
 */
public final class TaskRunnable implements Runnable {
    public static final long WIDGET_REFRESH_MS = 60 * 1000;
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                VerseActivity activity = (VerseActivity) target;
                if (activity.autoScrolling) {
                    activity.recyclerView.scrollBy(0, activity.scrollSpeedLevel);
                    activity.handler.postDelayed(this, activity.scrollDelay);
                }
                return;
            }
            default: {
                WidgetUpdateService service = (WidgetUpdateService) target;
                AppWidgetManager manager = AppWidgetManager.getInstance(service);
                for (int id : manager.getAppWidgetIds(new ComponentName(service, BibleWidgetProvider.class))) {
                    BibleWidgetProvider.updateWidget(service, manager, id, false);
                }
                service.handler.postDelayed(this, WIDGET_REFRESH_MS);
                return;
            }
        }
    }
}
