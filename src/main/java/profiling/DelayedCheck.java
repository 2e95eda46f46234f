package profiling;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/** Writes the app's baseline profile on a background thread; kind 0 is the only kind. */
public final class DelayedCheck implements Runnable {
    public final Context context;
    public final int kind;

    public DelayedCheck(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        new Thread(() -> ProfileInstaller.writeProfile(this.context), "ProfileInstaller").start();
    }
}
