package com.garlatro.contact.base.configs;

/**
 * Routes that the contact list's header entries and the scan button open. The "params" query
 * carries the entry's parameters as JSON.
 */
public class ContactConfig {

    public static final String OPEN_MAIL_GROUP_URL_PRE = "toon://tcontactProvider/openMailGroup?params=";

    public static final String OPEN_SOURCE_URL_PRE = "toon://tcontactProvider/openSourceContact?params=";

    public static final String SELECT_SOURCE_URL_PRE = "toon://tcontactProvider/selectSourceContact?params=";

    public static final String SELECT_GROUP_URL_PRE = "tmail://message/checkChatGroup?params=";

    public static final String GET_MOBILE_CONTACT_URL_PRE = "toon://tcontactProvider/getMobileContact";

    public static final String SCAN_ADD_CONTACT_URL = "toon://tcontactProvider/dealScanResult";
}
