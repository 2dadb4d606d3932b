/*
 * Handles the first-contact screen's actions. Each @Action method reads a LightBundle payload and
 * answers through an ActionPromise: it either resolves with a bundle under its own action name or
 * rejects with a code. initData gathers the user's own Tmail addresses, their cards and the domain
 * list. recommendList and getMyApplication supply lists for choosing a sender. sendTmailMessage
 * resolves the receiver through getTemailPair, then takes either the group path
 * (innerSendGroupTmailMessage) or the single-chat path (innerSendTmailMessage); only the card list
 * persists between calls.
 */
package com.garlatro.chat.firstcontact

import android.app.Activity
import android.text.TextUtils

import com.garlatro.chat.utils.ChatUtils
import com.garlatro.chat.utils.MessageSender
import com.garlatro.chatapp.bean.AppConfigInput
import com.garlatro.global.GlobalConstant
import com.garlatro.module.TmailInitManager
import com.garlatro.module.TmailModel
import com.garlatro.service.chat.ContactManager
import com.garlatro.service.chat.GroupChatManager
import com.garlatro.service.entitys.CdtpCard
import com.garlatro.service.entitys.CdtpContact
import com.garlatro.service.entitys.CdtpError
import com.garlatro.bean.chat.TNPGroupChat
import com.garlatro.service.services.NativeApiServices
import com.syvero.tutils.RxBus
import com.solbeto.router.AndroidRouter
import com.solbeto.router.Reject
import com.solbeto.router.Resolve
import com.tmail.common.archframework.annotations.Action
import com.tmail.common.archframework.avs.AbstractViewState
import com.tmail.common.archframework.avs.ActionPromise
import com.tmail.common.archframework.avs.LightBundle

class FirstContactViewState : AbstractViewState() {


    /**
     * Written to key_send_type on success: this value marks the single-chat path, and
     * SEND_MESSAGE_TO_GROUP marks the group path.
     */
    private val SEND_MESSAGE_TO_SINGLE_CHAT: Int = 0x01
    private val SEND_MESSAGE_TO_GROUP: Int = 0x02
    /**
     * This list lives as long as the view state. initData starts it afresh on each run and then
     * adds to it.
     */
    private var cdtpCards: ArrayList<CdtpCard> = ArrayList()


    /**
     * 获取联系人列表 装载初始化数据
     */
    @Action("FirstContactActioninit_data_first_contact")
    fun initData(payload: LightBundle?, promise: ActionPromise) {
        // A null payload is replaced by an empty bundle so the results still have somewhere to go.
        val realPayload: LightBundle = payload ?: LightBundle()

        val temails: List<String> = TmailInitManager().temails

        val tmailList: List<String>? = temails

        cdtpCards = ArrayList()
        if (tmailList != null && tmailList.size > 0) {
            // An empty address yields null from getCardList and is skipped; cards from every
            // address end up in one flat list, in address order.
            for (temail in tmailList) {
                val cardList = getCardList(temail)
                if (cardList != null && cardList.size > 0) {
                    cdtpCards.addAll(cardList)
                }
            }
        }

        //域名列表
        val domainList = ContactManager.getInstance().allDominlist
        // The domain key is set only when the list has entries, so a reader must treat a missing
        // key as no domains; the card and address keys are always set.
        if (domainList != null && domainList.size > 0) {
            realPayload.putValue("key_domain_list", domainList)
        }

        realPayload.putValue("key_cdtp_cards", cdtpCards)
        realPayload.putValue("FirstContactActionkey_tmail_list", temails)
        promise.resolve("FirstContactActioninit_data_first_contact", realPayload)
    }

    /**
     * Returns null for an empty address instead of querying; initData treats null the same as an
     * empty list.
     */
    private fun getCardList(temail: String): List<CdtpCard>? {
        return if (TextUtils.isEmpty(temail)) {
            null
        } else ContactManager.getInstance().getMyCardsOfTmail(temail)
    }

    /**
     * 发送邮件
     *
     * @param payload 里面包含key_select_tmail - 选中的自己的Tmail地址
     * key_receive_tmail - 发送对象的Tmail地址
     */
    @Action("FirstContactActionaction_send_tmail_first_contact")
    fun sendTmailMessage(payload: LightBundle?, promise: ActionPromise) {
        // Without a payload there is nothing to read, so the action rejects with -1 and an empty
        // message.
        if (payload == null) {
            promise.reject("FirstContactActionaction_send_tmail_first_contact", -1, "")
            return
        }
        // key_receive_tmail must be present, because it is cast to a non-null String.
        val selectTmail = payload.getValue("key_select_tmail") as String?
        val receiveTmail = payload.getValue("key_receive_tmail") as String
        // The receiver is looked up first locally and then on the server; an unknown receiver
        // gives an empty talker address and is rejected below.
        val tmailPair = getTemailPair(receiveTmail)
        val hTalkerTmail = tmailPair.get("talkerTmail") as String?
        val pubKey = tmailPair.get("pubKey") as String?

        if (TextUtils.isEmpty(hTalkerTmail) || TextUtils.isEmpty(selectTmail)) {
            promise.reject("FirstContactActionaction_send_tmail_first_contact", -1, "")
            return
        }

        // An empty public key marks the receiver as plain email; a record with a temail but no
        // pubKey takes the single-chat path even when the address looks like a group.
        val isEmail = TextUtils.isEmpty(pubKey)
        payload.putValue("FirstContactActionkey_is_email", isEmail)
        payload.putValue("FirstContactActionkey_contact_type", tmailPair.get("contactType"))

        // The group check runs on the address as typed, while innerSendGroupTmailMessage checks
        // the looked-up talker address again and returns -6 if that is not a group.
        if (!isEmail && isGroupTemail(receiveTmail)) {
            // 非邮件类型的群邮件
            val resultCode = innerSendGroupTmailMessage(selectTmail!!, "", tmailPair)
            // Codes 0, 461 and -11 all resolve with the group send type; 461 is documented on
            // applyToJoinGroup, and -11 is what join type "4" returns for anything but 461; every
            // other code, 10001 included, becomes the reject code.
            when (resultCode) {
                0 -> {
                    payload.putValue("FirstContactActionkey_send_type", SEND_MESSAGE_TO_GROUP)
                    promise.resolve("FirstContactActionaction_send_tmail_first_contact", payload)
                }
                461, -11 -> {
                    payload.putValue("FirstContactActionkey_send_type", SEND_MESSAGE_TO_GROUP)
                    promise.resolve("FirstContactActionaction_send_tmail_first_contact", payload)
                }
                10001 -> {
                    promise.reject("FirstContactActionaction_send_tmail_first_contact", resultCode, "")
                }
                else -> {
                    promise.reject("FirstContactActionaction_send_tmail_first_contact", resultCode, "")
                }
            }
        } else {
            // 需要发送的类型为：单聊（邮件、正常Tmail地址）发送类型
            val isSend = innerSendTmailMessage(selectTmail!!, "", tmailPair)
            // innerSendTmailMessage gives false only for an empty sender or talker address, and
            // the talker address was already checked above.
            if (isSend) {
                payload.putValue("FirstContactActionkey_send_type", SEND_MESSAGE_TO_SINGLE_CHAT)
                promise.resolve("FirstContactActionaction_send_tmail_first_contact", payload)
            } else {
                promise.reject("FirstContactActionaction_send_tmail_first_contact", -1, "发送邮件失败")
            }
        }
    }

    /**
     * Builds a map with talkerTmail and pubKey (empty strings when unknown) and contactType; the
     * send methods read these back by key and cast them.
     */
    private fun getTemailPair(receiveTmail: String): HashMap<String, Any> {
        /**
         * 1：从本地数据库获取，如果本地数据库的temail为null或空，去网络获取。
         * 2：如果都为null，temail和pubKey为空，类型是1。
         * 3：不管本地还是网络，只要返回不为空，temail、pubKey、type都从返回结果中获取。
         */
        var localTemail = ContactManager.getInstance().getTemailDetail(receiveTmail)

        if (localTemail == null || TextUtils.isEmpty(localTemail!!.temail)) {
            localTemail = ContactManager.getInstance().getTemailDetailFromServer(receiveTmail)
        }

        val talkerTmail = if (localTemail != null && !TextUtils.isEmpty(localTemail!!.temail))
            localTemail!!.temail
        else
            ""
        val pubKey = if (localTemail != null && !TextUtils.isEmpty(localTemail!!.pubKey))
            localTemail!!.pubKey
        else
            ""
        // A record that exists but has an empty temail still supplies its type, so contactType can
        // come from a record whose address was dropped.
        val contactType = if (localTemail == null) 1 else localTemail!!.type

        val tmailMap = HashMap<String, Any>()
        tmailMap.put("talkerTmail", talkerTmail)
        tmailMap.put("pubKey", pubKey)
        tmailMap.put("contactType", contactType)

        return tmailMap
    }

    private fun isGroupTemail(receiveTmail: String): Boolean {
        return GlobalConstant.isGroup(receiveTmail)
    }

    /**
     * 加入群
     *
     * @param joinType:   申请加入时的申请方式：1-开放加群，2-禁止加群，3-邀请方式，4-验证方式
     * @return 0-成功，461-已在群里，其余-3
     */
    private fun applyToJoinGroup(myTemail: String?, groupTemail: String?, pubKey: String?, myName: String, joinType: Int, applyContent: String): Int {
        if (TextUtils.isEmpty(myTemail) || TextUtils.isEmpty(groupTemail)) {
            return -3
        }

        val response = GroupChatManager.getInstance().applyToJoinGroup(myTemail, groupTemail, pubKey, myName, "", "", joinType, applyContent)

        if (response != null && response.errorCode == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            return 0
        }
        // A null response also ends up as -3, the same as any other failure.
        return if (response != null && response.errorCode == 461) response.errorCode else -3
    }

    /**
     * Returns an int the caller maps to resolve or reject: 0 when handled, other values for each
     * failure route below; -6 covers missing input, a non-group talker and an unknown join type.
     */
    private fun innerSendGroupTmailMessage(selectTmail: String, sendContent: String, tmailPair: HashMap<String, Any>?): Int {
        if (TextUtils.isEmpty(selectTmail) || tmailPair == null) {
            return -6
        }

        val hTalkerTmail = tmailPair.get("talkerTmail") as String?
        if (TextUtils.isEmpty(hTalkerTmail)) {
            return -6
        }

        // Checked on the looked-up address, not the one the user typed.
        val isGroup = isGroupTemail(hTalkerTmail!!)

        if (isGroup) {
            val talkerTmail = tmailPair.get("talkerTmail") as String?
            val pubKey = tmailPair.get("pubKey") as String?

            val sender = MessageSender()

            // 4：公共群，1：永久群，5：邮件群
            val chatType = if (GlobalConstant.isStartWithDDot(talkerTmail)) 4 else if (GlobalConstant.isStartWithCDot(talkerTmail)) 1 else 5
            // The sender is bound before branching, so every send below goes from selectTmail to
            // the talker with the chat type chosen just above.
            sender.setSendInfo(chatType, selectTmail, talkerTmail)

            val isMyJoinedGroup = GroupChatManager.getInstance().isMyJoinedGroup(selectTmail, talkerTmail)

            // For addresses passing isStartWithDDot only membership counts: no join is attempted,
            // and non-members get -12.
            if (GlobalConstant.isStartWithDDot(talkerTmail)) {
                if (isMyJoinedGroup) {
                    //发送消息
                    sender.sendText(sendContent)
                    return 0
                } else {
                    return -12
                }
            }

            val defaultCard = ContactManager.getInstance().getDefaultCard(selectTmail, false)
            // The name used in join requests is the default card's name when it is not empty;
            // otherwise it is the address itself.
            var name: CharSequence = if (defaultCard != null && !TextUtils.isEmpty(defaultCard!!.getName())) defaultCard!!.getName() else selectTmail

            // Addresses passing isStartWithCDot are likewise never joined here; non-members get
            // 10001.
            if (GlobalConstant.isStartWithCDot(talkerTmail)) {
                if (isMyJoinedGroup) {
                    //发送消息
                    sender.sendText(sendContent)
                    return 0
                } else {
                    return 10001
                }
            } else {
                //邮件群：已在群里则按发送权限发消息，否则根据进群方式进群
                var localGroupInfo: AppConfigInput? = null
                // Local config is tried only for joined groups; non-members, or members with no
                // local copy, fetch it from the server using the session key from
                // ChatUtils.makeSession.
                if (isMyJoinedGroup) {
                    //本地获取，看看appConfig里的开放类型和消息发送方式，如果没有，从服务端获取
                    localGroupInfo = GroupChatManager.getInstance().getGroupConfigFromLocal(ChatUtils.makeSession(selectTmail, talkerTmail))
                }

                if (localGroupInfo == null) {
                    localGroupInfo = GroupChatManager.getInstance().getGroupConfigFromServer(ChatUtils.makeSession(selectTmail, talkerTmail))
                }

                // With no config or no join settings the call returns -9, whether or not the user
                // is a member.
                if (localGroupInfo != null && localGroupInfo!!.getJoinConfig() != null) {
                    if (isMyJoinedGroup) {
                        val sessionConfig = localGroupInfo!!.getSessionConfig()
                        val isGroupOwner = GroupChatManager.isGroupOwner(selectTmail, talkerTmail)
                        // Sending is allowed for the owner, or when allowSend is set and not "0";
                        // a non-owner with allowSend "" or "0" sends nothing but still gets 0.
                        var hasPermission = if (!isGroupOwner && (sessionConfig == null || TextUtils.isEmpty(sessionConfig!!.getAllowSend()) || TextUtils.equals(sessionConfig!!.getAllowSend(), "0"))) false else true
                        if (hasPermission) {
                            //针对可发送的类型，发送消息
                            sender.sendText(sendContent)
                        }
                        return 0
                    } else {
                        // The join type string picks the route; any value other than "1" to "4"
                        // falls through to -6.
                        val joinConfig = localGroupInfo!!.getJoinConfig()!!
                        when (joinConfig.getType()) {
                            "1" -> {
                                //直接加群
                                val resultCode = applyToJoinGroup(selectTmail, talkerTmail, pubKey, name.toString(), 1, "")
                                // A failed direct join returns 461 or -3 as is, and no message is
                                // sent.
                                if (resultCode != 0) {
                                    return resultCode
                                } else {
                                    //针对可发送的类型，发送消息
                                    val sessionConfig = localGroupInfo!!.getSessionConfig()
                                    val isGroupOwner = GroupChatManager.isGroupOwner(selectTmail, talkerTmail)
                                    var hasPermission = if (!isGroupOwner && (sessionConfig == null || TextUtils.isEmpty(sessionConfig!!.getAllowSend()) || TextUtils.equals(sessionConfig!!.getAllowSend(), "0"))) false else true
                                    if (hasPermission) {//针对可发送的类型，发送消息
                                        sender.sendText(sendContent)
                                    }
                                    return 0
                                }
                            }
                            "2" -> {
                                //群主已经设置群禁止加入
                                return -10
                            }
                            "3" -> return -5
                            "4" -> {
                                // In mode 4 the content travels as the application text; only 461
                                // is passed on, and every other result, including success, becomes
                                // -11.
                                val resultCode = applyToJoinGroup(selectTmail, talkerTmail, pubKey, name.toString(), 4, sendContent)
                                if (resultCode == 461) {
                                    return resultCode
                                } else {
                                    return -11
                                }
                            }
                        }
                        return -6
                    }
                } else {
                    //请求群信息失败
                    return -9
                }
            }
        } else {
            return -6
        }
    }

    /**
     * Builds a single-chat sender and, if the receiver is not yet a contact, creates one and posts
     * it on RxBus; returns true once both addresses are non-empty.
     */
    private fun innerSendTmailMessage(selectTmail: String, sendContent: String, tmailPair: HashMap<String, Any>?): Boolean {
        if (TextUtils.isEmpty(selectTmail) || tmailPair == null) {
            return false
        }

        val talkerTmail = tmailPair.get("talkerTmail") as String?
        if (TextUtils.isEmpty(talkerTmail)) {
            return false
        }

        val hTalkerTmail = tmailPair.get("talkerTmail") as String
        val pubKey = tmailPair.get("pubKey") as String?
        val contactType = tmailPair.get("contactType") as Int
        val isEmail = TextUtils.isEmpty(pubKey)

        val sender = MessageSender()
        val defaultCard = ContactManager.getInstance().getDefaultCard(selectTmail, false)
        if (TextUtils.isEmpty(pubKey)) {   //没有公钥时设置签名
            sender.setSignature(if (defaultCard != null) defaultCard!!.getSignature() else "")
        }

        // Chat type 0 is used for single chats, and the email flag is kept as extra info on the
        // sender.
        sender.setSendInfo(0, selectTmail, hTalkerTmail)
        sender.putExtInfo("isEmail", isEmail)

        // A contact is created only when isContact finds no matching record; a null from
        // createContact posts nothing.
        if (!isContact(hTalkerTmail, selectTmail)) {
            val contact = createContact(selectTmail, hTalkerTmail, contactType, defaultCard, isEmail, true)
            if (contact != null) {
                //创建联系人
                RxBus.getInstance().send(contact)
            }
        }
        return true
    }

    /**
     * The lookup alone is not enough: both stored addresses must also equal the ones given.
     */
    private fun isContact(receiveTmail: String, mytmail: String): Boolean {
        val contact = ContactManager.getInstance().getContact(receiveTmail, mytmail)
        return contact != null && TextUtils.equals(contact!!.getMyTemail(), mytmail) && TextUtils.equals(contact!!.getTemail(), receiveTmail)
    }

    /**
     * Returns null for either empty address without calling TmailModel; otherwise the values pass
     * through, with null as the fifth argument.
     */
    private fun createContact(myTemail: String, talkerTmail: String, contactType: Int, cdtpCard: CdtpCard?, isEmail: Boolean, createSysMsg: Boolean): CdtpContact? {
        if (TextUtils.isEmpty(myTemail) || TextUtils.isEmpty(talkerTmail)) {
            return null
        }

        val CdtpContact = TmailModel.getInstance().createContact(myTemail, talkerTmail, contactType, cdtpCard, null, isEmail, createSysMsg)

        return CdtpContact
    }

    /**
     * 获取聊天列表推荐列表
     */
    @Action("FirstContactActionaction_recommend_list")
    fun recommendList(payload: LightBundle, promise: ActionPromise) {
        // A missing talkerTmail defaults to an empty string, which leaves the recommendation list
        // empty.
        val inputTmail = payload.getString("talkerTmail", "")

        val temails = TmailInitManager().getTemails()
        val nameSet = HashSet<String>()
        val recommendList = ArrayList<String>()

        if (!TextUtils.isEmpty(inputTmail) && temails != null && temails.size > 0) {
            // For each own address, the input is checked against local data: group info for input
            // passing isStartWithGDot, a contact otherwise; each matching own address is added
            // once, in list order.
            for (i in 0 until temails.size) {
                nameSet.add(temails[i])

                if (GlobalConstant.isStartWithGDot(inputTmail)) {
                    val groupDetailInfo = GroupChatManager.getInstance().getGroupInfoFromLocal(temails[i], inputTmail)
                    if (groupDetailInfo != null) {
                        recommendList.add(temails[i])
                    }
                } else {
                    val contactHandle = ContactManager.getInstance().getContact(inputTmail, temails[i])
                    if (contactHandle != null) {
                        recommendList.add(temails[i])
                    }
                }
            }
        }
        // Always resolves, even when the list is empty.
        payload.putValue("key_recommend_list", recommendList)
        promise.resolve("FirstContactActionaction_recommend_list", payload)
    }

    @Action("FirstContactActionaction_getmyapplition")
    fun getMyApplication(payload: LightBundle, promise: ActionPromise) {
        // key_activity must be present, because it is cast to a non-null Activity.
        val mActivity = payload.getValue("key_activity") as Activity
        var temails: List<String>? = payload.getValue("FirstContactActionkey_tmail_list") as List<String>?
        val hTmails: List<String>?

        if (temails != null) {
            hTmails = temails
        } else {
            val tmailInitManager = TmailInitManager()
            hTmails = tmailInitManager.getTemails()
        }

        // Only the first own address is used for the group lookup; with no addresses it is the
        // empty string.
        val tmail = if (hTmails != null && hTmails.size > 0) hTmails[0] else ""

        val paramMap = LinkedHashMap<String, Any>()
        paramMap.put("activity", mActivity)
        // The router answers through callbacks, and the promise is settled only inside them:
        // Resolve fills both ID lists and resolves, while Reject maps any exception to -1.
        AndroidRouter.open<Any>("toon", "tcontactProvider", "/getAppContactList", paramMap).call(object : Resolve<Any> {
            override fun call(arg: Any) {
                // The installed ID list may be stored as null, but the group list never is,
                // because a missing local list becomes empty.
                val appIds = arg as List<String>?
                var myGroupList: ArrayList<TNPGroupChat>? = NativeApiServices.GroupServer.getMyAllGroupListFromLocal(tmail)

                if (myGroupList == null) {
                    myGroupList = ArrayList<TNPGroupChat>()
                }

                val groupAppIds = ArrayList<String>()

                // The group IDs are the groupTmail of each local group, in list order.
                for (groupChat in myGroupList!!) {
                    val groupTemail = groupChat.groupTmail
                    groupAppIds.add(groupTemail)
                }

                payload.putValue("FirstContactActionkey_installedAppIds", appIds)
                payload.putValue("FirstContactActionkey_groupAppIds", groupAppIds)
                promise.resolve("FirstContactActionaction_getmyapplition", payload)
            }
        }, object : Reject {
            override fun call(arg: Exception) {
                promise.reject("FirstContactActionaction_getmyapplition", -1, "")
            }
        })
    }
}
