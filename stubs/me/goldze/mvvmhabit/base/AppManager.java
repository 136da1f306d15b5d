// Stand-in for MVVMHabit's base.AppManager (the library is not served). It extends the obfuscated
// base.a and is the one instance both names return.
package me.goldze.mvvmhabit.base;

public class AppManager extends a {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void finishActivity(Class<?> cls) {
        a(cls);
    }
}
