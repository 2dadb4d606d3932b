package com.garlatro.search.localsearch;

/**
 * The "emlBody" of a mail message (content type 22) as the search reads it: its "subject" is a
 * JSON list of parts, whose "text" is the subject line shown for the hit.
 */
public class EmlBodyBean {

    public static class SubjectBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
