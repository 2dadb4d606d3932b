/*
 * Holds one address-book contact as plain fields with getters and setters. It does no parsing or
 * checking, so the comma-joined emails and phone numbers stay single texts here.
 */
package com.garlatro.contact.bean;

/**
 * A contact of the phone's address book. Emails and phone numbers are each one text, joined by
 * ",".
 */
public class AddressBookInfo {

    private String contactId;
    private String name;
    private String emails;
    private String phoneNumbers;
    /**
     * getPhoto returns the array held here, so a caller's change to the bytes changes this object
     * too.
     */
    private byte[] photo;
    private String avatar;
    /**
     * company, department, position, websites and address have no setters in this class, so they
     * stay null on an object filled only through the setters shown.
     */
    private String company;
    private String department;
    private String position;
    private String websites;
    private String address;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getWebsites() {
        return websites;
    }

    public String getAddress() {
        return address;
    }
}
