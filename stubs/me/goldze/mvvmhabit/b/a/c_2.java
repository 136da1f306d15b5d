// Stand-in for MVVMHabit's BindingConsumer under its second obfuscated name b.a.c_2 (the library is not
// served). It extends b.a.c, so the Messenger takes either.
package me.goldze.mvvmhabit.b.a;

public interface c_2<T> extends c<T> {
}
