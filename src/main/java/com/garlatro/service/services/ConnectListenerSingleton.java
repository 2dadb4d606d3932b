/*
 * Relays connection and login events from the native layer to registered ConnectListener objects
 * through one inner instance, built on first use of the inner class. Its constructor calls
 * NativeApiServices.addConnectionListener, so the first static call here performs that
 * registration. onLoginResp also starts follow-up work on success.
 */
package com.garlatro.service.services;

import com.garlatro.module.utils.TemailPushCallback;
import com.garlatro.service.entitys.CdtpError;

import java.util.ArrayList;
import java.util.List;

public class ConnectListenerSingleton {

    public static void onConnect() {
        ConnectListenerSingletonInner.getInstance().onConnect();
    }

    public static void onDisconnect(CdtpError error) {
        ConnectListenerSingletonInner.getInstance().onDisconnect(error);
    }

    public static void onLoginResp(final String userId, int errCode) {
        ConnectListenerSingletonInner.getInstance().onLoginResp(userId, errCode);
        // Codes 200 and 0 both mean success; listeners are told first, then the sync and push
        // binding run on the same thread. With code 401, only listeners hear of it.
        if (errCode == 200 || errCode == 0) {
            // Catalog 0, the same parameter that TNPushProxy fills from reqSync's catalogId.
            NativeApiServices.syncTemailInfo(userId, 0);
            TemailPushCallback.bindPush(userId);
        }
    }

    public static void onLogoutResp(String userId, int errCode) {
        ConnectListenerSingletonInner.getInstance().onLogoutResp(userId, errCode);
    }

    public static void onServerError(final String userId, final int errCode) {
        ConnectListenerSingletonInner.getInstance().onServerError(userId, errCode);
    }

    public static interface ConnectListener {

        void onConnect();

        void onDisconnect(CdtpError error);

        void onLoginResp(String userId, int errCode);

        void onLogoutResp(String userId, int errCode);

        void onServerError(String userId, int errCode);
    }

    static class ConnectListenerSingletonInner implements ConnectListener {
        private static ConnectListenerSingletonInner instance = new ConnectListenerSingletonInner();

        /**
         * A plain ArrayList, so registering or unregistering from inside a callback while a loop
         * runs throws ConcurrentModificationException.
         */
        private List<ConnectListener> iChatListeners;

        public static ConnectListenerSingletonInner getInstance() {
            return instance;
        }

        private ConnectListenerSingletonInner() {
            iChatListeners = new ArrayList<>();
            // Runs once, when the single instance is created.
            NativeApiServices.addConnectionListener();
        }

        public void addListener(ConnectListener listener) {
            // Deduplicates by equals, so registering the same listener twice still yields one call
            // per event.
            if (!iChatListeners.contains(listener)) {
                iChatListeners.add(listener);
            }
        }

        public void removeListener(ConnectListener listener) {
            iChatListeners.remove(listener);
        }

        @Override
        public void onConnect() {
            for (ConnectListener listener : iChatListeners) {
                listener.onConnect();
            }
        }

        @Override
        public void onDisconnect(CdtpError error) {
            for (ConnectListener listener : iChatListeners) {
                listener.onDisconnect(error);
            }
        }

        @Override
        public void onLoginResp(String userId, int errCode) {
            // An exception from one listener stops the loop, and in onLoginResp it also skips the
            // sync and push binding.
            for (ConnectListener listener : iChatListeners) {
                listener.onLoginResp(userId, errCode);
            }
        }

        @Override
        public void onLogoutResp(String userId, int errCode) {
            for (ConnectListener listener : iChatListeners) {
                listener.onLogoutResp(userId, errCode);
            }
        }

        @Override
        public void onServerError(String userId, int errCode) {
            for (ConnectListener listener : iChatListeners) {
                listener.onServerError(userId, errCode);
            }
        }


    }
}
