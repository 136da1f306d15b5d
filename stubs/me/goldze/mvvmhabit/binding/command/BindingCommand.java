// Stand-in for MVVMHabit's binding.command.BindingCommand (the library is not served). It extends the
// obfuscated b.a.b, so a BindingCommand can be stored in a b.a.b variable and passed to b.b.b.a.
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand<T> extends me.goldze.mvvmhabit.b.a.b<T> {
    public BindingCommand(BindingAction execute) {
        super(execute);
    }
}
