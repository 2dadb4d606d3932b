/*
 * Covers the settings features backed by the local server: common addresses, common information,
 * FAQ votes and feedback with an uploaded picture. Each model call returns an RxJava Observable,
 * and toBlocking().first() waits for its first item, so every step finishes before the next
 * begins. The tests therefore read as straight sequences of add, list, edit and delete. One test
 * also drives AddressManagerActivity to check that a stored address reaches the screen. The server
 * is started before and stopped after each test.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvero.network.callback.EmptyTUserServiceCallback;
import com.syvero.presetting.bean.SysFaq;
import com.syvero.presetting.bean.TNPFAQOutput;
import com.syvero.presetting.bean.TNPUserFeedBackInput;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.bean.UserAddressOutput;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.bean.UserInformationOutput;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.model.AddOrEditAddressModel;
import com.syvero.presetting.model.AddOrEditInformationModel;
import com.syvero.presetting.model.AddressManagerModel;
import com.syvero.presetting.model.CommonQuestionModel;
import com.syvero.presetting.model.HelpAndFeedBackModel;
import com.syvero.presetting.model.InformationManagerModel;
import com.syvero.presetting.model.PersonalFeedBackModel;
import com.syvero.presetting.util.UploadUtils;
import com.syvero.presetting.view.AddressManagerActivity;
import com.syvero.tsetting.R;
import com.syvero.tutils.TAppManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PresettingServicesTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void addressesAreAddedEditedListedAndDeleted() {
        UserAddressInput home = new UserAddressInput();
        home.setName("home");
        home.setAddress("1 Main Street");
        // The result is discarded; taking the first item only makes sure the add has completed
        // before the list is read.
        new AddOrEditAddressModel().addAddress(home).toBlocking().first();

        // The address is read back from the list rather than taken from home, so the object edited
        // next is the server's copy.
        UserAddressInput stored = new AddressManagerModel().getListCommonAddress().toBlocking().first().getAddrInfos().get(0);
        assertEquals("1 Main Street", stored.getAddress());
        stored.setAddress("2 High Street");
        new AddOrEditAddressModel().editAddress(stored).toBlocking().first();
        UserAddressOutput edited = new AddressManagerModel().getListCommonAddress().toBlocking().first();
        // The count stays at one after editing, which shows that editAddress changed the existing
        // entry instead of adding a second one.
        assertEquals(1, edited.getAddrInfos().size());
        assertEquals("2 High Street", edited.getAddrInfos().get(0).getAddress());

        // Deletion is given the entry from the edited list, and the list read afterwards must be
        // empty.
        new AddressManagerModel().deleteAddrInfo(edited.getAddrInfos().get(0)).toBlocking().first();
        assertTrue(new AddressManagerModel().getListCommonAddress().toBlocking().first().getAddrInfos().isEmpty());
    }

    @Test
    public void addressScreenShowsTheStoredAddresses() throws Exception {
        UserAddressInput office = new UserAddressInput();
        office.setName("office");
        office.setAddress("5 Park Lane");
        new AddOrEditAddressModel().addAddress(office).toBlocking().first();

        AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_information_list);
        // Polls in 25 ms steps, idling the main looper each time so the activity's load result can
        // be delivered. It stops once the adapter exists and has at least one item, or when
        // WAIT_MILLIS passes.
        for (int i = 0; i < WAIT_MILLIS / 25 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create the child
        // views that getChildAt(0) reads; without a layout pass it has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("office", ((TextView) list.getChildAt(0).findViewById(R.id.tv_information_name)).getText().toString());
        assertEquals("5 Park Lane", ((TextView) list.getChildAt(0).findViewById(R.id.tv_information_content)).getText().toString());
    }

    @Test
    public void commonInformationIsAddedEditedListedAndDeleted() {
        UserInformationInput info = new UserInformationInput();
        info.setCommonTitle("Invoice");
        info.setCommonContent("ACME Ltd");
        new AddOrEditInformationModel().addCommonInformation(info).toBlocking().first();

        // An empty UserInformationInput is passed as the query for the list, and the first entry
        // is read back for editing.
        UserInformationInput stored = new InformationManagerModel().getListCommonInfo(new UserInformationInput()).toBlocking().first().getData().get(0);
        assertEquals("Invoice", stored.getCommonTitle());
        stored.setCommonContent("ACME Inc");
        new AddOrEditInformationModel().editCommonInformation(stored).toBlocking().first();
        UserInformationOutput edited = new InformationManagerModel().getListCommonInfo(new UserInformationInput()).toBlocking().first();
        assertEquals("ACME Inc", edited.getData().get(0).getCommonContent());

        new InformationManagerModel().deleteCommonInfo(edited.getData().get(0)).toBlocking().first();
        assertTrue(new InformationManagerModel().getListCommonInfo(new UserInformationInput()).toBlocking().first().getData().isEmpty());
    }

    @Test
    public void faqVoteIsStoredAndShownInTheList() {
        List<TNPFAQOutput> faqs = new HelpAndFeedBackModel().getFAQConfig().toBlocking().first();
        // The first FAQ's resolved status is read before any vote so that it can be compared
        // afterwards.
        assertEquals(0, faqs.get(0).getResolvedStatus());

        SysFaq vote = new SysFaq();
        // The vote names the FAQ by copying its faqId into the SysFaq id and sets a yes count of
        // 1.
        vote.setId(faqs.get(0).getFaqId());
        vote.setYesCount(1);
        new CommonQuestionModel().updateSysFaqYesNoCount(vote).toBlocking().first();

        // The FAQ list is read again, and the first entry's status must have moved from 0 to 2,
        // showing the vote was stored and is reflected in the list.
        assertEquals(2, new HelpAndFeedBackModel().getFAQConfig().toBlocking().first().get(0).getResolvedStatus());
    }

    @Test
    public void feedbackPictureIsUploadedAndTheFeedbackStored() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(picture.toPath(), bytes);
        final String[] reply = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Posts the five-byte file to the picture upload address from VariableConfigs with no
        // extra form fields; on success the raw response string is handed back.
        UploadUtils.doPost(VariableConfigs.UPLOAD_PIC_DOMAIN + VariableConfigs.UPLOAD_PIC_PATH, picture,
                Collections.<String, String>emptyMap(), new EmptyTUserServiceCallback<String>() {
                    @Override
                    public void success(String s) {
                        reply[0] = s;
                        done.countDown();
                    }

                    @Override
                    public void error(String code, String message) {
                        // An error releases the latch without setting reply[0], so the wait ends
                        // at once instead of running out the timeout.
                        done.countDown();
                    }
                });
        assertTrue(done.await(WAIT_MILLIS, TimeUnit.MILLISECONDS));
        // The response is JSON whose data field holds the picture url. That url is fetched
        // directly with a new OkHttpClient and must return the same five bytes.
        String url = new JSONObject(reply[0]).getString("data");
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());

        TNPUserFeedBackInput feedback = new TNPUserFeedBackInput();
        feedback.setIssueType("1");
        feedback.setIssueDescripition("the list does not refresh");
        TNPUserFeedBackInput.AttachmentBean attachment = new TNPUserFeedBackInput.AttachmentBean();
        attachment.setAttachment(url);
        feedback.setAttachments(Collections.singletonList(attachment));
        // The feedback carries the uploaded url as its single attachment. LocalServer.feedbacks()
        // then exposes what the server stored, keyed by the bean's own field name
        // issueDescripition.
        new PersonalFeedBackModel().submitSuggestion(feedback).toBlocking().first();

        List<Map<String, Object>> stored = LocalServer.feedbacks();
        assertEquals(1, stored.size());
        assertEquals("the list does not refresh", stored.get(0).get("issueDescripition"));
    }
}
