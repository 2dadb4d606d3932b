package com.garlatro.inputtablet;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.garlatro.inputtablet.bean.EmojiItem;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The emoji of the input board: the ones used lately ("common" emoji, newest first), their
 * pictures by resource id and the id of an emoji by its code ("[smile]").
 */
public class PanelModel {

    private static final int MAX_COMMON = 24;

    private static final PanelModel sInstance = new PanelModel();

    private final List<EmojiItem> mCommonEmojis = new ArrayList<>();

    public static PanelModel getInstance() {
        return sInstance;
    }

    /** Puts the emoji at the head of the common ones (once), dropping the oldest beyond 24. */
    public synchronized void addCommonEmojiItem(EmojiItem item) {
        for (int i = mCommonEmojis.size() - 1; i >= 0; i--) {
            if (mCommonEmojis.get(i).getEmojiDesc() != null && mCommonEmojis.get(i).getEmojiDesc().equals(item.getEmojiDesc())) {
                mCommonEmojis.remove(i);
            }
        }
        mCommonEmojis.add(item);
        Collections.sort(mCommonEmojis, new Comparator<EmojiItem>() {
            @Override
            public int compare(EmojiItem a, EmojiItem b) {
                return Long.compare(parse(b.getLastUseTime()), parse(a.getLastUseTime()));
            }
        });
        while (mCommonEmojis.size() > MAX_COMMON) {
            mCommonEmojis.remove(mCommonEmojis.size() - 1);
        }
    }

    public synchronized List<EmojiItem> getCommonEmojiItems() {
        return new ArrayList<>(mCommonEmojis);
    }

    /** The picture resource of the emoji with this code; 0 when the code is unknown. */
    public synchronized int getEmojiRes(String emojiDesc) {
        for (EmojiItem item : mCommonEmojis) {
            if (item.getEmojiDesc() != null && item.getEmojiDesc().equals(emojiDesc)) {
                return item.getEmojiResId();
            }
        }
        return 0;
    }

    /** The picture at text size (20dp); a plain dot when there is no picture for the id. */
    public Drawable smallTargetResource(int resId) {
        int size = ScreenUtil.dp2px(20);
        Drawable drawable = null;
        if (resId > 0) {
            drawable = ContextCompat.getDrawable(TAppManager.getContext(), resId);
        }
        if (drawable == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFFB300);
            drawable = dot;
        }
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    private static long parse(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
