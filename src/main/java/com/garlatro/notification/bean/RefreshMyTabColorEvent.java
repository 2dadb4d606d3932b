package com.garlatro.notification.bean;

/**
 * RxBus event: the theme changed, the tab's icon and title colours are to be applied again.
 */
public class RefreshMyTabColorEvent {
}
