// Stand-in for MVVMHabit's BindingAction under its obfuscated name b.a.a (the library is not served).
package me.goldze.mvvmhabit.b.a;

/**
 * An action without argument, run by a command or a Messenger registration.
 */
public interface a {
    void call();
}
