/*
 * Loads what the join-by-scanned-code screen shows, and sends the join request. Both public
 * methods run inside TaskDispatcher.exec and report only through postValue, so observers get
 * results on the main thread. initData fills the tmail list, the preselected tmail and the group
 * name. applyToGroup posts one status code to applySuccess, where ERROR_NO_ERROR also covers a
 * user who has already joined.
 */
package com.garlatro.discuss

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils

import com.garlatro.bean.chat.TNPGroupChatMember
import com.garlatro.global.GlobalConstant
import com.garlatro.global.SingleLiveEvent
import com.garlatro.module.TmailInitManager
import com.garlatro.service.chat.ContactManager
import com.garlatro.service.chat.GroupChatManager
import com.garlatro.service.entitys.CdtpError
import com.syvero.tdispatcher.TaskDispatcher

class ScanDGroupJoinViewModel : ViewModel() {

    var joinTmails = MutableLiveData<List<String>>() //Tmail List
    var curTmails = MutableLiveData<String>()        //当前mytmail
    var membersCount = MutableLiveData<Int>()         //当前群人数
    var groupName = MutableLiveData<String>()        //群名称
    var applySuccess: SingleLiveEvent<Int> = SingleLiveEvent() //申请群接口状态码

    /**
     * 1、获取我的tmail列表
     * 2、获取群名称
     */
    fun initData(groupTmail: String) {
        TaskDispatcher.exec {
            // The local list shadows the joinTmails field, hence the qualified this@ reference
            // below; an empty list posts nothing, so every field stays unset.
            var joinTmails = TmailInitManager().temails
            if (joinTmails.size > 0) {
                joinTmails.let {
                    this@ScanDGroupJoinViewModel.joinTmails.postValue(it)
                    // The first tmail is preselected and is also the one used to query the group
                    // below.
                    curTmails.postValue(it[0])
                }
                // The D prefix is tested before the C prefix, so a tmail matching both gets 4; any
                // other tmail gets 5.
                var groupType = when {
                    GlobalConstant.isStartWithDDot(groupTmail) -> 4
                    GlobalConstant.isStartWithCDot(groupTmail) -> 1
                    else -> 5
                }
                val groupInfo = GroupChatManager.getInstance().getGroupInfoFromServer(joinTmails[0], groupTmail, groupType, -3)
                // A null server reply posts an empty name rather than leaving groupName unset.
                val name = groupInfo?.groupName ?: ""
                groupName.postValue(name)
            }
        }
    }

    fun applyToGroup(applyTmail: String, groupTmail: String, jBarcodeTemail: String, timestamp: Long) {
        TaskDispatcher.exec {
            applySuccess.postValue(innerApplyToGroup(applyTmail, groupTmail, jBarcodeTemail, "", timestamp))
        }
    }

    private fun innerApplyToGroup(applyTmail: String, groupTmail: String, jTmail: String, jbarcodeName: String, timestamp: Long): Int {
        // An existing membership returns ERROR_NO_ERROR without calling the server.
        if (isJoinedGroup(applyTmail, groupTmail)) {
            return CdtpError.ErrorCode.ERROR_NO_ERROR
        }
        val member = TNPGroupChatMember().also {
            it.setMemberTmail(applyTmail)
            val cacheableCard = ContactManager.getInstance().getDefaultCard(applyTmail, false)
            it.setTitle(cacheableCard.getName())
        }
        val members: ArrayList<TNPGroupChatMember> = arrayListOf<TNPGroupChatMember>(member)
        val inviteResult = GroupChatManager.getInstance().inviteUsersToGroupByBarCode(applyTmail, groupTmail, members, jTmail, jbarcodeName, timestamp)
        // A null invite result is also reported as ERROR_NO_ERROR.
        return inviteResult?.errorCode ?: CdtpError.ErrorCode.ERROR_NO_ERROR
    }

    /**
     * 判断当前用户是否已加群
     */
    private fun isJoinedGroup(applyTmail: String, groupTmail: String): Boolean {
        // Empty input counts as not joined, so the invite request is still sent.
        if (TextUtils.isEmpty(applyTmail) || TextUtils.isEmpty(groupTmail)) {
            return false
        }
        return GroupChatManager.getInstance().isMyJoinedGroup(applyTmail, groupTmail)
    }
}
