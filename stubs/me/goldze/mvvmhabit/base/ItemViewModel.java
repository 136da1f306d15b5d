// Stand-in for MVVMHabit's base.ItemViewModel (the library is not served).
package me.goldze.mvvmhabit.base;

import androidx.annotation.NonNull;

/**
 * A list item's view model, holding the screen's view model.
 */
public class ItemViewModel<VM extends BaseViewModel> {
    protected VM viewModel;

    public ItemViewModel(@NonNull VM viewModel) {
        this.viewModel = viewModel;
    }
}
