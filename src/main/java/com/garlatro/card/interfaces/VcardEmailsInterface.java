package com.garlatro.card.interfaces;

/**
 * Edits of the extra email rows of the card form, by row name.
 */
public interface VcardEmailsInterface {

    void setEmails(String name, String value);

    void delEmails(String name);
}
