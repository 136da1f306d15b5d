/*
 * Opens OrderFragment in a container activity after logging in and checks what the order list
 * shows, with the server holding one order for account A and none for account B. The tests cover
 * the filled list and a pull-to-refresh, the empty state, and the error dialog for a cached uid
 * that the server does not know. find locates the RecyclerView and the SwipeRefreshLayout by type,
 * and pull triggers a refresh without a touch gesture.
 */
package com.calvozo.gogonetpas.ui.order;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.main.user_frg.UserUiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The order history against the stand-in server: account A has one order, account B none.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /**
     * Content view of the container activity, set by open.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        MainUiTestSupport.startServer();
    }

    private void open() {
        // Must run after login, since the fragment loads its orders for the cached user.
        root = MainUiTestSupport.openInContainer(OrderFragment.class).findViewById(android.R.id.content);
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match in
     * child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the list down: the refresh layout calls its listener as a drag would. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private field that holds the refresh listener, because no public getter
        // exposes it; renaming the field would break this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing does not call the listener, so the listener is invoked by hand; setting
        // the flag first lets the test wait for the fragment to clear it when the reload ends.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void listsTheOrdersAndRefreshesOnPull() throws Exception {
        MainUiTestSupport.login(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
        open();
        assertTrue(texts(root).contains("订单列表"));
        RecyclerView list = find(root, RecyclerView.class);
        // Waits for an adapter with exactly one item and a rendered row starting "订单号:", not just
        // the request finishing.
        await("the order", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && texts(root).stream().anyMatch(t -> t.startsWith("订单号:")));
        assertTrue(texts(root).contains("月卡"));
        assertTrue(texts(root).contains("支付方式:支付宝"));
        assertFalse(texts(root).contains("暂无订单记录"));

        SwipeRefreshLayout refresh = find(root, SwipeRefreshLayout.class);
        pull(refresh);
        // After the reload ends the count is still 1, so refreshing replaced the list rather than
        // adding to it.
        await("the refresh to end", () -> !refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void accountWithoutOrdersShowsTheEmptyState() {
        MainUiTestSupport.login(MainUiTestSupport.USER_B, MainUiTestSupport.PASSWORD_B);
        open();
        await("the empty state", () -> texts(root).contains("暂无订单记录"));
        // The empty state hides the list entirely, not only leaving it empty.
        assertEquals(View.GONE, find(root, RecyclerView.class).getVisibility());
    }

    @Test
    public void unknownAccountShowsTheServerMessage() {
        MainUiTestSupport.login(MainUiTestSupport.USER_B, MainUiTestSupport.PASSWORD_B);
        UserInfo gone = AppStorage.getCache().getUserInfo();
        // A uid that the server does not know makes the order request fail, and the page shows the
        // server's message in a dialog.
        gone.setUid(99999999);
        AppStorage.getCache().setUserInfo(gone);
        open();
        UserUiTestSupport.awaitDialogWith("账号不存在或已注销，请重新登录");
    }
}
