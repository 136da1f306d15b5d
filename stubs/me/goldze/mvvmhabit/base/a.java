// Stand-in for MVVMHabit's base.AppManager under its obfuscated name base.a (the library is not served).
// base.AppManager extends it; both names hand out one instance, so they share one activity stack.
package me.goldze.mvvmhabit.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of live activities, fed by BaseApplication's activity callbacks.
 */
public class a {
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * getAppManager
     */
    public static a c() {
        return AppManager.getAppManager();
    }

    void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * finishActivity: finishes the activity on top of the stack.
     */
    public void a() {
        if (!activityStack.isEmpty()) {
            finish(activityStack.lastElement());
        }
    }

    /**
     * finishActivity(Class): finishes the first activity of that class on the stack.
     */
    public void a(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
                break;
            }
        }
    }

    /**
     * AppExit: finishes every activity.
     */
    public void b() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            finish(activity);
        }
    }

    private void finish(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
