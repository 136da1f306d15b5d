// Stand-in for MVVMHabit's binding.viewadapter.swiperefresh.ViewAdapter under its obfuscated name
// b.b.a.a (the library is not served).
package me.goldze.mvvmhabit.b.b.a;

import androidx.databinding.BindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class a {
    /**
     * onRefreshCommand: a pull to refresh runs the command.
     */
    @BindingAdapter({"onRefreshCommand"})
    public static void a(SwipeRefreshLayout swipeRefreshLayout, final me.goldze.mvvmhabit.b.a.b onRefreshCommand) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshCommand != null) {
                    onRefreshCommand.a();
                }
            }
        });
    }

    /**
     * setRefreshing: shows or hides the spinner.
     */
    @BindingAdapter({"refreshing"})
    public static void a(SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }
}
