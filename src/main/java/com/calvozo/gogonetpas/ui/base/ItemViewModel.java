package com.calvozo.gogonetpas.ui.base;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.base.h;

/**
 * Narrows the item's parent view model to CalvozoBaseViewModel.
 */
public class ItemViewModel<VM extends CalvozoBaseViewModel> extends h<VM> {
    public ItemViewModel(@NonNull VM viewModel) {
        super(viewModel);
    }
}
