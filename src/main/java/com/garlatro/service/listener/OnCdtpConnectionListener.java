package com.garlatro.service.listener;

import com.prinoren.annotation.mq.Key;
import com.prinoren.annotation.mq.Topic;

/**
 * Connection events of the SDK link. A listener overrides the events it wants; the same interface
 * declares the "OnCdtpConnectionTopic" topics under which the events are published to the
 * subscribers of the topic bus.
 */
public interface OnCdtpConnectionListener {

    @Topic("OnCdtpConnectionTopic.onConnect")
    default void onConnect() {
    }

    @Topic("OnCdtpConnectionTopic.onDisconnect")
    default void onDisconnect(@Key("code") int code, @Key("desc") String desc) {
    }

    /** errorCode 200 (or 0) is a successful login. */
    @Topic("OnCdtpConnectionTopic.onLoginResp")
    default void onLoginResp(@Key("temail") String temail, @Key("code") int errorCode) {
    }

    @Topic("OnCdtpConnectionTopic.onLogoutResp")
    default void onLogoutResp(@Key("temail") String temail, @Key("code") int errorCode) {
    }
}
