// Stand-in for MVVMHabit's bus.Messenger (the library is not served). It extends the obfuscated c.a and
// is the one instance both names hand out, so messages cross the two names.
package me.goldze.mvvmhabit.bus;

import me.goldze.mvvmhabit.binding.command.BindingAction;

public class Messenger extends me.goldze.mvvmhabit.c.a {
    private static final Messenger DEFAULT = new Messenger();

    public static Messenger getDefault() {
        return DEFAULT;
    }

    public void register(Object recipient, Object token, BindingAction action) {
        a(recipient, token, action);
    }
}
