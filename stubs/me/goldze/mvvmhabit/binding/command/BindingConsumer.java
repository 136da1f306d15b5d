// Stand-in for MVVMHabit's binding.command.BindingConsumer (the library is not served).
package me.goldze.mvvmhabit.binding.command;

/**
 * Receives a message of type T (Messenger registrations).
 */
public interface BindingConsumer<T> {
    void call(T t);
}
