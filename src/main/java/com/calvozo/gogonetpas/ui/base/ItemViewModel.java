package com.calvozo.gogonetpas.ui.base;

import androidx.annotation.NonNull;

/**
 * Narrows the item's parent view model to CalvozoBaseViewModel.
 */
public class ItemViewModel<VM extends CalvozoBaseViewModel> extends me.goldze.mvvmhabit.base.ItemViewModel<VM> {
    public ItemViewModel(@NonNull VM viewModel) {
        super(viewModel);
    }
}
