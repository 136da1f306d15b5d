// Stand-in for MVVMHabit's bus.event.SingleLiveEvent (the library is not served). It extends the
// obfuscated c.c.a, which does the work.
package me.goldze.mvvmhabit.bus.event;

public class SingleLiveEvent<T> extends me.goldze.mvvmhabit.c.c.a<T> {
    public void call() {
        a();
    }
}
