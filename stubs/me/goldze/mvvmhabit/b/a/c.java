// Stand-in for MVVMHabit's BindingConsumer under its obfuscated name b.a.c (the library is not served).
package me.goldze.mvvmhabit.b.a;

/**
 * Receives a message of type T (Messenger registrations).
 */
public interface c<T> {
    void a(T t);
}
