/*
 * Pages through the pictures of a list of messages in a black layer over the whole window.
 * addToWindow is the only way to build one and adds it to the activity's decor view. setAnchors
 * should come before setDataList, since setDataList looks up the start message's anchor to run the
 * grow animation. Each page is an ImageView loaded from the message's big picture, local file or
 * URL, and a tap on any page removes the whole viewer from its parent.
 */
package com.garlatro.chat.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen preview of the pictures of a chat, laid over the activity's window: the pictures
 * page sideways and a tap closes it. It grows out of the picture tapped in the list (its anchor:
 * x, y, width, height on screen, by message id).
 */
public class ChatPhotoPreviewViewer extends FrameLayout {

    private final ViewPager mPager;
    private final List<CTNMessage> mMessages = new ArrayList<>();
    /**
     * Replaced whole by setAnchors; read only when setDataList starts.
     */
    private Map<String, int[]> mAnchors = new HashMap<>();

    /**
     * Private, so each viewer is created already attached to a window through addToWindow.
     */
    private ChatPhotoPreviewViewer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mMessages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view per page; destroyItem removes it again, so only the pages the pager
                // keeps hold images.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String uri = getImageUri(mMessages.get(position));
                // A message without a picture gets a blank page.
                if (!TextUtils.isEmpty(uri)) {
                    ToonImageLoader.getInstance().displayImage(uri, image);
                }
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** A viewer added over the activity's content; null when the activity has no window. */
    public static ChatPhotoPreviewViewer addToWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ChatPhotoPreviewViewer viewer = new ChatPhotoPreviewViewer(activity);
        // Added to the decor view, so it covers the action bar and the content alike.
        decor.addView(viewer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return viewer;
    }

    public void setAnchors(Map<String, int[]> anchors) {
        mAnchors = anchors == null ? new HashMap<String, int[]>() : anchors;
    }

    /** Shows the pictures of the messages, starting at index. */
    public void setDataList(List<CTNMessage> messages, int index) {
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
        // Told first, so setCurrentItem works on the new pages.
        mPager.getAdapter().notifyDataSetChanged();
        // An out-of-range index skips both the jump and the grow animation.
        if (index >= 0 && index < mMessages.size()) {
            mPager.setCurrentItem(index, false);
            growFrom(mAnchors.get(mMessages.get(index).getMsgId()));
        }
    }

    public void close() {
        // Once removed, the parent is null, so a second call does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void growFrom(int[] anchor) {
        // Without a full anchor, or with a zero screen width (which would make the start scale
        // non-finite), the viewer shows at full size at once.
        if (anchor == null || anchor.length < 4 || getResources().getDisplayMetrics().widthPixels == 0) {
            return;
        }
        float width = getResources().getDisplayMetrics().widthPixels;
        float height = getResources().getDisplayMetrics().heightPixels;
        // Example: on a 1080 by 1920 screen, anchor {100, 400, 300, 300} gives pivot (250, 550)
        // and a start scale of about 0.28 by 0.16, growing to 1 in 200 ms.
        setPivotX(anchor[0] + anchor[2] / 2f);
        setPivotY(anchor[1] + anchor[3] / 2f);
        // The floor of 0.1 keeps a tiny thumbnail from starting the animation at a near-invisible
        // size.
        setScaleX(Math.max(anchor[2] / width, 0.1f));
        setScaleY(Math.max(anchor[3] / height, 0.1f));
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    private static String getImageUri(CTNMessage message) {
        Object body = message == null ? null : message.getMsgBody();
        String path = null;
        if (body instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody image = (CommonBody.ImageBody) body;
            // The big picture path comes first, then the local path, then the URL.
            path = !TextUtils.isEmpty(image.getBigImagePath()) ? image.getBigImagePath()
                    : !TextUtils.isEmpty(image.getImagePath()) ? image.getImagePath() : image.getUrl();
        }
        if (!TextUtils.isEmpty(path) && !path.contains("://")) {
            path = "file://" + path;
        }
        return path;
    }
}
