package com.syvero.tshare.third.share.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.solbeto.router.AndroidRouter;
import com.syvero.tshare.third.share.bean.ShareBean;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;
import com.syvero.tshare.third.share.view.BlankActivity;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * toon://shareProvider: the panel lists the channels it is given, and a picked channel gets the
 * content worked out for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {

    /**
     * A new caller for each test. Every routed open passes it as "activity", so its shadow records
     * what the provider starts.
     */
    private Activity caller;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds one map per channel, all sharing the same content. With no channels the bean gets an
     * empty list.
     */
    private static ShareBean bean(String... channels) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String channel : channels) {
            Map<String, Object> item = new HashMap<>();
            item.put("shareChannel", channel);
            item.put("shareContentTitle", "A title");
            item.put("shareContentDescribe", "Look at this");
            item.put("shareContentUrl", "http://example.org/page");
            list.add(item);
        }
        ShareBean bean = new ShareBean();
        bean.setList(list);
        return bean;
    }

    private void open(String path, ShareBean bean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", caller);
        params.put("bean", bean);
        AndroidRouter.open("toon://shareProvider" + path, params).call();
        // Idles so a dialog or intent posted by the provider is in place before the shadows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelShowsTheChannelsAndAPickGoesToTheSdkScreen() {
        open("/openSharePanel", bean("shareWeChat", "shareMessage"));

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The grid is reached by walking the dialog's decor view with findGrid.
        GridView grid = findGrid(panel.getWindow().getDecorView());
        ListAdapter adapter = grid.getAdapter();
        // One cell per bean item, in the order given, so item 0 is the first channel passed.
        assertEquals(2, adapter.getCount());
        assertEquals("shareWeChat", ((ShareShowUIBean) adapter.getItem(0)).getShareType());

        // Clicking position 0 starts BlankActivity with the first item's channel and content as
        // string extras.
        grid.performItemClick(null, 0, 0);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("shareWeChat", started.getStringExtra("shareChannel"));
        assertEquals("A title", started.getStringExtra("shareTitle"));
        assertEquals("Look at this", started.getStringExtra("shareText"));
        assertEquals("http://example.org/page", started.getStringExtra("shareUrl"));
    }

    @Test
    public void aQQShareGoesToTheQQAppWithTheAppsIdAndItsAnswerIsReported() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers a package under that name in the shadow package manager, so the activity finds
        // the target app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent share = new Intent(caller, BlankActivity.class).putExtra("shareChannel", "shareQQ")
                .putExtra("shareTitle", "A title").putExtra("shareText", "Look at this")
                .putExtra("shareUrl", "http://example.org/page").putExtra("shareImageUrl", "http://example.org/i.png");
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // During setup the activity starts the target app for a result, which the test takes off
        // the shadow.
        ShadowActivity.IntentForResult sent = shadowOf(blank).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("110600001", sent.intent.getStringExtra("appId"));
        // EXTRA_TEXT is exactly the text and the url joined by one space; the title and the image
        // url are not part of it.
        assertEquals("Look at this http://example.org/page", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Feeding back RESULT_OK makes the activity show the confirmation toast and finish.
        shadowOf(blank).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isFinishing());
    }

    @Test
    public void singleMessageChannelSendsTheTextAsSms() {
        open("/dealShareOnlyChannel", bean("shareMessage"));

        Intent sms = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" with no number leaves the recipient empty, and only the description goes into
        // "sms_body", without the url.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Look at this", sms.getStringExtra("sms_body"));
    }

    /**
     * Searches depth first and returns the first GridView met in child order, or null when the
     * tree has none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
