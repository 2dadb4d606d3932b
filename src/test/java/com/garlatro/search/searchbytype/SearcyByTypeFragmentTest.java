/*
 * Creates four Tilda contacts and one other, opens SearcyByTypeFragment with the key tilda and
 * searchType 16, and waits for its result list to reach four rows. The screen is started through
 * MessageModel.openSingleFragment and rebuilt from the intent the starting activity records. The
 * check lives in await, which fails after WAIT_MILLIS if the count never becomes exactly four, so
 * a list cut to three fails, and so does one of five.
 */
package com.garlatro.search.searchbytype;

import static com.garlatro.service.SdkTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One category of the search (the "more" under a category with more
 * than three hits): the screen lists every hit of that category, not only the first three.
 */
@RunWith(RobolectricTestRunner.class)
public class SearcyByTypeFragmentTest {

    @Test
    public void listsEveryContactWithTheKey() throws Exception {
        String me = "hugo.type@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        for (String name : new String[]{"Tilda One", "Tilda Two", "Tilda Three", "Tilda Four", "Otto"}) {
            CdtpContact contact = new CdtpContact();
            contact.setMyTemail(me);
            contact.setTemail(name.toLowerCase().replace(' ', '.') + "@mail.example");
            contact.setName(name);
            NativeApiServices.ContactServer.jCreateContact(contact, false);
        }

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("searchKey", "tilda");
        args.putInt("searchType", 16);
        MessageModel.getInstance().openSingleFragment(start, args, SearcyByTypeFragment.class);
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.search_all_type_result);
        // No layout is needed here, because the count is read from the adapter, not from bound
        // rows.
        await(() -> list.getAdapter().getItemCount() == 4);
    }
}
