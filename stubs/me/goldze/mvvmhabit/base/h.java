// Stand-in for MVVMHabit's base.ItemViewModel under its obfuscated name base.h (the library is not served).
package me.goldze.mvvmhabit.base;

import androidx.annotation.NonNull;

/**
 * A list item's view model, holding the screen's view model.
 */
public class h<VM extends BaseViewModel> {
    protected VM viewModel;

    public h(@NonNull VM viewModel) {
        this.viewModel = viewModel;
    }
}
