/*
 * Names the action types, payload keys and result codes for the first-contact flow. Its factory
 * methods each pack their arguments into a fresh LightBundle and wrap it in a FirstContactAction
 * carrying one of the ACTION_ names. Some keys and every action name start with the prefix
 * constant, while other keys are bare strings. A handler reading a payload must therefore use
 * these same constants rather than retyping the literals.
 */
package com.garlatro.chat.firstcontact

import android.app.Activity
import com.tmail.common.archframework.avs.AbstractAction
import com.tmail.common.archframework.avs.LightBundle

class FirstContactAction(action: String?, payload: LightBundle?) : AbstractAction(action, payload) {

    companion object {

        /**
         * Put in front of some names. For example, ACTION_INIT_DATA becomes
         * "FirstContactActioninit_data_first_contact".
         */
        private const val prefix = "FirstContactAction"

        /**
         * The negative codes run from -1 to -12. The only positive code, 10001, stands apart from
         * that range.
         */
        const val ERROR_CODE_VALID_EMAIL = -1

        const val ERROR_CODE_APPLY_ACCOUNT_INVAILD = -2

        // 申请不成功
        const val ERROR_CODE_APPLY_FAILED = -3

        const val ERROR_CODE_GROUP_NOT_APPLY = -4

        const val ERROR_CODE_GROUP_APP_JOIN_ADMIN = -5

        const val ERROR_CODE_GROUP_APP_UNKOWN = -6

        // 群内部信息不完整
        const val ERROR_CODE_USER_ERROR_COMPANY_GROUP = -7

        // 公司新闻，必须要先加入通讯录
        const val ERROR_CODE_USER_ERROR_NEWS_GROUP_NOT_JOIN = -8

        //接口获取失败
        const val ERROR_CODE_GROUP_APP_GET_CONFIG = -9
        //已经加入了会
        const val ERROR_CODE_GROUP_APP_JOIN_MEMBER = -10
        //正在申请中
        const val ERROR_CODE_GROUP_APP_JOIN_WAIT = -11
        //企业邮箱
        const val ERROR_CODE_D_GROUP_APP_JOIN_MEMBER = -12

        //申请人对应的群，不是公司群
        const val ERROR_CODE_APPLY_TO_C_GROUP = 10001

        /**
         * Keys with and without the prefix are mixed. For example, KEY_SEND_TYPE is
         * "FirstContactActionkey_send_type", while KEY_SEND_NAME is just "key_send_name".
         */
        const val KEY_ACTIVITY = "key_activity"
        const val KEY_RECEIVE_TMAIL = "key_receive_tmail"
        const val KEY_SELECT_TYPE = prefix + "key_select_type"
        const val KEY_SEL_CDTP = "key_select_tmail"
        const val KEY_TMAIL_LIST = prefix + "key_tmail_list"
        const val ACTION_INIT_DATA = prefix + "init_data" + "_first_contact"
        const val KEY_SEND_NAME = "key_send_name"
        const val KEY_SEND_TYPE = prefix + "key_send_type"
        const val KEY_GROUPAPPIDS = prefix + "key_groupAppIds"
        const val KEY_INSTALLEDAPPIDS = prefix + "key_installedAppIds"
        const val KEY_IS_TMAIL_USER = "key_is_tmail_user"
        const val KEY_MOBILE_CONTACT = "key_mobild_contact"
        const val KEY_IS_EMAIL = prefix + "key_is_email"
        const val KEY_RECOMMEND_LIST = "key_recommend_list"
        const val KEY_CONTACT_TYPE = prefix + "key_contact_type"
        const val KEY_CDTP_TMAIL_LIST = "key_cdtp_cards"
        const val KEY_DOMAIN_LIST = "key_domain_list"
        const val KEY_SEND_CONTENT = "key_send_content"

        /**发送邮件*/
        const val ACTION_SEND_TMAIL = prefix + "action_send_tmail_first_contact"
        /**检验邮箱是否合法*/
        const val ACTION_CHECK_TMAIL = prefix + "action_check_tmail"
        /**推荐联系人列表*/
        const val ACTION_RECOMMEND_LIST = prefix + "action_recommend_list"
        const val ACTION_GETMYAPPLITION = prefix + "action_getmyapplition"

        @JvmStatic
        fun makeInitDataAction(activity: Activity): FirstContactAction {
            val lbd = LightBundle()
            lbd.putValue(KEY_ACTIVITY, activity)
            return FirstContactAction(ACTION_INIT_DATA, lbd)
        }

        @JvmStatic
        fun makeSendTmailAction(receiveTmail: String, currSelTmail: String): FirstContactAction {
            val lbd = LightBundle()
            lbd.putValue(KEY_RECEIVE_TMAIL, receiveTmail)
            lbd.putValue(KEY_SEL_CDTP, currSelTmail)
            return FirstContactAction(ACTION_SEND_TMAIL, lbd)
        }

        @JvmStatic
        fun makeCheckTmailAction(tmail: String): FirstContactAction {
            val lbd = LightBundle()
            lbd.putValue(KEY_RECEIVE_TMAIL, tmail)
            return FirstContactAction(ACTION_CHECK_TMAIL, lbd)
        }

        @JvmStatic
        fun makeRecommendListAction(temail: String?): FirstContactAction {
            val lbd = LightBundle()
            lbd.putValue("talkerTmail" , temail)
            return FirstContactAction(ACTION_RECOMMEND_LIST, lbd)
        }

        @JvmStatic
        fun getMyApplication(
            activity: Activity?, selectType: Int, list: List<String>?): FirstContactAction {
            val lbd = LightBundle()
            lbd.putValue(KEY_ACTIVITY, activity)
            lbd.putValue(KEY_TMAIL_LIST, list)
            lbd.putValue(KEY_SELECT_TYPE, selectType)
            return FirstContactAction(ACTION_GETMYAPPLITION, lbd)
        }
    }
}
