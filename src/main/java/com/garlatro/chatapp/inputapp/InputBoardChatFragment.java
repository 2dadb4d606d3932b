/*
 * The chat screen for input-app conversations, built on the single-chat screen and always paired
 * with an InputBoardChatPresenter. The presenter hands it parsed configuration on the main thread
 * through setAppConfig. That call feeds the control bar, shows or hides the second left navigation
 * button, opens a full-size ToongineView page for the first menu entry that declares a main page,
 * and wires a ChatGroupMenuView whose callbacks swap between that page and the control bar.
 * showHeaders fills the header operation row from a JSON "headers" array. The page view is
 * destroyed with the fragment's view, so the next configuration builds a new one.
 */
package com.garlatro.chatapp.inputapp;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.garlatro.bean.chat.ChatPersonOperation;
import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.chat.group.view.ChatGroupMenuView;
import com.garlatro.chat.single.ChatSingleFragment;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.chatapp.bean.MenuConfig;
import com.garlatro.chatapp.inputapp.entity.InputHeadEntity;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.view.ToongineView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputBoardChatFragment extends ChatSingleFragment {

    private ChatGroupMenuView mMenuView;

    private ToongineView mWebView;

    @Override
    public void setHeadOperation(String myTmail, String talkerTmail) {
        // The title comes from the N value of the stored contact's vCard; without a contact, a
        // parsable card or a non-empty name, the current title stays.
        CdtpContact contact = ContactManager.getInstance().getContact(myTmail, talkerTmail);
        if (contact != null) {
            CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(contact.getCardContent());
            if (vCardInfo != null && vCardInfo.N != null && !TextUtils.isEmpty(vCardInfo.N.m_value) && mNavigationBar != null) {
                mNavigationBar.refreshTitle(vCardInfo.N.m_value);
            }
        }
        // The do-not-disturb marker is shown only when a presenter exists and reports no-disturb;
        // otherwise it is hidden.
        if (mChatSinglePresenter != null && mChatSinglePresenter.isNoDisturb()){
            doNotDisturb.setVisibility(View.VISIBLE);
        } else {
            doNotDisturb.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the parent with an empty body, so credit status changes leave this screen
     * untouched.
     */
    @Override
    public void setCreditStatus(boolean isCredit, String myTmail, String talkerTmail) {
    }

    /**
     * The arrow indicator is visible only when "headers" exists and has at least one element; the
     * row itself is rebuilt only in that case. If "headers" is not an array, the JSONException is
     * logged and the arrow keeps its previous state.
     */
    protected void showHeaders(String  myTmail, String talkerTmail, String cardId, JSONObject jsonObject) {
        try {
            if (jsonObject.has("headers")
                    && jsonObject.getJSONArray("headers") != null
                    && jsonObject.getJSONArray("headers").length() > 0) {
                arrowsImage.setVisibility(View.VISIBLE);
                operationView.initRecycleView(myTmail, talkerTmail, cardId, createData(jsonObject));
            } else {
                arrowsImage.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header operations from the "headers" array.
     */
    protected List<ChatPersonOperation> createData(JSONObject jsonObject) {
        List<ChatPersonOperation> personOperations = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("headers");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject newJson = jsonArray.getJSONObject(i);
                    if (newJson != null) {
                        InputHeadEntity inputHeadEntity = new InputHeadEntity();
                        // The cast holds because initChatPresenter always installs an
                        // InputBoardChatPresenter; both addresses are read from the presenter, not
                        // from the showHeaders arguments.
                        inputHeadEntity.setmTemail(((InputBoardChatPresenter) mChatSinglePresenter).getMyTmail());
                        inputHeadEntity.setTalkerTemail(((InputBoardChatPresenter) mChatSinglePresenter).getTalkerTmail());
                        // Missing "title", "icon" or "url" keys become empty strings and a missing
                        // "extInfo" becomes a bare Object, so every element produces a complete
                        // entry.
                        inputHeadEntity.setOperationName(newJson.has("title") ? newJson.getString("title") : "");
                        inputHeadEntity.setType(0);
                        inputHeadEntity.setSrc(newJson.has("icon") ? newJson.getString("icon") : "");
                        inputHeadEntity.setAction(newJson.has("url") ? newJson.getString("url") : "");
                        inputHeadEntity.setExtInfo(newJson.has("extInfo") ? newJson.get("extInfo") : new Object());
                        personOperations.add(inputHeadEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return personOperations;
    }

    @Override
    protected int getInputType() {
        return 7;
    }

    @Override
    public ChatBaseContract.Presenter initChatPresenter() {
        // Kept in mChatSinglePresenter so the casts in createData always find this presenter type.
        mChatSinglePresenter = new InputBoardChatPresenter(this);
        return mChatSinglePresenter;
    }

    /**
     * Called by the presenter on the main thread after it parses the stored or received
     * configuration; each call fully reapplies control bar, navigation, main page and menu.
     */
    public void setAppConfig(List<HelperConfig> helpers, List<TNPNoticeMenu> funcs, List<InputConfig> globals, List<MenuConfig> menu) {

        if (mControlBar != null) {
            mControlBar.setControlBarConfig(helpers, funcs, globals);
        }

        boolean hasMenu = menu != null && !menu.isEmpty();

        if (mNavigationBuilder != null) {
            mNavigationBuilder.setLeftSecondVisibility(hasMenu ? View.VISIBLE : View.GONE);
            updateNavigation(mNavigationBuilder);
        }

        MenuConfig mainPageConfig = null;
        if (hasMenu) {
            // Picks the first non-null entry whose main page flag is non-empty and not "0"; for
            // flags [null, "0", "1"] the third entry wins. When none qualifies, initMainPage
            // receives null and hides any open page.
            for (MenuConfig ele : menu) {
                if (ele == null || TextUtils.isEmpty(ele.getMainPage()) || TextUtils.equals(ele.getMainPage(), "0")) continue;
                mainPageConfig = ele;
                break;
            }
        }
        initMainPage(mainPageConfig);

        // The menu view is created once and only when a menu exists; a later configuration without
        // a menu still reaches setConfig on the existing view with that null or empty list.
        if (hasMenu && mMenuView == null) {
            mMenuView = new ChatGroupMenuView(getContext());
        }
        if (mMenuView != null) {
            mMenuView.setConfig(menu, new ChatGroupMenuView.MenuItemListener() {
                @Override
                public void onFunctionListener(TNPNoticeMenu funcMenu) {
                    onFunctionRequest(funcMenu);
                }

                @Override
                public void showWebMenu(boolean status) {
                    // Showing the page disables the control bar and hiding it re-enables it,
                    // matching the state initMainPage sets.
                    if (null != InputBoardChatFragment.this.mWebView) {
                        InputBoardChatFragment.this.mWebView.setVisibility(status ? View.VISIBLE : View.GONE);
                    }
                    if (!status) {
                        enableControlBar();
                    } else {
                        disableControlBar();
                    }
                }
            });
        }

    }

    private void initMainPage(MenuConfig mainPageConfig) {
        // Without a URL, an existing page is hidden and the control bar re-enabled; if no page was
        // ever created, nothing changes.
        if (mainPageConfig == null || TextUtils.isEmpty(mainPageConfig.getUrl())) {
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                enableControlBar();
            }
            return;
        }
        disableControlBar();
        // The view is added to mChatViewGroup only on first use and afterwards just made visible
        // again; the manifest is reloaded with the current URL on every call.
        if (mWebView == null) {
            mWebView = new ToongineView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mChatViewGroup.addView(mWebView, lp);
        } else {
            mWebView.setVisibility(View.VISIBLE);
        }
        ManifestBo manifestBo = new ManifestBo();
        manifestBo.setOpenUrl(mainPageConfig.getUrl());
        mWebView.loadManifest(getActivity(), manifestBo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
            // Cleared after destroy so a later initMainPage creates and attaches a new view
            // instead of reusing the destroyed one.
            mWebView = null;
        }
    }
}
