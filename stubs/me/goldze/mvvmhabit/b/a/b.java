// Stand-in for MVVMHabit's BindingCommand under its obfuscated name b.a.b (the library is not served).
package me.goldze.mvvmhabit.b.a;

/**
 * A command bound to a click or refresh: a() (execute) runs the action it was built with.
 */
public class b<T> {
    private final a execute;

    public b(a execute) {
        this.execute = execute;
    }

    /**
     * execute
     */
    public void a() {
        if (execute != null) {
            execute.call();
        }
    }
}
