/*
 * One shared instance holds the double-Back timer, and a static list holds the activities that
 * register and unregister themselves. bind attaches the screen whose toast the hint uses and
 * restarts the timer. release drops that screen, so a later Back still times presses but shows no
 * hint.
 */
package com.dorvitix.name.app;

import android.app.Activity;
import android.os.SystemClock;

import com.dorvitix.name.util.ToastUtil;

import java.util.ArrayList;

/**
 * App-wide state: the activities that are alive and the main screen's double-press-to-leave Back.
 */
public class AppState {
    private static final AppState instance = new AppState();
    /**
     * add keeps duplicates and remove drops only the first match, so each register needs exactly
     * one unregister.
     */
    private static final ArrayList<Activity> activities = new ArrayList<>();

    private Activity activity;
    /**
     * 0 means no press is armed; bind and a completed double press both reset it.
     */
    private long lastBackTime;

    public static AppState getInstance() {
        return instance;
    }

    public static void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public static void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    public void bind(Activity activity) {
        this.activity = activity;
        lastBackTime = 0;
    }

    public void release() {
        activity = null;
    }

    /**
     * The first Back shows a hint and is consumed. A second one within two seconds is not, so the
     * screen closes.
     */
    public boolean consumeBack() {
        // Example: Back at 10000 ms arms the timer and is consumed. One at 11500 is 1500 ms later,
        // so the timer resets and the press passes. One at 12500 would instead re-arm and show the
        // hint again.
        long now = SystemClock.uptimeMillis();
        if (lastBackTime > 0 && now - lastBackTime <= 2000) {
            lastBackTime = 0;
            return false;
        }

        lastBackTime = now;
        if (activity != null) {
            ToastUtil.showToast(activity, "再按一次退出");
        }
        return true;
    }
}
