/*
 * Renders one chat message as a card with an optional title, image and text and up to two tappable
 * action buttons. initView must run first: it inflates the layout once and binds the child views
 * that the other methods use. setMailInfo then stores the message's two mail addresses and calls
 * show, which parses the message content and fills the card. A tapped action either opens a web
 * app page through openWeb, which passes the stored addresses along, or opens its URL through
 * AndroidRouter.
 */
package com.garlatro.chatapp.inputapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chatapp.inputapp.entity.InputAppActionEntity;
import com.garlatro.chatapp.inputapp.entity.InputAppReceiverEntity;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.tutils.JsonConversionUtil;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAppShowStyleOneView {

    private View mView;
    private TextView tvTitle, tvContent;
    private TextView tvAction1, tvAction2;
    private RelativeLayout rlAction1, rlAction2;
    private ImageView ivPicture;
    private LinearLayout action;
    /**
     * Both addresses are set by setMailInfo and read only when an action opens a web page.
     */
    private String talkerTmail;
    private String myTmail;

    /**
     * Inflates only on the first call and reuses mView afterwards. With a non-null root the layout
     * is attached and mView becomes root itself, so child lookups search within root.
     */
    public View initView(Context mContext, ViewGroup root) {
        if (null == mView) {
            mView = View.inflate(mContext, R.layout.item_input_app_show_style_1, root);
        }
        tvTitle = (TextView) mView.findViewById(R.id.tv_item_input_app_show_1_title);
        tvContent = (TextView) mView.findViewById(R.id.tv_item_input_app_show_1_content);
        ivPicture = (ImageView) mView.findViewById(R.id.tv_item_input_app_show_1_pic);
        action = (LinearLayout) mView.findViewById(R.id.ll_item_input_app_show_1_action);
        rlAction1 = (RelativeLayout) mView.findViewById(R.id.rl_item_input_app_show_1_action);
        rlAction2 = (RelativeLayout) mView.findViewById(R.id.rl_item_input_app_show_2_action);
        tvAction1 = (TextView) mView.findViewById(R.id.tv_item_input_app_show_1_arrow_1);
        tvAction2 = (TextView) mView.findViewById(R.id.tv_item_input_app_show_1_arrow_2);
        return mView;
    }

    /**
     * The content JSON is parsed into an entity, and its showContent is turned back into JSON so
     * that title, imageUrl and text can be read by key. Each part is hidden when absent or empty,
     * so a reused card never keeps a previous message's values.
     */
    private void show(String content) {
        InputAppReceiverEntity entity = JsonConversionUtil.fromJson(content, InputAppReceiverEntity.class);
        if (entity != null) {
            try {
                JSONObject jsonObject = new JSONObject(JsonConversionUtil.toJson(entity.getShowContent()));
                if (jsonObject.has("title") && !TextUtils.isEmpty(jsonObject.getString("title"))) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(jsonObject.getString("title"));
                } else {
                    tvTitle.setVisibility(View.GONE);
                }

                if (jsonObject.has("imageUrl") && !TextUtils.isEmpty(jsonObject.getString("imageUrl"))) {
                    ivPicture.setVisibility(View.VISIBLE);
                    // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory at
                    // the cost of alpha.
                    ToonImageLoader.getInstance().displayImage(jsonObject.getString("imageUrl"), ivPicture, new ToonDisplayImageConfig.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .build());
                } else {
                    ivPicture.setVisibility(View.GONE);
                }

                if (jsonObject.has("text") && !TextUtils.isEmpty(jsonObject.getString("text"))) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(jsonObject.getString("text"));
                } else {
                    tvContent.setVisibility(View.GONE);
                }

                List<InputAppActionEntity> actions = entity.getActions();
                // The action bar is shown first and hidden below when there is no action to show.
                action.setVisibility(View.VISIBLE);
                if (actions != null) {
                    action.setVisibility(View.VISIBLE);
                    // Only the first two actions are shown; with three actions, indexes 0 and 1
                    // get buttons and index 2 is dropped.
                    if (actions.size() > 1) {
                        rlAction1.setVisibility(View.VISIBLE);
                        final InputAppActionEntity action1 = actions.get(0);
                        tvAction1.setText(action1.getTitle());
                        rlAction1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                actionClick(action1);
                            }
                        });
                        final InputAppActionEntity action2 = actions.get(1);
                        rlAction2.setVisibility(View.VISIBLE);
                        rlAction2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                actionClick(action2);
                            }
                        });
                        tvAction2.setText(actions.get(1).getTitle());
                    } else if (actions.size() > 0) {
                        rlAction1.setVisibility(View.VISIBLE);
                        rlAction2.setVisibility(View.GONE);
                        final InputAppActionEntity action1 = actions.get(0);
                        tvAction1.setText(action1.getTitle());
                        rlAction1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                actionClick(action1);
                            }
                        });
                    } else {
                        action.setVisibility(View.GONE);
                    }
                } else {
                    action.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A URL beginning with "http", which includes "https", opens as a web app. Any other non-null
     * URL is opened directly through the router, with params only when they exist. A null URL does
     * nothing.
     */
    private void actionClick(final InputAppActionEntity entity) {
        if (entity.getUrl() != null) {
            if (entity.getUrl().startsWith("http")) {
                openWeb(entity.getUrl(), entity.getParams());
            } else {
                if (entity.getParams() == null) {
                    AndroidRouter.open(entity.getUrl()).call();
                } else {
                    AndroidRouter.open(entity.getUrl(), entity.getParams()).call();
                }
            }
        }
    }

    /**
     * The router receives the hosting Activity, the target URL and a userInfo JSON string. The
     * cast requires the view's context to be an Activity.
     */
    private void openWeb(String url, HashMap params) {
        HashMap<String, Object> map = new HashMap<>();
        if (mView != null) {
            map.put("activity", (Activity) mView.getContext());
        }
        HashMap<String, String> mailInfo = new HashMap<>();
        mailInfo.put("myTmail", myTmail);
        mailInfo.put("talkerTmail", talkerTmail);
        // Without params, userInfo holds only the two mail addresses.
        map.put("userInfo", JsonConversionUtil.toJson(mailInfo));
        map.put("appUrl", url);
        if (params != null) {
            HashMap<String, Object> info = new HashMap<>();
            info.putAll(params);
            // Mail info is added last, so it overrides any params key with the same name, e.g.
            // params {"myTmail":"a","k":"v"} gives userInfo with k=v and the stored myTmail.
            info.putAll(mailInfo);
            map.put("userInfo", JsonConversionUtil.toJson(info));
        }
        AndroidRouter.open("toon", "tnwebappui", "/openapp", map).call();
    }

    public View getView() {
        return mView;
    }

    /**
     * Stores the addresses before rendering so that later clicks use this message's values;
     * initView must have run, or show fails on unbound views.
     */
    public void setMailInfo(CTNMessage message) {
        talkerTmail = message.getTalkerTmail();
        myTmail = message.getMyTmail();
        show(message.getContent());
    }
}
