package com.garlatro.contact.bean;

/**
 * Sent on RxBus when the contacts changed, so that the contact list reloads.
 */
public class NotificationContactoPeration {
}
