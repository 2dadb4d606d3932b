/*
 * Tests the global contact search through ViewStateRecorder. Two contacts of one address are
 * stored directly through the native contact server, searchData("lane") is dispatched, and the
 * resulting state's "S_RESULT_LIST" is read. Only LEO's record holds the key, so exactly one item
 * with that address is expected, and it must have isFirst set.
 */
package com.garlatro.contact.contactsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The global contact search: the contacts of my addresses whose name or
 * address holds the key.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchViewStateTest {

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ContactSearchAction.class, ContactSearchViewState.class);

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
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), my);
        addContact(my, "leo@mail.example", "Leo Lane");
        addContact(my, "max@mail.example", "Max Moor");

        // The key "lane" is lowercase while the stored name is "Leo Lane", so the match ignores
        // case. "Max Moor" and its address do not contain the key.
        List<CdtpAllTypeSearchSubItem> items = screen.dispatch(ContactSearchAction.searchData("lane")).getValue("S_RESULT_LIST");
        assertEquals(1, items.size());
        assertEquals("leo@mail.example", items.get(0).getObjData().getTemail());
        assertTrue(items.get(0).isFirst());
    }
}
