// Stand-in for MVVMHabit's binding.command.BindingAction (the library is not served). It extends the
// obfuscated b.a.a so that a BindingAction can go wherever a b.a.a is taken.
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction extends me.goldze.mvvmhabit.b.a.a {
}
