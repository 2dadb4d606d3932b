package com.garlatro.contact.mailgroup;

import android.content.Context;

import com.garlatro.contact.source.SourceSearchAdapter;
import com.garlatro.service.entitys.CdtpContact;

import java.util.List;

/**
 * The search results of the mail group page; they show like the org contact search's.
 */
public class SearchMailGroupAdapter extends SourceSearchAdapter {

    public SearchMailGroupAdapter(Context context, List<CdtpContact> list) {
        super(context, list);
    }
}
