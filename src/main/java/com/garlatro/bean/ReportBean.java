package com.garlatro.bean;

import com.garlatro.bean.chat.ChatReportWord;

import java.util.List;

/**
 * A report of a chat, handed back as JSON: the reported messages and the reported address (a
 * single chat) or group.
 */
public class ReportBean {

    private List<ChatReportWord> words;
    private String tmail;
    private String groupTmail;

    public void setWords(List<ChatReportWord> words) {
        this.words = words;
    }

    public void setTmail(String tmail) {
        this.tmail = tmail;
    }

    public void setGroupTmail(String groupTmail) {
        this.groupTmail = groupTmail;
    }
}
