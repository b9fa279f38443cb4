/*
 * Tests the gold-details and cash-details pages against the backend Device's private lists, which
 * the helpers reach by reflection and fill with map rows keyed by field name. The gold page is
 * checked for paging in pages of 20, a pull-down refresh that returns to the first page, the empty
 * state and its button, and the offline error with reload. The cash page is checked for its two
 * tabs, whose lists are found through the ViewPager's fragments and whose tab title is found by a
 * text search of the indicator.
 */
package com.obdeno.jibu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdeno.jibu.bean.mine.GoldDetailsBean;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.mine.GoldDetailedUI;
import com.obdeno.jibu.ui.activity.mine.PresentationDetailedUI;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.obdeno.jibu.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinDetailsTest {

    @SuppressWarnings("unchecked")
    static List<Object> rows(Backend.Device d, String name) throws Exception {
        // Returns the Device's own list object, not a copy, so adding to or clearing it changes
        // what the backend serves on the next request.
        Field f = Backend.Device.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<Object>) f.get(d);
    }

    /**
     * Pairs alternating key and value arguments, e.g. row("a", "1", "b", "2") gives {a=1, b=2}; an
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, String> row(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Reads the adapter's data rather than a view, so it reflects the newest list even before
     * layout.
     */
    static GoldDetailsBean.ListBean first(RecyclerView list) {
        return (GoldDetailsBean.ListBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
    }

    /**
     * i is a child index among the rows laid out on screen, not an adapter position.
     */
    static String cell(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** What the list's swipe calls when the user pulls it down. */
    static void pullDown(GoldDetailedUI gold) throws Exception {
        // mListener is the private field the support SwipeRefreshLayout keeps its listener in;
        // reading it avoids simulating a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(gold.findViewById(R.id.ptr_refresh))).onRefresh();
    }

    @Test
    public void goldDetailsPageRefreshAndEarnButton() throws Exception {
        HomeUI home = MineTest.openMine(100, 0, true);
        List<Object> records = rows(MineTest.device(), "records");
        records.clear();
        // 25 rows added in descending order, so row 0 is 记录25 and the rows span two pages of 20.
        for (int i = 25; i >= 1; i--) records.add(row("typeName", "记录" + i, "createTime", "2024-01-01 10:00:00", "updateTime", "", "count", "+" + i));
        home.findViewById(R.id.ll_gold_detailed).performClick();
        GoldDetailedUI gold = Host.follow(GoldDetailedUI.class, 15000);
        RecyclerView list = gold.findViewById(R.id.ptr_list);
        // The first load stops at 20 rows, the page size.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 20, 30000);
        assertEquals("金币明细", text(gold, R.id.toolbar_title));
        assertEquals("记录25", cell(list, 0, R.id.tv_name));
        assertEquals("+25", cell(list, 0, R.id.tv_price));
        // Scrolling far past the end triggers loading more, which appends the last 5 rows for 25
        // in total.
        list.scrollBy(0, 100000);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 25, 30000);

        // Inserted at the front so the refresh can be confirmed by the new first row, with the
        // count back at 20 because a refresh reloads only the first page.
        records.add(0, row("typeName", "新记录", "createTime", "2024-01-02 10:00:00", "updateTime", "", "count", "+9"));
        pullDown(gold);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 20 && "新记录".equals(first(list).getTypeName()), 30000);

        // With the list emptied, the refresh yields no rows and the empty-state text.
        records.clear();
        pullDown(gold);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 0, 30000);
        assertEquals("暂无数据", text(gold, R.id.loading_failed));
        // The empty-state button finishes the page and leaves HomeUI's pager on page 1.
        gold.findViewById(R.id.tv_btn).performClick();
        assertTrue(gold.isFinishing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void offlineShowsTheErrorAndReloadFetches() throws Exception {
        HomeUI home = MineTest.openMine(100, 0, true);
        rows(MineTest.device(), "records").add(row("typeName", "记录", "createTime", "2024-01-01 10:00:00", "updateTime", "", "count", "+1"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before reloading.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the page treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.ll_gold_detailed).performClick();
        GoldDetailedUI gold = Host.follow(GoldDetailedUI.class, 15000);
        Host.idleUntil(() -> gold.findViewById(R.id.loading_reload).getVisibility() == View.VISIBLE, 30000);
        assertEquals("哦？网络开小差了？\n快去检查一下网络设置吧", text(gold, R.id.loading_failed));
        shadowOf(cm).setActiveNetworkInfo(online);
        gold.findViewById(R.id.loading_reload).performClick();
        RecyclerView list = gold.findViewById(R.id.ptr_list);
        // Success needs both the single record laid out and the loading view gone.
        Host.idleUntil(() -> list.getChildCount() == 1 && gold.findViewById(R.id.ptr_loading).getVisibility() == View.GONE, 30000);
    }

    @Test
    public void cashDetailsShowIncomeAndWithdrawalTabs() throws Exception {
        HomeUI home = MineTest.openMine(100, 0, true);
        // One exchange and one withdrawal give exactly one row on each tab.
        rows(MineTest.device(), "exchanges").add(row("createTime", "2024-01-01 10:00:00", "type", "1", "cash", "1.00"));
        rows(MineTest.device(), "withdrawals").add(row("createTime", "2024-01-01 11:00:00", "cash", "0.30", "status", "0"));
        home.findViewById(R.id.tv_detail).performClick();
        PresentationDetailedUI details = Host.follow(PresentationDetailedUI.class, 15000);
        ViewPager pager = details.findViewById(R.id.pager);
        // Both the banner and the first tab's row arrive asynchronously, so the wait covers both.
        Host.idleUntil(() -> details.findViewById(R.id.banner).getVisibility() == View.VISIBLE && listOf(pager, 0).getChildCount() == 1, 30000);
        assertEquals("金币兑换", cell(listOf(pager, 0), 0, R.id.tv_name));
        assertEquals("+1.00", cell(listOf(pager, 0), 0, R.id.tv_price));
        // The withdrawal tab is found by searching the indicator's view tree for its exact title
        // text, then clicked.
        withText(details.findViewById(R.id.magic_indicator), "提现明细").performClick();
        assertEquals(1, pager.getCurrentItem());
        Host.idleUntil(() -> listOf(pager, 1).getChildCount() == 1, 30000);
        // Withdrawal amounts carry a minus sign, and status 0 is shown as 待审核.
        assertEquals("提现到微信零钱", cell(listOf(pager, 1), 0, R.id.tv_name));
        assertEquals("-0.30", cell(listOf(pager, 1), 0, R.id.tv_price));
        assertEquals("待审核", cell(listOf(pager, 1), 0, R.id.tv_status));
    }

    /**
     * Relies on the fragment manager listing fragments in page order and on that page's view
     * already existing.
     */
    static RecyclerView listOf(ViewPager pager, int page) {
        PresentationDetailedUI ui = (PresentationDetailedUI) pager.getContext();
        return ui.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.ptr_list);
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text exactly, or
     * null when none matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
