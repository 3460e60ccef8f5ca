/*
 * Each run starts a new named thread that calls ProfileInstaller.writeProfile with the stored
 * context, then returns without waiting for it.
 */
package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/** Writes the app's startup profile for the context, off the main thread (kind 1). */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The thread is started and never joined, so run returns at once.
        new Thread(() -> ProfileInstaller.writeProfile(context), "ProfileInstaller").start();
    }
}
