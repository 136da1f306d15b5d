// Stand-in for MVVMHabit's binding.command.BindingCommand (the library is not served).
package me.goldze.mvvmhabit.binding.command;

/**
 * A command bound to a click or refresh: execute() runs the action it was built with.
 */
public class BindingCommand<T> {
    private final BindingAction execute;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public void execute() {
        if (execute != null) {
            execute.call();
        }
    }
}
