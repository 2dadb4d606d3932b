/*
 * Defines the action names for the contact-source screen and static factories that pack each
 * action's inputs into a LightBundle under the names in Keys. Each factory creates a fresh bundle
 * and wraps it with its action name, so a receiver reads the action string and then the keyed
 * values. setSelectResult carries an empty bundle. SHOW_EMPTY_DATA and SHOW_SELECT_MAX_COUNT have
 * no factory here, so only the public constructor can build them.
 */
package com.garlatro.contact.source;

import android.app.Activity;

import com.garlatro.service.entitys.CdtpContact;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ContactSourceActions extends AbstractAction {

    /**
     * Prefixed to every action name, so GET_SOURCE_CONTACT is
     * "ContactSourceActions_GET_SOURCE_CONTACT" and differs from any same-named action that uses
     * another prefix.
     */
    private static final String PREFIX = "ContactSourceActions_";

    /**
     * 获取数据
     */
    public static final String GET_SOURCE_CONTACT = PREFIX + "GET_SOURCE_CONTACT";

    /**
     * 根据关键字搜索数据
     */
    public static final String SEARCH_SOURCE_CONTACT = PREFIX + "SEARCH_SOURCE_CONTACT";

    /**
     * 点击条目
     */
    public static final String ON_ITEM_CLICK = PREFIX + "ON_ITEM_CLICK";

    /**
     * 取消选中
     */
    public static final String SET_UNCHECK_CONTACT = PREFIX + "SET_UNCHECK_CONTACT";

    /**
     * 设置选中结果
     */
    public static final String SET_SELECT_RESULT = PREFIX + "SET_SELECT_RESULT";

    /**
     * 显示列表de数据为空
     */
    public static final String SHOW_EMPTY_DATA = PREFIX + "SHOW_EMPTY_DATA";

    /**
     * 显示已经超出可选中的最大数目
     */
    public static final String SHOW_SELECT_MAX_COUNT = PREFIX + "SHOW_SELECT_MAX_COUNT";

    /**
     * 初始化数据
     */
    public static final String INIT_DATA = PREFIX + "INIT_DATA";


    /**
     * Public, so an action without a factory can be created directly from any name and bundle.
     */
    public ContactSourceActions(String action, LightBundle bundle) {
        super(action, bundle);
    }

    /**
     * Packs the screen's start-up settings: the host activity, the selection mode, the already
     * checked contacts, the greyed temails that cannot be chosen, the maximum selectable count and
     * a source tag. The two ints are stored as boxed values.
     */
    public static ContactSourceActions initData(Activity A_ACTIVITY, int A_SELECTED_MODE,
                                                List<CdtpContact> A_CHECK_LIST,
                                                List<String> A_GRAY_SELECT_LIST,
                                                int A_SELECT_MAX_COUNT,
                                                String A_PROMISE_TAG) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_ACTIVITY, A_ACTIVITY);
        lightBundle.putValue(Keys.A_SELECTED_MODE, A_SELECTED_MODE);
        lightBundle.putValue(Keys.A_CHECK_LIST, A_CHECK_LIST);
        lightBundle.putValue(Keys.A_GRAY_SELECT_LIST, A_GRAY_SELECT_LIST);
        lightBundle.putValue(Keys.A_SELECT_MAX_COUNT, A_SELECT_MAX_COUNT);
        lightBundle.putValue(Keys.A_PROMISE_TAG, A_PROMISE_TAG);
        return new ContactSourceActions(INIT_DATA, lightBundle);
    }

    /**
     * Requests the contacts for one temail. select_type goes under A_SELECT_TYPE, and the current
     * checked list goes under A_CHECK_LIST, the same key initData uses.
     */
    public static ContactSourceActions getSourceContact(String A_TEMAIL, int select_type, List<CdtpContact> A_CHECK_LIST) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_TEMAIL, A_TEMAIL);
        lightBundle.putValue(Keys.A_SELECT_TYPE, select_type);
        lightBundle.putValue(Keys.A_CHECK_LIST, A_CHECK_LIST);
        return new ContactSourceActions(GET_SOURCE_CONTACT, lightBundle);
    }

    /**
     * Carries only the owner temail and the search text.
     */
    public static ContactSourceActions searchSourceContact(String A_TEMAIL, String A_SEARCH) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_TEMAIL, A_TEMAIL);
        lightBundle.putValue(Keys.A_SEARCH, A_SEARCH);
        return new ContactSourceActions(SEARCH_SOURCE_CONTACT, lightBundle);
    }

    /**
     * A_IS_SEARCH records whether the tapped contact came from search results rather than the
     * grouped list.
     */
    public static ContactSourceActions onItemClick(CdtpContact A_CONTACT, boolean A_IS_SEARCH) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_CONTACT, A_CONTACT);
        lightBundle.putValue(Keys.A_IS_SEARCH, A_IS_SEARCH);
        return new ContactSourceActions(ON_ITEM_CLICK, lightBundle);
    }

    /**
     * Passes the contacts to remove from the checked set.
     */
    public static ContactSourceActions setUnCheckContact(List<CdtpContact> A_UNCHECK_LIST) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_UNCHECK_LIST, A_UNCHECK_LIST);
        return new ContactSourceActions(SET_UNCHECK_CONTACT, lightBundle);
    }

    /**
     * The action name alone is the message; the bundle holds no values.
     */
    public static ContactSourceActions setSelectResult() {
        LightBundle lightBundle = new LightBundle();
        return new ContactSourceActions(SET_SELECT_RESULT, lightBundle);
    }

    /**
     * Names under which values go into a LightBundle. The A_ keys are written by the factories
     * above. The S_ keys name results such as the department list, the grouped contact map and the
     * selected list, and no factory here writes them.
     */
    public interface Keys {
        //activity
        String A_ACTIVITY = "A_ACTIVITY";

        //选择模式
        String A_SELECTED_MODE = "A_SELECTED_MODE";

        //可选中的最大数目
        String A_SELECT_MAX_COUNT = "A_SELECT_MAX_COUNT";

        //来源
        String A_PROMISE_TAG = "A_PROMISE_TAG";

        //获取联系人
        String A_TEMAIL = "A_TEMAIL";

        //获取选中状态
        String A_SELECT_TYPE = "A_SELECT_TYPE";

        //获取选中的人
        String A_CHECK_LIST = "A_CHECK_LIST";

        //联系人
        String A_CONTACT = "A_CONTACT";

        //是否为搜索状态
        String A_IS_SEARCH = "A_IS_SEARCH";

        //灰化不可选
        String A_GRAY_SELECT_LIST = "A_GRAY_SELECT_LIST";

        //搜索字段
        String A_SEARCH = "A_SEARCH";

        //取消选中的人
        String A_UNCHECK_LIST = "A_UNCHECK_LIST";

        //返回联系人
        String S_CONTACT_LIST = "S_CONTACT_LIST";
        //返回部门
        String S_DEPT_LIST = "S_DEPT_LIST";
        //返回分组的联系人
        String S_CONTACT_MAP = "S_CONTACT_MAP";
        //返回选中的联系人
        String S_SELECT_LIST = "S_SELECT_LIST";
        //返回搜索结果
        String S_SEARCH_RESULT = "S_SEARCH_RESULT";
        //是否为搜索状态
        String S_IS_SEARCH = "S_IS_SEARCH";
        //搜索字段
        String S_SEARCH = "S_SEARCH";
    }
}
