/*
 * Tracks live activities in one process-wide list. Callers add each activity when it is created
 * and remove it when it goes. getEndActivity then scans from the newest end to find the top
 * activity that is still running.
 */
package com.brabetor.news.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in creation order.
 */
public class ExitAllActivityUtil {
    private static ExitAllActivityUtil instance;
    /**
     * Keeps activities in add order. remover drops only the first equal entry, so an activity
     * added twice stays listed once.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ExitAllActivityUtil() {
    }

    public static ExitAllActivityUtil getInstance() {
        if (instance == null) {
            synchronized (ExitAllActivityUtil.class) {
                if (instance == null) {
                    instance = new ExitAllActivityUtil();
                }
            }
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remover(Activity activity) {
        activities.remove(activity);
    }

    /** The newest activity that is not finishing, or null. */
    public Activity getEndActivity() {
        // Walks backwards so the most recently added activity wins; a finishing one is passed over
        // for the one under it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
