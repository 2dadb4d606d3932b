/*
 * Builds the feedback request through setters only. attachments is a list of AttachmentBean, each
 * wrapping one picture address string.
 */
package com.syvero.presetting.bean;

import java.util.List;

/**
 * Feedback post: issue type and text, the phone type and the uploaded pictures' addresses.
 */
public class TNPUserFeedBackInput {
    private String phoneType;
    private String issueType;
    private String issueDescripition;
    private List<AttachmentBean> attachments;

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setIssueDescripition(String issueDescripition) {
        this.issueDescripition = issueDescripition;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this object.
     */
    public void setAttachments(List<AttachmentBean> attachments) {
        this.attachments = attachments;
    }

    /**
     * Static, so an attachment can be created on its own without a feedback object.
     */
    public static class AttachmentBean {
        private String attachment;

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }
    }
}
