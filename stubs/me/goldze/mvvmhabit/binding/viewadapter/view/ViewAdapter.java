// Stand-in for MVVMHabit's binding.viewadapter.view.ViewAdapter (the library is not served). It extends
// the obfuscated b.b.b.a and shares its click handling.
package me.goldze.mvvmhabit.binding.viewadapter.view;

import android.view.View;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ViewAdapter extends me.goldze.mvvmhabit.b.b.b.a {
    public static void onClickCommand(View view, BindingCommand clickCommand, boolean isThrottleFirst) {
        a(view, clickCommand, isThrottleFirst);
    }
}
