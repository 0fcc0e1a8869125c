/*
 * Keeps one process-wide stack of open activities, so callers can reach the newest one or close
 * them all at once.
 */
package com.galdero.laidaocloud;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理（Stack线程安全，网络线程会读取栈顶）
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /* 出栈，未结束的顺便结束 */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        // The top is the activity added last; on an empty stack lastElement throws
        // NoSuchElementException.
        return activityStack.lastElement();
    }

    /* 结束全部Activity（退出登录） */
    public void finishAllActivity() {
        // Loops over an array copy, so removals from the stack while activities finish cannot
        // break the iteration.
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            activity.finish();
        }
    }
}
