// Stand-in for MVVMHabit's binding.command.BindingAction (the library is not served).
package me.goldze.mvvmhabit.binding.command;

/**
 * An action without argument, run by a command or a Messenger registration.
 */
public interface BindingAction {
    void call();
}
