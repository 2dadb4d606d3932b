package com.garlatro.module.bean;

/**
 * RxBus event: the session tab's badge was burst, the session list is to be refreshed.
 */
public class RefreshSessionViewEvent {
}
