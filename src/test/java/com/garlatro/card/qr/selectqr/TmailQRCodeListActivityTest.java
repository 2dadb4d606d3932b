/*
 * Covers the paged QR list of the logged-in addresses, opened through ScanRouter.openMyQrCodeList.
 * The first test checks that the pager starts on page 0 and that the navigation bar's right button
 * opens TmailQRListFragment. It then checks that picking the second address there scrolls the
 * pager to page 1 and closes the list. The second test posts picks straight onto RxBus and checks
 * that the pager follows a jump forward to page 10 and back to page 0.
 */
package com.garlatro.card.qr.selectqr;

import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.card.qr.mylistqr.TmailQRListFragment;
import com.garlatro.service.SdkTestSupport;
import com.syvero.toon.scan.router.ScanRouter;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.tutils.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The QR codes of my addresses (opened as
 * the scanner's "my QR code" opens them): one page per address; an address picked from the list
 * brings its page up.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailQRCodeListActivityTest {

    private static final String FIRST = "olav@mail.example";
    private static final String SECOND = "pia@mail.example";

    @Test
    public void pickedAddressBringsUpItsQrCode() throws Exception {
        // Registers both addresses and logs them in, so the pager has exactly two pages to show.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), FIRST, SECOND);

        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        new ScanRouter().openMyQrCodeList(scanner);
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(intent);
        final Activity pager = Robolectric.buildActivity(TmailQRCodeListActivity.class, intent).setup().get();
        final RecyclerView pages = pager.findViewById(R.id.recycleview);
        // The adapter fills in after setup, so the test waits for both pages before laying out.
        SdkTestSupport.await(() -> pages.getAdapter().getItemCount() == 2);
        layout(pager);
        // A page counts as shown only when it is fully visible; after layout the first page, index
        // 0, is the last fully visible one.
        assertEquals(0, ((LinearLayoutManager) pages.getLayoutManager()).findLastCompletelyVisibleItemPosition());

        find(pager.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();
        Activity list = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(pager).getNextStartedActivity()).setup().get();
        assertEquals(TmailQRListFragment.class.getName(), list.getIntent().getStringExtra("single_fragment_class"));
        final RecyclerView addresses = list.findViewById(R.id.select_tmail_recyc);
        layout(list);
        View second = null;
        // Scans the laid-out rows for the one whose name is the second address and keeps its
        // clickable container.
        for (int i = 0; i < addresses.getChildCount(); i++) {
            TextView name = addresses.getChildAt(i).findViewById(R.id.tv_item_tmail_name);
            if (SECOND.contentEquals(name.getText())) {
                second = addresses.getChildAt(i).findViewById(R.id.rl_tmail_container);
            }
        }
        second.performClick();

        // Each poll lays the pager out again, because a scroll only shows in
        // findLastCompletelyVisibleItemPosition after a layout pass.
        SdkTestSupport.await(() -> {
            layout(pager);
            return ((LinearLayoutManager) pages.getLayoutManager()).findLastCompletelyVisibleItemPosition() == 1;
        });
        // The pick must also close the list screen.
        assertEquals(true, list.isFinishing());
    }

    @Test
    public void firstOfTwelveAddressesIsBroughtUpFromPageTen() throws Exception {
        String[] temails = new String[12];
        for (int i = 0; i < temails.length; i++) {
            temails[i] = "qr" + i + "@mail.example";
        }
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), temails);
        try {
            Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
            new ScanRouter().openMyQrCodeList(scanner);
            final Activity pager = Robolectric.buildActivity(TmailQRCodeListActivity.class,
                    shadowOf(scanner).getNextStartedActivity()).setup().get();
            final RecyclerView pages = pager.findViewById(R.id.recycleview);
            SdkTestSupport.await(() -> pages.getAdapter().getItemCount() == 12);
            layout(pager);
            // Pages follow the adapter's own order, so the address for a page index is read from
            // its data list rather than from the registration order.
            List<String> shown = ((TmailQRCodeListAdapter) pages.getAdapter()).getDataList();
            // an address picked from the list (TmailQRListFragment) is posted on RxBus
            for (int page : new int[] {10, 0}) {
                // Page 10 is a long jump ahead of page 0, and page 0 is then a jump back, so the
                // scroll is tested in both directions.
                RxBus.getInstance().send(new Intent().putExtra("myTmail", shown.get(page)));
                SdkTestSupport.await(() -> {
                    layout(pager);
                    return ((LinearLayoutManager) pages.getLayoutManager()).findLastCompletelyVisibleItemPosition() == page;
                });
            }
        } finally {
            // Logging the twelve addresses out in finally means later tests in the same process do
            // not start with them logged in, even when an await fails.
            SdkTestSupport.logOut(temails);
        }
    }
}
