/*
 * Drives the Contacts tab of TmailSessionActivity on a device whose address book is faked by
 * AddressBook. The test signs ME in, fakes a cloud login through a system property and a private
 * static flag, and binds Pia's number to her address on the server. It then waits until the list
 * shows both her address and her contact name, and until the new-friends prompt shows a count of
 * one. tearDown undoes the chat login, the property and the cloud login before stopping the
 * server.
 */
package localserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.contact.newfriend.ContactEnlargeService;
import com.garlatro.contact.newfriend.ContactNetCallBack;
import com.garlatro.service.SdkTestSupport;
import com.syvero.garlatro.TmailSessionActivity;
import com.syvero.tcloud.TCloudProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.time.Duration;

/** The Contacts tab lists the address book's phone contacts whose numbers the server has bound to an address, and counts them as new friends. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {
    private static final String ME = "paul@mail.example";
    private static final String PIA = "pia@mail.example";

    /** The device's address book: one contact, "Pia Phone", with the number 13800000001. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Projection, selection and sort order are ignored, and the cursor always has the same
         * five columns. It gets the single Pia row only for the contacts path or a path under
         * /data/phones, so every other query sees an empty address book.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "contact_id", "display_name", "photo_id", "data1"});
            if (uri.getPath().equals("/contacts") || uri.getPath().startsWith("/data/phones")) {
                // This number is the one bound to PIA below, which is what lets the server match
                // this contact.
                rows.addRow(new Object[]{"1", "1", "Pia Phone", null, "13800000001"});
            }
            return rows;
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME);
        System.clearProperty("phone");
        new TCloudProvider().quitLogin();
        LocalServer.stop();
    }

    @Test
    public void contactsTabListsBoundPhoneContact() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The provider is registered under the real ContactsContract authority, so the app's
        // content-resolver queries reach AddressBook.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook());
        System.setProperty("phone", "13900000001"); // the signed-in cloud account's number
        // sLoggedIn is private and static, so it is set by reflection with a null receiver;
        // tearDown calls quitLogin afterwards.
        Field loggedIn = TCloudProvider.class.getDeclaredField("sLoggedIn");
        loggedIn.setAccessible(true);
        loggedIn.set(null, true);
        final boolean[] bound = new boolean[1]; // the address Pia binds the number to, as her settings do
        // The onFailure body is empty, so a failed bind leaves bound[0] false and the wait below
        // cannot succeed.
        ContactEnlargeService.bindTemailMobile("0000", "mail.example", "13800000001", PIA, true, new ContactNetCallBack() {
            @Override public void onResponse(Object resultData) { bound[0] = true; }
            @Override public void onFailure(int code, String msg, Throwable throwable) { }
        });
        SdkTestSupport.await(() -> bound[0]);

        TmailSessionActivity main = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.contact_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads 300 ms after it shows
        // Each round lays the activity out again so the RecyclerView builds rows for newly loaded
        // data before the text is searched.
        SdkTestSupport.await(() -> {
            SdkTestSupport.layout(main);
            return SdkTestSupport.textView(list, PIA) != null && SdkTestSupport.textView(list, "Pia Phone") != null;
        });
        SdkTestSupport.await(() -> { // counted on the first load, once the upload's answer is stored
            SdkTestSupport.layout(main);
            View prompt = main.findViewById(R.id.rl_new_friends_prompt);
            return prompt != null && prompt.isShown() && SdkTestSupport.textView(prompt, "New friends: 1") != null;
        });
    }
}
