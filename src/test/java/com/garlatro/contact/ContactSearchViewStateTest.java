package com.garlatro.contact.contactsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatro.module.TmailInitManager;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The global contact search (job "contact search"): the contacts of my addresses whose name or
 * address holds the key.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchViewStateTest {

    private LightBundle result;
    private final Promise promise = new Promise() {
        @Override
        public void resolve(String action, LightBundle args) {
            result = args;
        }

        @Override
        public void reject(String action, int code, String message) {
        }
    };

    @Before
    public void setUp() {
        ActionDispatcher.getInstance().bind(ContactSearchAction.class, ContactSearchViewState.class, promise);
    }

    @After
    public void tearDown() {
        ActionDispatcher.getInstance().unBind(ContactSearchAction.class, promise);
    }

    private static void addContact(String my, String temail, String name) {
        CdtpContact contact = new CdtpContact();
        contact.setMyTemail(my);
        contact.setTemail(temail);
        contact.setName(name);
        contact.setType(1);
        NativeApiServices.ContactServer.jCreateContact(contact, false);
    }

    @Test
    public void findsTheContactsMatchingTheKey() throws Exception {
        String my = "kate@mail.example";
        NativeApiServices.registerTemail(my);
        new TmailInitManager().loginSuccess(my);
        addContact(my, "leo@mail.example", "Leo Lane");
        addContact(my, "max@mail.example", "Max Moor");

        ActionDispatcher.getInstance().dispatch(ContactSearchAction.searchData("lane"));
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
        List<CdtpAllTypeSearchSubItem> items = (List<CdtpAllTypeSearchSubItem>) result.getValue("S_RESULT_LIST");
        assertEquals(1, items.size());
        assertEquals("leo@mail.example", items.get(0).getObjData().getTemail());
        assertTrue(items.get(0).isFirst());
    }
}
