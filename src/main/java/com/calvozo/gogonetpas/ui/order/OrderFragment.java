/*
 * Binds the order-history screen: it inflates fragment_order, gets OrderViewModel from the shared
 * factory, exposes it to the layout as orderViewModel, registers itself for error dialogs and then
 * starts the first load.
 */
package com.calvozo.gogonetpas.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.OrderBaseBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class OrderFragment extends CalvozoBaseFragment<OrderBaseBinding, OrderViewModel> {
    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_order;
    }

    @Override
    public OrderViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(OrderViewModel.class);
    }

    @Override
    public int initVariableId() {
        return BR.orderViewModel;
    }

    @Override
    public void initViewObservable() {
        // requestOrders reports failures through this callback, so it must be set before loadData
        // runs a request.
        viewModel.dialogCallback = this;
    }

    @Override
    public void initData() {
        viewModel.loadData();
    }
}
