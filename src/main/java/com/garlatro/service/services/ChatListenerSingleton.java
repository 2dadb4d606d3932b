/*
 * Gives the native layer static entry points for chat events and async results. Event methods
 * forward to one ChatListenerSingletonInner, which calls each IChatListener in a shared
 * copy-on-write list on the calling thread, in registration order. The four onCallBackWith methods
 * skip that list. They fetch a per-request callback from AsyncCallbackManager by error.getId() and
 * pass the error first, then any payload. Each of them therefore needs a non-null error carrying
 * the id the request was registered under.
 */
package com.garlatro.service.services;

import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.listener.IChatListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.async.AsyncCallbackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatListenerSingleton {

    /**
     * Duplicates by equals and null are ignored by the inner addListener.
     */
    public static void addListener(IChatListener listener) {
        ChatListenerSingletonInner.getInstance().addListener(listener);
    }

    public static void removeListener(IChatListener listener) {
        ChatListenerSingletonInner.getInstance().removeListener(listener);
    }

    public static void onSyncTemailInfo(final String userType, final int NotifySyncState, final int PushSyncState, CdtpError error) {
        ChatListenerSingletonInner.getInstance().onSyncTemailInfo(userType, NotifySyncState, PushSyncState, error);
    }

    public static void onSyncSessionList(ArrayList<CTNSession> sessionList,String requestId) {
        ChatListenerSingletonInner.getInstance().onSyncSessionList(sessionList,requestId);
    }

    public static void onSyncBatchSession(ArrayList<CTNSession> sessionList,String requestId) {
        ChatListenerSingletonInner.getInstance().onSyncBatchSession(sessionList,requestId);
    }

    /**
     * Reaches an inner method with an empty body, so no listener hears about a single-session
     * sync.
     */
    public static void onSyncSession(String sessionId) {
        ChatListenerSingletonInner.getInstance().onSyncSession(sessionId);
    }

    public static void onSyncUnreadCount(ArrayList<CTNSession> sessionList) {
        ChatListenerSingletonInner.getInstance().onSyncUnreadCount(sessionList);
    }

    public static void onRecvOfflineMsgs(ArrayList<CTNMessage> msgList) {
        ChatListenerSingletonInner.getInstance().onRecvOfflineMsgs(msgList);
    }

    public static void onRecvMsg(ArrayList<CTNMessage> msgList) {
        ChatListenerSingletonInner.getInstance().onRecvMsg(msgList);
    }

    public static void onMsgRevoked(String sessionId, String msgId) {
        ChatListenerSingletonInner.getInstance().onMsgRevoked(sessionId,msgId);
    }

    public static void onMsgBurned(String sessionId, String msgId) {
        ChatListenerSingletonInner.getInstance().onMsgBurned(sessionId,msgId);
    }

    public static void onRecvMsgAck(CTNMessage message, int ackType) {
        // Forwards the message with its ack type; nothing here filters by type.
        ChatListenerSingletonInner.getInstance().onRecvMsgAck(message,ackType);
    }

    public static void onMsgDeleted(String sessionId, String msgId) {
        ChatListenerSingletonInner.getInstance().onMsgDeleted(sessionId, msgId);
    }

    public static void onSessionArchived(String sessionId, boolean isArchive) {
        // Passes isArchive through, so one event covers both archiving and unarchiving.
        ChatListenerSingletonInner.getInstance().onSessionArchived(sessionId, isArchive);
    }

    public static void onMsgSticked(CTNMessage message, boolean isStick) {
        ChatListenerSingletonInner.getInstance().onMsgSticked(message, isStick);
    }

    public static void onGroupAtMsgCountChanged(String sessionId, int msgCount) {
        ChatListenerSingletonInner.getInstance().onGroupAtMsgCountChanged(sessionId, msgCount);
    }

    public static void onDisturbed(String sessionId, boolean isDisturb) {
        // isDisturb passes through unchanged, so turning the setting on and off both arrive
        // through this call.
        ChatListenerSingletonInner.getInstance().onDisturbed(sessionId, isDisturb);
    }

    public static void onMsgReplyCountUpdated(ArrayList<CTNMessage> messages) {
        // Messages whose reply counts changed are forwarded as one list to every listener.
        ChatListenerSingletonInner.getInstance().onMsgReplyCountUpdated(messages);
    }

    public static void onCallBackWithSessionList(ArrayList<CTNSession> sessionList,CdtpError error) {
        // error.getId() is read before the lookup, so a null error throws NullPointerException
        // here; the callback takes the error before the list.
        AsyncCallbackManager.getInstance().obtain(error.getId()).onCallBackWithSessionList(error,sessionList);
    }

    public static void onCallBackWithMessageList(ArrayList<CTNMessage> messages, CdtpError error) {
        AsyncCallbackManager.getInstance().obtain(error.getId()).onCallBackWithMessageList(error,messages);
    }

    public static void onCallBackWithNothing(CdtpError error) {
        // Same lookup by error id, for requests whose result is only the error itself.
        AsyncCallbackManager.getInstance().obtain(error.getId()).onCallBackWithNothing(error);
    }

    public static void onCallBackWithBool(CdtpError error,boolean flag) {
        // The callback receives error then flag, the same order as this method's parameters.
        AsyncCallbackManager.getInstance().obtain(error.getId()).onCallBackWithBool(error,flag);
    }

    /**
     * Listeners are kept in a static copy-on-write list walked with for-each. Adding or removing a
     * listener during a dispatch does not affect the dispatch already in progress.
     */
    static class ChatListenerSingletonInner implements IChatListener {

        /**
         * Iteration order is registration order, so earlier-registered listeners always hear an
         * event first.
         */
        private static List<IChatListener> iChatListeners = new CopyOnWriteArrayList<>();

        public static ChatListenerSingletonInner getInstance() {
            return instance;
        }

        /**
         * Set during class initialization after iChatListeners, and the constructor does no work,
         * so getInstance returns a ready instance.
         */
        private static ChatListenerSingletonInner instance = new ChatListenerSingletonInner();

        private ChatListenerSingletonInner() {

        }


        public void addListener(IChatListener listener) {
            // contains compares with equals, so an equal listener already present blocks the add;
            // a null listener is never stored, since contains(null) just returns false and the
            // null test then fails.
            if (!iChatListeners.contains(listener) && null != listener) {
                iChatListeners.add(listener);
            }
        }

        public void removeListener(IChatListener listener) {
            // Removes the first equal entry; an unregistered listener leaves the list unchanged.
            iChatListeners.remove(listener);
        }

        @Override
        public void onSyncTemailInfo(final String userType, final int NotifySyncState, final int PushSyncState, CdtpError cdtpError) {
            // If a listener throws, the exception leaves the loop and later listeners miss the
            // event; this holds for each loop in this class.
            for (IChatListener listener : iChatListeners) {
                if (null != listener) {
                    listener.onSyncTemailInfo(userType, NotifySyncState, PushSyncState, cdtpError);
                }
            }
        }

        @Override
        public void onSyncSessionList(ArrayList<CTNSession> sessionList,String requestId) {
            for (IChatListener listener : iChatListeners) {
                // All listeners receive the same list object, so a listener that modifies it
                // changes what later listeners see.
                listener.onSyncSessionList(sessionList,requestId);
            }
        }

        @Override
        public void onSyncBatchSession(ArrayList<CTNSession> sessionList,String requestId) {
            for (IChatListener listener : iChatListeners) {
                listener.onSyncBatchSession(sessionList,requestId);
            }
        }

        @Override
        public void onSyncSession(String sessionId) {

        }

        @Override
        public void onSyncUnreadCount(ArrayList<CTNSession> sessionList) {
            for (IChatListener listener : iChatListeners) {
                listener.onSyncUnreadCount(sessionList);
            }
        }

        @Override
        public void onRecvOfflineMsgs(ArrayList<CTNMessage> msgList) {
            for (IChatListener listener : iChatListeners) {
                // An offline batch is handed over as one list, so each listener gets the whole
                // batch in a single call.
                listener.onRecvOfflineMsgs(msgList);
            }
        }

        @Override
        public void onRecvMsg(ArrayList<CTNMessage> msgList) {
            for (IChatListener listener : iChatListeners) {
                // Online messages come as a list too, so even one message is delivered inside an
                // ArrayList.
                listener.onRecvMsg(msgList);
            }
        }

        @Override
        public void onMsgRevoked(String sessionId, String msgId) {
            for (IChatListener listener : iChatListeners) {
                listener.onMsgRevoked(sessionId,msgId);
            }
        }

        @Override
        public void onMsgBurned(String sessionId, String msgId) {
            for (IChatListener listener : iChatListeners) {
                listener.onMsgBurned(sessionId,msgId);
            }
        }

        @Override
        public void onRecvMsgAck(CTNMessage message, int type) {
            for (IChatListener listener : iChatListeners) {
                // type is the ack type from the static onRecvMsgAck, forwarded unchanged.
                listener.onRecvMsgAck(message, type);
            }
        }

        @Override
        public void onMsgDeleted(String sessionId, String msgId) {
            for (IChatListener listener : iChatListeners) {
                listener.onMsgDeleted(sessionId, msgId);
            }
        }

        @Override
        public void onSessionArchived(String sessionId, boolean isArchive) {
            for (IChatListener listener : iChatListeners) {
                listener.onSessionArchived(sessionId, isArchive);
            }
        }

        @Override
        public void onMsgSticked(CTNMessage message, boolean isStick) {
            for (IChatListener listener : iChatListeners) {
                listener.onMsgSticked(message, isStick);
            }
        }

        @Override
        public void onGroupAtMsgCountChanged(String sessionId, int msgCount) {
            for (IChatListener listener : iChatListeners) {
                // msgCount is the count supplied by the caller, forwarded as is, not a delta
                // computed here.
                listener.onGroupAtMsgCountChanged(sessionId, msgCount);
            }
        }

        @Override
        public void onDisturbed(String sessionId, boolean isDisturb) {
            for (IChatListener listener : iChatListeners) {
                if (null != listener) {
                    listener.onDisturbed(sessionId, isDisturb);
                }
            }
        }

        @Override
        public void onMsgReplyCountUpdated(ArrayList<CTNMessage> messages) {
            for (IChatListener listener : iChatListeners) {
                if (null != listener) {
                    listener.onMsgReplyCountUpdated(messages);
                }
            }
        }
    }

}
