package com.garlatro.service.services;

import android.text.TextUtils;

import com.garlatro.bean.UserSpaceBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearch;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpConfig;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpContactSearchBean;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpGroupSearchResult;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CdtpTopicParticipants;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.listener.IChatListener;
import com.garlatro.service.listener.IContactListener;
import com.garlatro.service.listener.IGroupListener;
import com.garlatro.service.listener.OnCdtpConnectionListener;
import com.garlatro.service.listener.TopicListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.async.AsyncCallbackAdapter;
import com.garlatro.service.services.async.AsyncCallbackManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinoren.mq.LegoTopicProviders;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the Java face of the native messaging SDK and the server it talks to (neither is
 * available). It keeps, in this process, what the server and the SDK's store keep: accounts with
 * their activation and login state, the link, messages and sessions, contacts, cards, phone
 * contacts, private settings, groups, topics and files, and it answers through the same callbacks
 * the native side uses (ConnectListenerSingleton, ChatListenerSingleton, the connection topics,
 * IGroupListener, TopicListener, ContactListenerSingleton). Messages sent to an address that is
 * logged in on this device are delivered to it; to one registered here but logged out they wait
 * until it logs in. An address logged in on another device (loginElsewhere: a -Dpeers address that the
 * start command plays) gets its own answers there, not on this device. Crypto is in SdkCrypto, vCard
 * text in SdkVCard.
 */
public final class NativeApiServices {

    /** Domains the stand-in server registers addresses in without activation. */
    private static final String[] PUBLIC_DOMAINS = {"mail.example"};
    /** Organisation domains: a new address there needs an activation code (answer 412). */
    private static final String[] ORG_DOMAINS = {"org.example"};
    /** Space each account has on the media bank, in bytes. */
    private static final long USER_SPACE = 5L * 1024 * 1024 * 1024;

    static final int OK = CdtpError.ErrorCode.ERROR_NO_ERROR;
    static final int LOGIN_OK = 200;
    static final int BAD_REQUEST = 400;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int TAKEN = 409;
    static final int NEEDS_ACTIVATION = 412;
    static final int BAD_FORMAT = 416;
    static final int NOT_LOGGED_IN = 401;
    static final int BLOCKED = 461;
    static final int NOT_GROUP_MEMBER = 455;
    static final int GROUP_GONE = 552;

    private static final Pattern TEMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Gson GSON = new Gson();
    private static final Object S = new Object();
    private static final Random RANDOM = new Random();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();

    /** An address the server knows. */
    private static final class Account {
        final String temail;
        boolean activated;
        String activationCode;
        boolean loggedIn;
        boolean dbReady;
        /** Logged in on another device. */
        boolean elsewhere;
        String pushId;
        String publicKey;
        String privateKey;
        final Map<String, String> settings = new HashMap<>();
        final List<CdtpCard> cards = new ArrayList<>();
        int nextCardId = 1;
        final Map<String, CdtpContact> contacts = new LinkedHashMap<>();
        final List<CTNMessage> waiting = new ArrayList<>();

        Account(String temail) {
            this.temail = temail;
        }
    }

    /** A session with its messages, oldest first. */
    private static final class SessionRec {
        final CTNSession session;
        final List<CTNMessage> messages = new ArrayList<>();
        long nextSeq = 1;
        boolean entered;
        String lastReadMsgId;

        SessionRec(CTNSession session) {
            this.session = session;
        }
    }

    private static final class GroupRec {
        TNPGroupChat info;
        final Map<String, TNPGroupChatMember> members = new LinkedHashMap<>();
        final Map<String, TNPGroupChatMember> inviting = new LinkedHashMap<>();
        final Map<String, TNPGroupChatMember> applying = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
        String owner;
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, SessionRec> SESSIONS = new LinkedHashMap<>();
    private static final Map<String, GroupRec> GROUPS = new LinkedHashMap<>();
    private static final List<CdtpContact> PHONE_CONTACTS = new ArrayList<>();
    private static final Map<String, List<CdtpConfig>> USER_CONFIGS = new HashMap<>();
    private static final List<OnCdtpConnectionListener> CONNECTION_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<IGroupListener> GROUP_LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean connected;
    private static boolean nativeConnectionListener;
    private static boolean foreground = true;
    private static int networkType = 1;
    private static String dnsHttp;
    private static String dnsHttps;

    private NativeApiServices() {
    }

    // ------------------------------------------------------------------ helpers

    private static CdtpError ok() {
        return new CdtpError(OK);
    }

    private static CdtpError error(int code, String description) {
        return new CdtpError(code, description);
    }

    static boolean isTemail(String temail) {
        return temail != null && TEMAIL.matcher(temail).matches();
    }

    private static String domainOf(String temail) {
        int at = temail == null ? -1 : temail.lastIndexOf('@');
        return at < 0 ? "" : temail.substring(at + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean contains(String[] domains, String domain) {
        for (String d : domains) {
            if (d.equalsIgnoreCase(domain)) {
                return true;
            }
        }
        return false;
    }

    private static Account account(String temail) {
        return temail == null ? null : ACCOUNTS.get(temail.toLowerCase(Locale.ROOT));
    }

    /** The account a request is made for; created (not yet registered on the server) on demand. */
    private static Account own(String temail) {
        Account a = account(temail);
        if (a == null) {
            a = new Account(temail.toLowerCase(Locale.ROOT));
            ACCOUNTS.put(a.temail, a);
        }
        return a;
    }

    /** Whether someone on another device registered the address (-Dpeers=ADDR,...). */
    private static boolean isPeer(String temail) {
        return ("," + System.getProperty("peers", "") + ",").contains("," + temail + ",");
    }

    private static boolean isLoggedIn(String temail) {
        Account a = account(temail);
        return a != null && a.loggedIn;
    }

    static String sessionId(String myTemail, String talkerTemail) {
        return myTemail + ":" + talkerTemail;
    }

    private static String myOf(String sessionId) {
        int i = sessionId == null ? -1 : sessionId.indexOf(':');
        return i < 0 ? sessionId : sessionId.substring(0, i);
    }

    private static String talkerOf(String sessionId) {
        int i = sessionId == null ? -1 : sessionId.indexOf(':');
        return i < 0 ? "" : sessionId.substring(i + 1);
    }

    private static boolean matches(String value, String keyword) {
        return value != null && keyword != null && value.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T bean) {
        return bean == null ? null : (T) GSON.fromJson(GSON.toJson(bean), bean.getClass());
    }

    private static CTNMessage copy(CTNMessage message) {
        return message == null ? null : new CTNMessage(message);
    }

    private static ArrayList<CTNMessage> copies(List<CTNMessage> messages) {
        ArrayList<CTNMessage> out = new ArrayList<>();
        for (CTNMessage m : messages) {
            out.add(copy(m));
        }
        return out;
    }

    // ------------------------------------------------------------------ sessions and messages (in S)

    /** The session of a message as the store files it: myTmail:talkerTmail of the message's owner. */
    private static String sessionOf(CTNMessage m) {
        if (!TextUtils.isEmpty(m.getSessionId())) {
            return m.getSessionId();
        }
        String my = m.getMyTmail();
        String talker = m.getTalkerTmail();
        if (TextUtils.isEmpty(my)) {
            my = m.isMyMsg() > 0 ? m.getFrom() : m.getTo();
        }
        if (TextUtils.isEmpty(talker)) {
            talker = m.isMyMsg() > 0 ? m.getTo() : m.getFrom();
        }
        return sessionId(my, talker);
    }

    private static SessionRec sessionRec(String sessionId, int chatType) {
        SessionRec rec = SESSIONS.get(sessionId);
        if (rec == null) {
            CTNSession s = new CTNSession();
            s.setSessionId(sessionId);
            s.setMyTmail(myOf(sessionId));
            s.setTalkerTmail(talkerOf(sessionId));
            s.setType(chatType);
            s.setStatus(1);
            GroupRec group = GROUPS.get(s.getTalkerTmail());
            if (group != null) {
                s.setTitle(group.info.getGroupName());
            } else {
                Account mine = account(s.getMyTmail());
                CdtpContact contact = mine == null ? null : mine.contacts.get(s.getTalkerTmail());
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    s.setTitle(contact.getName());
                } else if (mine != null && ACCOUNTS.containsKey(s.getMyTmail()) && contact == null && chatType == 0
                        && !s.getMyTmail().equals(s.getTalkerTmail())) {
                    // a talker that is not among my contacts is new to me
                    s.setStatus(1024);
                }
                if (TextUtils.isEmpty(s.getTitle())) {
                    s.setTitle(s.getTalkerTmail());
                }
            }
            rec = new SessionRec(s);
            SESSIONS.put(sessionId, rec);
        }
        return rec;
    }

    /** A topic's session is titled by the topic and lists its receivers. */
    private static void topicSent(CTNSession session, CTNMessage copy) {
        String title = GSON.fromJson(copy.getContent(), JsonObject.class).get("title").getAsString();
        session.setTitle(title);
        List<CdtpContact> receivers = session.getTopicParticipantsList() == null
                ? new ArrayList<CdtpContact>() : session.getTopicParticipantsList();
        for (CdtpContact known : receivers) {
            if (known.getTemail().equals(copy.getTo())) {
                return;
            }
        }
        CdtpContact receiver = new CdtpContact();
        receiver.setTemail(copy.getTo());
        receiver.setMyTemail(session.getMyTmail());
        receivers.add(receiver);
        session.setTopicParticipantsList(receivers);
    }

    private static int indexOf(SessionRec rec, String msgId) {
        for (int i = 0; i < rec.messages.size(); i++) {
            if (TextUtils.equals(rec.messages.get(i).getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Files a message in its session: a new one gets the next seqId and moves the session's last
     * message; a known msgId is replaced. An incoming message counts as unread unless the session is
     * open. Returns the stored message.
     */
    private static CTNMessage store(CTNMessage message) {
        String sid = sessionOf(message);
        SessionRec rec = sessionRec(sid, message.getType());
        CTNMessage m = copy(message);
        m.setSessionId(sid);
        m.setMyTmail(myOf(sid));
        m.setTalkerTmail(talkerOf(sid));
        int index = indexOf(rec, m.getMsgId());
        if (index >= 0) {
            m.setSeqId(rec.messages.get(index).getSeqId());
            rec.messages.set(index, m);
        } else {
            m.setSeqId(rec.nextSeq++);
            if (m.getTimestamp() == 0) {
                m.setTimestamp(System.currentTimeMillis());
            }
            rec.messages.add(m);
            if (m.isMyMsg() == 0 && TextUtils.isEmpty(m.getParentMsgId())) {
                if (!rec.entered) {
                    rec.session.setUnreadCount(rec.session.getUnreadCount() + 1);
                    String my = rec.session.getMyTmail();
                    if (m.getAtType() == 1 || matches(m.getAtTemails(), my)) {
                        rec.session.setGroupAtMsgCount(rec.session.getGroupAtMsgCount() + 1);
                    }
                } else {
                    rec.lastReadMsgId = m.getMsgId();
                }
            }
        }
        CTNMessage last = rec.messages.get(rec.messages.size() - 1);
        if (TextUtils.equals(last.getMsgId(), m.getMsgId()) && TextUtils.isEmpty(m.getParentMsgId())) {
            CTNSession s = rec.session;
            s.setLastMsgId(m.getMsgId());
            s.setLastMsgContent(m.getContent());
            s.setLastMsgContentType(m.getContentType());
            s.setLastMsgSendStatus(m.getSendStatus());
            s.setLastTime(m.getTimestamp());
            s.setSortTime(m.getTimestamp());
            s.setArchived(false);
        }
        if (rec.session.getType() == 2 && TextUtils.isEmpty(m.getParentMsgId()) && m.isMyMsg() > 0) {
            topicSent(rec.session, m); // the sender's own topic session: one copy a receiver
        }
        if (!TextUtils.isEmpty(m.getParentMsgId())) {
            CTNMessage parent = findMessage(sid, m.getParentMsgId());
            if (parent != null && index < 0) {
                parent.setReplyCount(parent.getReplyCount() + 1);
                if (m.isMyMsg() == 0) {
                    parent.setUnreadReplyCount(parent.getUnreadReplyCount() + 1);
                }
            }
        }
        return m;
    }

    /** A stored message by session (or, failing that, account or anywhere) and id. */
    private static CTNMessage findMessage(String key, String msgId) {
        SessionRec rec = SESSIONS.get(key);
        if (rec != null) {
            int i = indexOf(rec, msgId);
            if (i >= 0) {
                return rec.messages.get(i);
            }
        }
        CTNMessage anywhere = null;
        for (SessionRec r : SESSIONS.values()) {
            int i = indexOf(r, msgId);
            if (i >= 0) {
                if (TextUtils.equals(r.session.getMyTmail(), key)) {
                    return r.messages.get(i);
                }
                if (anywhere == null) {
                    anywhere = r.messages.get(i);
                }
            }
        }
        return anywhere;
    }

    /**
     * The page of count messages before startMsgId (the newest when empty), in asc or desc order;
     * desc from a startMsgId pages the other way, to the messages after it.
     */
    private static List<CTNMessage> page(List<CTNMessage> all, String startMsgId, int count, boolean asc) {
        int end = all.size();
        if (!TextUtils.isEmpty(startMsgId)) {
            end = -1;
            for (int i = 0; i < all.size(); i++) {
                if (TextUtils.equals(all.get(i).getMsgId(), startMsgId)) {
                    end = i;
                }
            }
            if (end < 0) {
                return new ArrayList<>();
            }
            if (!asc) { // the messages after startMsgId, oldest first
                return copies(all.subList(end + 1, count <= 0 ? all.size() : Math.min(all.size(), end + 1 + count)));
            }
        }
        int start = count <= 0 ? 0 : Math.max(0, end - count);
        ArrayList<CTNMessage> out = copies(all.subList(start, end));
        if (!asc) {
            Collections.reverse(out);
        }
        return out;
    }

    private static List<CTNSession> sessionsOf(List<String> temails) {
        List<CTNSession> out = new ArrayList<>();
        synchronized (S) {
            for (SessionRec rec : SESSIONS.values()) {
                if (temails.contains(rec.session.getMyTmail())) {
                    out.add(copy(rec.session));
                }
            }
        }
        Collections.sort(out, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getSortTime(), a.getSortTime());
        });
        return out;
    }

    /** Merges the JSON object patch into the JSON object text base. */
    private static String merge(String base, String patch) {
        JsonObject out = new JsonObject();
        try {
            if (!TextUtils.isEmpty(base)) {
                out = JsonParser.parseString(base).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            out = new JsonObject();
        }
        if (!TextUtils.isEmpty(patch)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(patch).getAsJsonObject().entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ the link

    private static OnCdtpConnectionListener topics() {
        return LegoTopicProviders.get(OnCdtpConnectionListener.class);
    }

    private static void fireConnect() {
        ConnectListenerSingleton.onConnect();
        for (OnCdtpConnectionListener l : CONNECTION_LISTENERS) {
            l.onConnect();
        }
        topics().onConnect();
    }

    private static void fireLogin(String temail, int code) {
        ConnectListenerSingleton.onLoginResp(temail, code);
        for (OnCdtpConnectionListener l : CONNECTION_LISTENERS) {
            l.onLoginResp(temail, code);
        }
        topics().onLoginResp(temail, code);
    }

    /**
     * Logs an address in on the link: it must be registered and activated (else 404 / 412). The
     * answer comes as the native side gives it: onConnect for the first login, then onLoginResp
     * (200 on success) to ConnectListenerSingleton, the connection listeners and the
     * OnCdtpConnectionTopic topics; messages that waited for the address follow as offline ones.
     */
    public static void login(String temail) {
        int code;
        boolean firstConnect = false;
        ArrayList<CTNMessage> waiting = new ArrayList<>();
        synchronized (S) {
            Account a = account(temail);
            if (a == null || a.publicKey == null) {
                code = NOT_FOUND;
            } else if (!a.activated) {
                code = NEEDS_ACTIVATION;
            } else {
                code = LOGIN_OK;
                a.loggedIn = true;
                firstConnect = !connected;
                connected = true;
                for (CTNMessage m : a.waiting) {
                    waiting.add(copy(store(m)));
                }
                a.waiting.clear();
            }
        }
        if (firstConnect) {
            fireConnect();
        }
        fireLogin(temail, code);
        if (!waiting.isEmpty()) {
            ChatListenerSingleton.onRecvOfflineMsgs(waiting);
        }
    }

    /** The address logs in on another device: messages that waited for it go there. */
    public static void loginElsewhere(String temail) {
        synchronized (S) {
            Account a = own(temail);
            a.elsewhere = true;
            a.loggedIn = true;
            ContactServer.defaultCard(a); // the app there makes its default card at login
            for (CTNMessage m : a.waiting) {
                store(m);
            }
            a.waiting.clear();
        }
    }

    public static CdtpError logout(String temail) {
        boolean wasIn;
        synchronized (S) {
            Account a = account(temail);
            wasIn = a != null && a.loggedIn;
            if (wasIn) {
                a.loggedIn = false;
            }
        }
        if (!wasIn) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        ConnectListenerSingleton.onLogoutResp(temail, OK);
        for (OnCdtpConnectionListener l : CONNECTION_LISTENERS) {
            l.onLogoutResp(temail, OK);
        }
        topics().onLogoutResp(temail, OK);
        return ok();
    }

    public static boolean linkIsLoggedIn(String temail) {
        synchronized (S) {
            return connected && networkType != 0 && isLoggedIn(temail);
        }
    }

    public static void linkSetForegroundType(boolean foreground) {
        NativeApiServices.foreground = foreground;
    }

    /** 0 means no network: the link drops and everyone is told; another type brings it up again. */
    public static void linkSetNetworkType(int netType) {
        boolean drop;
        synchronized (S) {
            drop = connected && netType == 0;
            networkType = netType;
            if (drop) {
                connected = false;
            }
        }
        if (drop) {
            CdtpError error = error(-1, "network lost");
            ConnectListenerSingleton.onDisconnect(error);
            for (OnCdtpConnectionListener l : CONNECTION_LISTENERS) {
                l.onDisconnect(-1, "network lost");
            }
            topics().onDisconnect(-1, "network lost");
        } else if (netType != 0) {
            linkTryConnect("");
        }
    }

    /** Reconnects the link when there is a network and someone is logged in. */
    public static void linkTryConnect(String temail) {
        boolean reconnect;
        synchronized (S) {
            boolean anyone = false;
            for (Account a : ACCOUNTS.values()) {
                anyone |= a.loggedIn;
            }
            reconnect = !connected && networkType != 0 && anyone;
            if (reconnect) {
                connected = true;
            }
        }
        if (reconnect) {
            fireConnect();
        }
    }

    public static void loadSmartDns(String httpDomain, String httpsDomain) {
        dnsHttp = httpDomain;
        dnsHttps = httpsDomain;
    }

    /** Opens the store of an address on this device. */
    public static void initDB(String temail) {
        synchronized (S) {
            if (!TextUtils.isEmpty(temail)) {
                own(temail).dbReady = true;
            }
        }
    }

    /**
     * Registers an address: 416 bad format, 403 a domain the server does not serve, 409 taken; an
     * organisation domain answers 412 until the address is activated (the code goes out by mail).
     */
    public static CdtpError registerTemail(String temail) {
        CdtpError check = ContactServer.preRegisterTemail(temail);
        if (check.getErrorCode() != OK && check.getErrorCode() != NEEDS_ACTIVATION) {
            return check;
        }
        synchronized (S) {
            Account a = own(temail);
            if (a.publicKey == null) {
                String[] pair = SdkCrypto.sm2GenerateKey().split("_");
                a.publicKey = pair[0];
                a.privateKey = pair[1];
            }
            if (check.getErrorCode() == NEEDS_ACTIVATION) {
                if (a.activationCode == null) {
                    // the code the organisation hands its member: one its administrator set (-Dactivation.code) or a new one
                    a.activationCode = System.getProperty("activation.code",
                            String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
                    android.util.Log.i("NativeApiServices", "activation code for " + a.temail + ": " + a.activationCode);
                }
                return error(NEEDS_ACTIVATION, "activation needed");
            }
            a.activated = true;
            return ok();
        }
    }

    /** Sync of an account after login: its sessions and unread counts, then the steps 3, 4 and 5. */
    public static void syncTemailInfo(String temail, int type) {
        ArrayList<CTNSession> sessions = new ArrayList<>(sessionsOf(Collections.singletonList(temail)));
        ChatListenerSingleton.onSyncSessionList(sessions, temail);
        ChatListenerSingleton.onSyncUnreadCount(sessions);
        for (int step = 1; step <= 3; step++) {
            ChatListenerSingleton.onSyncTemailInfo(temail, step, step + 2, ok());
        }
    }

    public static void addConnectionListener() {
        nativeConnectionListener = true;
    }

    public static void addConnectionListener(OnCdtpConnectionListener listener) {
        if (listener != null && !CONNECTION_LISTENERS.contains(listener)) {
            CONNECTION_LISTENERS.add(listener);
        }
    }

    public static void removeConnectionListener(OnCdtpConnectionListener listener) {
        CONNECTION_LISTENERS.remove(listener);
    }

    // ------------------------------------------------------------------ chat

    public static final class ChatServer {

        public static void addListener(IChatListener listener) {
            ChatListenerSingleton.addListener(listener);
        }

        public static void removeListener(IChatListener listener) {
            ChatListenerSingleton.removeListener(listener);
        }

        public static boolean linkIsLoggedIn(String temail) {
            return NativeApiServices.linkIsLoggedIn(temail);
        }

        public static CdtpError saveMessage(CTNMessage message, int flag) {
            if (message == null || TextUtils.isEmpty(message.getMsgId())) {
                return error(BAD_REQUEST, "no message");
            }
            synchronized (S) {
                store(message);
            }
            return ok();
        }

        /**
         * Sends a message of its sender (from / myTmail): it is stored and sent, acked to the
         * sender (onRecvMsgAck, 0 when it went out) and delivered to the recipients: the talker, or
         * the other members of a group (chat types 1, 4, 5). A recipient logged in on this device
         * gets it at once (onRecvMsg), one registered here but logged out when it logs in.
         */
        public static CdtpError sendMessage(CTNMessage message) {
            if (message == null) {
                return error(BAD_REQUEST, "no message");
            }
            String sender = !TextUtils.isEmpty(message.getMyTmail()) ? message.getMyTmail() : message.getFrom();
            String talker = !TextUtils.isEmpty(message.getTalkerTmail()) ? message.getTalkerTmail() : message.getTo();
            int code = OK;
            CTNMessage sent;
            boolean here;
            List<String> recipients = new ArrayList<>();
            synchronized (S) {
                here = account(sender) == null || !account(sender).elsewhere;
                CTNMessage outgoing = copy(message);
                outgoing.setFrom(sender);
                outgoing.setTo(talker);
                outgoing.setMyTmail(sender);
                outgoing.setTalkerTmail(talker);
                outgoing.setIsMyself(1);
                if (TextUtils.isEmpty(outgoing.getSessionId())) {
                    outgoing.setSessionId(sessionId(sender, talker));
                }
                GroupRec group = GROUPS.get(talker);
                if (here ? !linkIsLoggedIn(sender) : !isLoggedIn(sender)) { // on this device it goes out over the link
                    code = NOT_LOGGED_IN;
                } else if (group != null) {
                    if (!group.members.containsKey(sender)) {
                        code = NOT_GROUP_MEMBER;
                    } else {
                        for (String member : group.members.keySet()) {
                            if (!member.equals(sender)) {
                                recipients.add(member);
                            }
                        }
                    }
                } else {
                    Account to = account(talker);
                    CdtpContact senderAtRecipient = to == null ? null : to.contacts.get(sender);
                    if (senderAtRecipient != null && senderAtRecipient.getBlackStatus()) {
                        code = BLOCKED;
                    } else {
                        recipients.add(talker);
                    }
                }
                outgoing.setSendStatus(code == OK ? 1 : 2);
                if (code == OK) {
                    outgoing.setTimestamp(System.currentTimeMillis());
                }
                sent = copy(store(outgoing));
            }
            if (here) { // a sender on another device gets its ack there
                ChatListenerSingleton.onRecvMsgAck(copy(sent), code);
            }
            if (code != OK) {
                return error(code, "not sent");
            }
            deliver(sent, recipients);
            return ok();
        }

        public static CdtpError sendReplyMessage(CTNMessage message) {
            return sendMessage(message);
        }

        /** The copy of a sent message in each recipient's session; delivered or kept waiting. */
        static void deliver(CTNMessage sent, List<String> recipients) {
            for (String recipient : recipients) {
                CTNMessage arrived = null;
                synchronized (S) {
                    Account to = account(recipient);
                    if (to == null || !to.activated) {
                        continue;
                    }
                    CTNMessage incoming = copy(sent);
                    String talker = GROUPS.containsKey(sent.getTo()) ? sent.getTo() : sent.getFrom();
                    incoming.setSessionId(sessionId(recipient, talker));
                    incoming.setIsMyself(0);
                    incoming.setSendStatus(1);
                    incoming.setSeqId(0);
                    if (!TextUtils.isEmpty(sent.getParentMsgId())) {
                        incoming.setParentMsgId(sent.getParentMsgId());
                    }
                    if (to.loggedIn) {
                        arrived = copy(store(incoming));
                        arrived = to.elsewhere ? null : arrived; // it arrives on its own device
                    } else {
                        to.waiting.add(incoming);
                    }
                }
                if (arrived != null) {
                    ArrayList<CTNMessage> list = new ArrayList<>();
                    list.add(arrived);
                    ChatListenerSingleton.onRecvMsg(list);
                }
            }
        }

        /** Revokes a message for everyone: each copy gets status 1 (revoked) and each local owner is told. */
        public static CdtpError revokeMessage(String sessionId, String msgId) {
            List<String[]> revoked = new ArrayList<>();
            synchronized (S) {
                CTNMessage own = findMessage(sessionId, msgId);
                if (own == null) {
                    return error(NOT_FOUND, "no such message");
                }
                if (own.isMyMsg() == 0) {
                    return error(FORBIDDEN, "not my message");
                }
                for (SessionRec rec : SESSIONS.values()) {
                    int i = indexOf(rec, msgId);
                    if (i >= 0) {
                        rec.messages.get(i).setStatus(1);
                        if (!TextUtils.equals(rec.session.getSessionId(), own.getSessionId())) {
                            revoked.add(new String[]{rec.session.getSessionId(), msgId});
                        }
                    }
                }
            }
            for (String[] r : revoked) {
                ChatListenerSingleton.onMsgRevoked(r[0], r[1]);
            }
            return ok();
        }

        public static CdtpError deleteMessage(String sessionId, String msgId) {
            synchronized (S) {
                for (SessionRec rec : SESSIONS.values()) {
                    if (TextUtils.equals(rec.session.getSessionId(), sessionId) || TextUtils.equals(rec.session.getMyTmail(), sessionId)) {
                        int i = indexOf(rec, msgId);
                        if (i >= 0) {
                            rec.messages.remove(i);
                            return ok();
                        }
                    }
                }
            }
            return error(NOT_FOUND, "no such message");
        }

        public static CdtpError clearMessages(String sessionId) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return error(NOT_FOUND, "no such session");
                }
                rec.messages.clear();
                rec.session.setUnreadCount(0);
                rec.session.setGroupAtMsgCount(0);
                rec.session.setLastMsgId(null);
                rec.session.setLastMsgContent(null);
            }
            return ok();
        }

        public static CTNMessage getMessage(String sessionId, String msgId) {
            synchronized (S) {
                return copy(findMessage(sessionId, msgId));
            }
        }

        /**
         * The count messages before startMsgId (the latest when empty), oldest first when asc;
         * with onlyAt only those that mention the session's owner; replies are left out.
         */
        public static List<CTNMessage> getMessageList(String sessionId, String startMsgId, int count, boolean asc, boolean onlyAt) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return new ArrayList<>();
                }
                List<CTNMessage> list = new ArrayList<>();
                for (CTNMessage m : rec.messages) {
                    if (!TextUtils.isEmpty(m.getParentMsgId())) {
                        continue;
                    }
                    if (onlyAt && !(m.getAtType() == 1 || matches(m.getAtTemails(), rec.session.getMyTmail()))
                            && !TextUtils.equals(m.getMsgId(), startMsgId)) {
                        continue;
                    }
                    list.add(m);
                }
                return page(list, startMsgId, count, asc);
            }
        }

        public static List<CTNMessage> getMessagesWithBodyType(String sessionId, int contentType, String startMsgId, String endMsgId, boolean asc, int count) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                List<CTNMessage> list = new ArrayList<>();
                if (rec != null) {
                    for (CTNMessage m : rec.messages) {
                        if (m.getContentType() == contentType || TextUtils.equals(m.getMsgId(), startMsgId)) {
                            list.add(m);
                        }
                    }
                }
                return page(list, startMsgId, count, asc);
            }
        }

        public static List<CTNMessage> getReplyList(String parentMsgId, String sessionId, String startMsgId, int count, boolean asc, boolean isTopicMsg) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                List<CTNMessage> list = new ArrayList<>();
                if (rec != null) {
                    for (CTNMessage m : rec.messages) {
                        if (TextUtils.equals(m.getParentMsgId(), parentMsgId)) {
                            list.add(m);
                        }
                    }
                }
                return page(list, startMsgId, count, asc);
            }
        }

        public static CdtpError updateMessageExtJson(String sessionId, String msgId, String extJson) {
            synchronized (S) {
                CTNMessage m = findMessage(sessionId, msgId);
                if (m == null) {
                    return error(NOT_FOUND, "no such message");
                }
                m.setExt(extJson);
            }
            return ok();
        }

        public static String getLastReadMsgId(String sessionId, String from, boolean isTopic) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                return rec == null ? null : rec.lastReadMsgId;
            }
        }

        /** Unread messages of a session, or unread replies of the message parentMsgId in it. */
        public static int getSessionUnreadCount(String sessionId, String parentMsgId, boolean isTopic) {
            synchronized (S) {
                if (!TextUtils.isEmpty(parentMsgId)) {
                    CTNMessage parent = findMessage(sessionId, parentMsgId);
                    return parent == null ? 0 : parent.getUnreadReplyCount();
                }
                SessionRec rec = SESSIONS.get(sessionId);
                return rec == null ? 0 : rec.session.getUnreadCount();
            }
        }

        public static CdtpError saveSession(CTNSession session) {
            if (session == null || TextUtils.isEmpty(session.getSessionId())) {
                return error(BAD_REQUEST, "no session");
            }
            synchronized (S) {
                SessionRec rec = sessionRec(session.getSessionId(), session.getType());
                SessionRec replaced = new SessionRec(copy(session));
                replaced.messages.addAll(rec.messages);
                replaced.nextSeq = rec.nextSeq;
                replaced.entered = rec.entered;
                replaced.lastReadMsgId = rec.lastReadMsgId;
                SESSIONS.put(session.getSessionId(), replaced);
            }
            return ok();
        }

        /** Sets the session fields named in the JSON object updateJson (such as "draft"); a session that is gone stays gone. */
        public static CdtpError updateSession(String sessionId, String updateJson) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return error(NOT_FOUND, "no such session");
                }
                CTNSession updated = GSON.fromJson(merge(GSON.toJson(rec.session), updateJson), CTNSession.class);
                SessionRec replaced = new SessionRec(updated);
                replaced.messages.addAll(rec.messages);
                replaced.nextSeq = rec.nextSeq;
                replaced.entered = rec.entered;
                replaced.lastReadMsgId = rec.lastReadMsgId;
                SESSIONS.put(sessionId, replaced);
            }
            return ok();
        }

        /** Merges the JSON object extJson into the session's ext JSON. */
        public static CdtpError updateSessionExtJson(String sessionId, String extJson) {
            synchronized (S) {
                SessionRec rec = sessionRec(sessionId, 0);
                rec.session.setExt(merge(rec.session.getExt(), extJson));
            }
            return ok();
        }

        public static CdtpError deleteSession(String sessionId, boolean clearMessages) {
            synchronized (S) {
                SessionRec rec = SESSIONS.remove(sessionId);
                if (rec == null) {
                    return error(NOT_FOUND, "no such session");
                }
                if (!clearMessages) {
                    SessionRec kept = new SessionRec(rec.session);
                    kept.messages.addAll(rec.messages);
                    kept.nextSeq = rec.nextSeq;
                    kept.session.setArchived(true);
                    SESSIONS.put(sessionId, kept);
                }
            }
            return ok();
        }

        public static CTNSession getSession(int chatType, String sessionId) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                return rec == null ? null : copy(rec.session);
            }
        }

        public static CTNSession getSession(int chatType, String sessionId, boolean fromServer, int flag) {
            return getSession(chatType, sessionId);
        }

        public static List<CTNSession> getSessionList(String temail, int limit) {
            return limit(sessionsOf(Collections.singletonList(temail)), limit);
        }

        public static List<CTNSession> getSessionList(List<String> temails, int limit) {
            return limit(sessionsOf(temails == null ? new ArrayList<String>() : temails), limit);
        }

        private static List<CTNSession> limit(List<CTNSession> sessions, int limit) {
            return limit < 0 || sessions.size() <= limit ? sessions : new ArrayList<>(sessions.subList(0, limit));
        }

        /** The sessions come back later, to the callback, through the async result path. */
        public static void getSessionListAsyncFromServer(final List<String> temails, final int limit, AsyncCallbackAdapter callback) {
            final String id = AsyncCallbackManager.getInstance().put(callback);
            ASYNC.execute(() -> {
                CdtpError result = ok();
                result.setId(id);
                ChatListenerSingleton.onCallBackWithSessionList(new ArrayList<>(getSessionList(temails, limit)), result);
            });
        }

        /**
         * The read status the server keeps: the session id (or the sessions of the address id; all
         * sessions of the logged-in addresses when null) is read there, so its unread count clears;
         * the sessions go to onSyncUnreadCount.
         */
        public static CdtpError syncSessionStatus(String id) {
            ArrayList<CTNSession> synced = new ArrayList<>();
            synchronized (S) {
                for (SessionRec rec : SESSIONS.values()) {
                    String my = rec.session.getMyTmail();
                    if (id == null ? isLoggedIn(my) : id.equals(rec.session.getSessionId()) || id.equals(my)) {
                        rec.session.setUnreadCount(0);
                        synced.add(copy(rec.session));
                    }
                }
            }
            ChatListenerSingleton.onSyncUnreadCount(synced);
            return ok();
        }

        /** The user opened the session: it is read, and stays read while open. */
        public static CdtpError enterSession(String sessionId) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return error(NOT_FOUND, "no such session");
                }
                rec.entered = true;
                rec.session.setUnreadCount(0);
                rec.session.setStatus(rec.session.getStatus());
                if (!rec.messages.isEmpty()) {
                    rec.lastReadMsgId = rec.messages.get(rec.messages.size() - 1).getMsgId();
                }
            }
            return ok();
        }

        public static CdtpError quitSession(String sessionId) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return error(NOT_FOUND, "no such session");
                }
                rec.entered = false;
                rec.session.setUnreadCount(0);
            }
            return ok();
        }

        public static CdtpError enterGroupAtSession(String sessionId) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec != null) {
                    rec.session.setGroupAtMsgCount(0);
                }
            }
            ChatListenerSingleton.onGroupAtMsgCountChanged(sessionId, 0);
            return ok();
        }

        public static CdtpError quitGroupAtSession(String sessionId) {
            return enterGroupAtSession(sessionId);
        }

        /** The replies of msgId were read. */
        public static CdtpError enterReplySession(String sessionId, String msgId, boolean isAt) {
            synchronized (S) {
                CTNMessage parent = findMessage(sessionId, msgId);
                if (parent == null) {
                    return error(NOT_FOUND, "no such message");
                }
                parent.setUnreadReplyCount(0);
            }
            return ok();
        }

        public static CdtpError quitReplySession(String sessionId, String msgId, boolean isAt) {
            return enterReplySession(sessionId, msgId, isAt);
        }

        public static CdtpError setSessionTopStatus(String sessionId, boolean top) {
            synchronized (S) {
                sessionRec(sessionId, 0).session.setTop(top);
            }
            return ok();
        }

        public static CdtpError setSessionDisturbStatus(String sessionId, boolean noDisturb) {
            synchronized (S) {
                sessionRec(sessionId, 0).session.setNoDisturb(noDisturb);
            }
            ChatListenerSingleton.onDisturbed(sessionId, noDisturb);
            return ok();
        }

        public static CdtpError setSessionVIPStatus(String sessionId, boolean vip) {
            synchronized (S) {
                sessionRec(sessionId, 0).session.setVIP(vip);
            }
            return ok();
        }

        public static CdtpError setSessionArchiveStatus(String sessionId, boolean archived) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return error(NOT_FOUND, "no such session");
                }
                rec.session.setArchived(archived);
            }
            ChatListenerSingleton.onSessionArchived(sessionId, archived);
            return ok();
        }
    }

    // ------------------------------------------------------------------ topics

    public static final class TopicManager {

        /** A reply to a topic: sent like a message and told to the local participants. */
        public static CdtpError replyTopic(CTNMessage reply) {
            CdtpError result = ChatServer.sendMessage(reply);
            if (result.getErrorCode() == OK) {
                CTNMessage topic = getTopicMessage(reply.getParentMsgId());
                List<String> others = new ArrayList<>(); // the topic's sender and receivers, but the replier
                CdtpTopicParticipants all = jGetTopicParticipants(reply.getSessionId());
                for (CdtpContact c : all == null ? new ArrayList<CdtpContact>() : all.getReceivers()) {
                    others.add(c.getTemail());
                }
                if (all != null && all.getContact() != null) {
                    others.add(all.getContact().getTemail());
                }
                String replier = !TextUtils.isEmpty(reply.getMyTmail()) ? reply.getMyTmail() : reply.getFrom();
                others.remove(replier);
                CTNMessage sent = copy(reply);
                sent.setFrom(replier);
                ChatServer.deliver(sent, others);
                TopicListener.onRecvTopicReply(topic, copy(reply));
            }
            return result;
        }

        public static CdtpError revokeTopicReply(String sessionId, String msgId) {
            CdtpError result = ChatServer.revokeMessage(sessionId, msgId);
            if (result.getErrorCode() == OK) {
                TopicListener.onTopicReplyRevoked(sessionId, msgId);
            }
            return result;
        }

        public static CTNMessage getTopicMessage(String msgId) {
            synchronized (S) {
                return copy(findMessage("", msgId));
            }
        }

        public static List<CTNMessage> getTopicReplys(String topicMsgId, String startMsgId, int count, boolean asc) {
            synchronized (S) {
                CTNMessage topic = findMessage("", topicMsgId);
                if (topic == null) {
                    return new ArrayList<>();
                }
                return ChatServer.getReplyList(topicMsgId, topic.getSessionId(), startMsgId, count, asc, true);
            }
        }

        /** The sender of the session's topic, and the others who took part, as contacts. */
        public static CdtpTopicParticipants jGetTopicParticipants(String sessionId) {
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec == null) {
                    return null;
                }
                CdtpTopicParticipants participants = new CdtpTopicParticipants();
                List<CdtpContact> receivers = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                List<String> took = new ArrayList<>();
                for (CTNMessage m : rec.messages) {
                    took.add(m.getFrom());
                    took.add(m.getTo());
                }
                for (CdtpContact receiver : rec.session.getTopicParticipantsList() == null
                        ? new ArrayList<CdtpContact>() : rec.session.getTopicParticipantsList()) {
                    took.add(receiver.getTemail());
                }
                for (String t : took) {
                    if (isTemail(t) && seen.add(t)) {
                        CdtpContact c = new CdtpContact();
                        c.setTemail(t);
                        c.setMyTemail(rec.session.getMyTmail());
                        if (participants.getContact() == null) {
                            participants.setContact(c);
                        } else {
                            receivers.add(c);
                        }
                    }
                }
                participants.setReceivers(receivers);
                participants.setCcs(new ArrayList<CdtpContact>());
                return participants;
            }
        }

        public static CdtpError enterTopicSession(String sessionId) {
            return ChatServer.enterSession(sessionId);
        }

        public static CdtpError quitTopicSession(String sessionId) {
            return ChatServer.quitSession(sessionId);
        }
    }

    // ------------------------------------------------------------------ contacts and cards

    public static final class ContactServer {

        public static void addListener(IContactListener listener) {
            ContactListenerSingleton.addListener(listener);
        }

        private static List<CdtpDomain> domains(String[] names) {
            List<CdtpDomain> out = new ArrayList<>();
            for (String name : names) {
                CdtpDomain d = new CdtpDomain();
                d.setDomain(name);
                out.add(d);
            }
            return out;
        }

        public static List<CdtpDomain> jGetDomainList() {
            return domains(PUBLIC_DOMAINS);
        }

        public static List<CdtpDomain> jGetLocalDomainList() {
            return domains(PUBLIC_DOMAINS);
        }

        public static List<CdtpDomain> jGetLocalOrgDomainList() {
            return domains(ORG_DOMAINS);
        }

        /** The organisations' domains, each with its directory as the contact source that the contact list opens. */
        public static List<CdtpDomain> jGetOrgDomainListFromServer(String temail) {
            List<CdtpDomain> out = domains(ORG_DOMAINS);
            for (CdtpDomain d : out) {
                d.setContactSource("[{\"title\":\"" + d.getDomain() + "\",\"url\":\"toon://tcontactProvider/openSourceContact\"}]");
            }
            return out;
        }

        public static boolean isFriendlyDomain(String myTemail, String otherTemail) {
            return domainOf(myTemail).equals(domainOf(otherTemail));
        }

        /** Whether an address may be registered: 0, or 416 / 403 / 409 / 412 as registerTemail. */
        public static CdtpError preRegisterTemail(String temail) {
            if (!isTemail(temail)) {
                return error(BAD_FORMAT, "bad format");
            }
            String domain = domainOf(temail);
            boolean org = contains(ORG_DOMAINS, domain);
            if (!org && !contains(PUBLIC_DOMAINS, domain)) {
                return error(FORBIDDEN, "domain not served");
            }
            synchronized (S) {
                Account a = account(temail);
                if (a != null && a.activated || a == null && isPeer(temail)) {
                    return error(TAKEN, "taken");
                }
            }
            return org ? error(NEEDS_ACTIVATION, "activation needed") : ok();
        }

        public static boolean isActivatedTmail(String temail) {
            synchronized (S) {
                Account a = account(temail);
                return a != null && a.activated;
            }
        }

        /** -1 unusable address, 0 needs activation, 1 activated, 404 unknown. */
        public static int checkActivationStatus(String temail) {
            if (!isTemail(temail)) {
                return -1;
            }
            if (contains(ORG_DOMAINS, domainOf(temail)) && account(temail) == null) {
                registerTemail(temail); // an organisation's address: the server sends its activation code
            }
            synchronized (S) {
                Account a = account(temail);
                if (a == null || a.publicKey == null) {
                    return NOT_FOUND;
                }
                return a.activated ? 1 : 0;
            }
        }

        /** The default card, N and EMAIL;WORK, of an address that has none (as the app makes one at login). */
        static void defaultCard(Account a) {
            if (a.cards.isEmpty()) {
                CdtpCard card = new CdtpCard();
                card.setTemail(a.temail);
                card.setName(a.temail.substring(0, a.temail.lastIndexOf('@')));
                card.setDefault(true);
                CdtpVCardInfo info = new CdtpVCardInfo();
                info.N = new CdtpVCardTag();
                info.N.m_value = card.getName();
                info.EMAIL = new ArrayList<>(Collections.singletonList(new CdtpVCardTag()));
                info.EMAIL.get(0).m_value = a.temail;
                card.setContent(BusinessServer.jVcardSerial(info));
                jCreateMyCard(card, 0);
            }
        }

        public static CdtpError activateTemail(String temail, String code) {
            synchronized (S) {
                Account a = account(temail);
                if (a == null || a.publicKey == null) {
                    return error(NOT_FOUND, "unknown address");
                }
                if (a.activated) {
                    return ok();
                }
                if (a.activationCode == null || !a.activationCode.equals(code)) {
                    return error(FORBIDDEN, "wrong activation code");
                }
                a.activated = true;
                // an organisation's server holds its members' cards: the member's default card
                defaultCard(a);
                // its directory: the organisation's other members (-Dpeers on its domain too) are the member's contacts
                String domain = domainOf(a.temail);
                for (String peer : System.getProperty("peers", "").split(",")) {
                    if (domainOf(peer).equals(domain)) {
                        jGetTmailDetail(peer); // registers it as a lookup does
                    }
                }
                for (Account member : new ArrayList<>(ACCOUNTS.values())) {
                    if (member != a && domainOf(member.temail).equals(domain) && !a.contacts.containsKey(member.temail)) {
                        CdtpContact c = new CdtpContact();
                        c.setMyTemail(a.temail);
                        c.setTemail(member.temail);
                        c.setName(member.temail.substring(0, member.temail.lastIndexOf('@')));
                        c.setPubKey(member.publicKey);
                        c.setOrg(domain);
                        c.setSrc(1); // from the organisation's directory
                        c.setStatus(1);
                        c.setType(1);
                        a.contacts.put(member.temail, c);
                    }
                }
                return ok();
            }
        }

        /** The public details of an address: its key, or code 404 when the server has none. */
        public static CdtpTemail jGetTmailDetail(String temail) {
            if (!isTemail(temail)) {
                return null;
            }
            if (account(temail) == null && isPeer(temail)) {
                synchronized (S) {
                    own(temail); // someone on another device registered it (-Dpeers=ADDR,...)
                }
                registerTemail(temail);
            }
            CdtpTemail detail = new CdtpTemail();
            detail.setTemail(temail);
            synchronized (S) {
                Account a = account(temail);
                if (a != null && a.activated) {
                    detail.setPubKey(a.publicKey);
                    detail.setType(1);
                    detail.setCode(OK);
                } else if (GROUPS.containsKey(temail)) {
                    detail.setPubKey(GROUPS.get(temail).owner);
                    detail.setType(2);
                    detail.setCode(OK);
                } else if (servesMailGroup(temail)) {
                    detail.setType(5); // plain mail, no key
                    detail.setCode(OK);
                } else {
                    detail.setCode(CdtpError.ErrorBizCode.BIZ_ERROR_PUBKEY_NOT_FOUND);
                }
            }
            return detail;
        }

        /** A mail group the server serves (-Dmailgroups=ADDR,...); one dropped from it is revoked. */
        private static boolean servesMailGroup(String temail) {
            return ("," + System.getProperty("mailgroups", "") + ",").contains("," + temail + ",");
        }

        public static CdtpTemail jGetTmailDetailFromServer(String temail) {
            return jGetTmailDetail(temail);
        }

        public static CdtpTemail obtainTmailDetail(String temail) {
            return jGetTmailDetail(temail);
        }

        public static CdtpError bindPushId(String temail, String pushId) {
            synchronized (S) {
                if (!isLoggedIn(temail)) {
                    return error(NOT_LOGGED_IN, "not logged in");
                }
                account(temail).pushId = pushId;
            }
            return ok();
        }

        public static CdtpError unbindPushId(String temail, String pushId) {
            synchronized (S) {
                Account a = account(temail);
                if (a != null && TextUtils.equals(a.pushId, pushId)) {
                    a.pushId = null;
                }
            }
            return ok();
        }

        public static String getPrivateSetting(String temail, String key) {
            synchronized (S) {
                Account a = account(temail);
                return a == null ? null : a.settings.get(key);
            }
        }

        public static CdtpError uploadPrivateSetting(String temail, String key, String value) {
            if (TextUtils.isEmpty(temail) || TextUtils.isEmpty(key)) {
                return error(BAD_REQUEST, "no key");
            }
            synchronized (S) {
                own(temail).settings.put(key, value);
            }
            return ok();
        }

        /** The media bank (file store) of an address. */
        public static String getMediaBankForTemail(String temail) {
            return SdkCloud.root().toURI().toString();
        }

        /** An invitation code for someone not yet on the server: six digits. */
        public static String inviteOutUser(String myTemail, String temail, String userName) {
            if (!isTemail(temail)) {
                return null;
            }
            return String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        }

        public static UserSpaceBean getTemailUserSpace(String key, int type) {
            String temail = myOf(key);
            UserSpaceBean bean = new UserSpaceBean();
            long used = SdkCloud.usedBy(temail);
            bean.setTotalSpace(USER_SPACE);
            bean.setUsedSpace(used);
            bean.setSurplusSpace(USER_SPACE - used);
            return bean;
        }

        private static void fire(boolean added, CdtpContact contact) {
            ArrayList<CdtpContact> list = new ArrayList<>();
            list.add(copy(contact));
            if (added) {
                ContactListenerSingleton.onAddContact(list);
            } else {
                ContactListenerSingleton.onUpdateContact(list);
            }
        }

        /** Adds a contact of contact.myTemail (an existing one is replaced). */
        public static CdtpError jCreateContact(CdtpContact contact, boolean push) {
            if (contact == null || TextUtils.isEmpty(contact.getMyTemail()) || TextUtils.isEmpty(contact.getTemail())) {
                return error(BAD_REQUEST, "no contact");
            }
            boolean added;
            synchronized (S) {
                Account a = own(contact.getMyTemail());
                added = !a.contacts.containsKey(contact.getTemail());
                CdtpContact stored = copy(contact);
                // a new stranger is stored with the mark it is created for: 2 vip, 8 blacklisted, 16 pinned
                if (added && (contact.getStatus() == 2 || contact.getStatus() == 8 || contact.getStatus() == 16)) {
                    stored.setVipStatus(contact.getVipStatus() || contact.getStatus() == 2);
                    stored.setBlackStatus(contact.getBlackStatus() || contact.getStatus() == 8);
                    stored.setTopStatus(contact.getTopStatus() || contact.getStatus() == 16);
                }
                a.contacts.put(contact.getTemail(), stored);
                SessionRec rec = SESSIONS.get(sessionId(contact.getMyTemail(), contact.getTemail()));
                if (rec != null) {
                    rec.session.setStatus(rec.session.getStatus() & ~1024 | 1);
                    rec.session.setBlack(stored.getBlackStatus());
                    if (!TextUtils.isEmpty(contact.getName())) {
                        rec.session.setTitle(contact.getName());
                    }
                }
            }
            fire(added, contact);
            return ok();
        }

        public static CdtpError jUpdateContact(CdtpContact contact) {
            if (contact == null || TextUtils.isEmpty(contact.getMyTemail()) || TextUtils.isEmpty(contact.getTemail())) {
                return error(BAD_REQUEST, "no contact");
            }
            synchronized (S) {
                Account a = account(contact.getMyTemail());
                if (a == null || !a.contacts.containsKey(contact.getTemail())) {
                    return error(NOT_FOUND, "no such contact");
                }
            }
            jCreateContact(contact, false);
            return ok();
        }

        public static CdtpError jEditContact(CdtpContact contact) {
            return jUpdateContact(contact);
        }

        /** My contact with that address: its address first, then mine. */
        public static CdtpContact jGetContact(String temail, String myTemail) {
            synchronized (S) {
                Account a = account(myTemail);
                return a != null && a.contacts.containsKey(temail) ? related(a.contacts.get(temail)) : null;
            }
        }

        /** A copy of the contact, marked when more than one of the signed-in addresses has it. */
        private static CdtpContact related(CdtpContact contact) {
            int mine = 0;
            for (Account a : ACCOUNTS.values()) {
                mine += a.loggedIn && a.contacts.containsKey(contact.getTemail()) ? 1 : 0;
            }
            CdtpContact out = copy(contact);
            out.setMultirelation(mine > 1);
            if (out.getType() == 5) {
                out.setSrc(servesMailGroup(out.getTemail()) ? 3 : 0); // 3: a mail group the server still serves
            }
            return out;
        }

        public static String getContact(String temail, String myTemail) {
            CdtpContact contact = jGetContact(temail, myTemail);
            return contact == null ? null : GSON.toJson(contact);
        }

        public static List<CdtpContact> jGetContactList(String myTemail, boolean init) {
            synchronized (S) {
                Account a = account(myTemail);
                List<CdtpContact> out = new ArrayList<>();
                if (a != null) {
                    for (CdtpContact c : a.contacts.values()) {
                        out.add(related(c));
                    }
                }
                return out;
            }
        }

        public static String getContactList(String myTemail, boolean init) {
            return GSON.toJson(jGetContactList(myTemail, init));
        }

        /** The store is the server's, so a sync only tells the listeners what changed: nothing. */
        public static CdtpError getContactListFromServer(String myTemail) {
            ArrayList<String> temails = new ArrayList<>();
            temails.add(myTemail);
            ContactListenerSingleton.onContactChanged(temails);
            return ok();
        }

        public static CdtpError getSourceContactListFromServer(String myTemail) {
            return getContactListFromServer(myTemail);
        }

        /** Contacts that came from a contact source (src above 0). */
        public static List<CdtpContact> jGetSourceContactList(String myTemail) {
            List<CdtpContact> out = new ArrayList<>();
            for (CdtpContact c : jGetContactList(myTemail, false)) {
                if (c.getSrc() > 0) {
                    out.add(c);
                }
            }
            return out;
        }

        public static List<String> jGetContactOrgsDistinct(String myTemail, String domain) {
            List<String> out = new ArrayList<>();
            for (CdtpContact c : jGetContactList(myTemail, false)) {
                if (!TextUtils.isEmpty(c.getOrg()) && !out.contains(c.getOrg())
                        && (TextUtils.isEmpty(domain) || domainOf(c.getTemail()).equals(domain))) {
                    out.add(c.getOrg());
                }
            }
            return out;
        }

        public static List<CdtpContact> jGetContactsWithOrg(String myTemail, String domain, String org) {
            List<CdtpContact> out = new ArrayList<>();
            for (CdtpContact c : jGetContactList(myTemail, false)) {
                if (TextUtils.equals(c.getOrg(), org) && (TextUtils.isEmpty(domain) || domainOf(c.getTemail()).equals(domain))) {
                    out.add(c);
                }
            }
            return out;
        }

        /** The mail groups (contacts of type 5) of these addresses of mine. */
        public static List<CdtpContact> jGetMailAddrGroup(List<String> myTemails) {
            List<CdtpContact> out = new ArrayList<>();
            for (String myTemail : myTemails == null ? new ArrayList<String>() : myTemails) {
                for (CdtpContact c : jGetContactList(myTemail, false)) {
                    if (c.getType() == 5) {
                        out.add(c);
                    }
                }
            }
            return out;
        }

        /** Addresses on the server that contain the keyword, as contacts (JSON list). */
        public static String searchWebContactListFromServer(String first, String second) {
            boolean firstIsMine = account(first) != null;
            String my = firstIsMine ? first : second;
            String keyword = firstIsMine ? second : first;
            List<CdtpContact> out = new ArrayList<>();
            synchronized (S) {
                for (Account a : ACCOUNTS.values()) {
                    if (a.activated && !a.temail.equals(my) && matches(a.temail, keyword)) {
                        CdtpContact c = new CdtpContact();
                        c.setMyTemail(my);
                        c.setTemail(a.temail);
                        c.setPubKey(a.publicKey);
                        c.setType(1);
                        out.add(c);
                    }
                }
            }
            return GSON.toJson(out);
        }

        private static CdtpCard card(Account a, int cardId) {
            for (CdtpCard c : a.cards) {
                if (c.getCardId() == cardId) {
                    return c;
                }
            }
            return null;
        }

        private static void makeDefault(Account a, int cardId) {
            for (CdtpCard c : a.cards) {
                c.setDefault(c.getCardId() == cardId);
            }
        }

        /** Adds a card of card.temail; the first card, or one marked default, becomes the default. */
        public static int jCreateMyCard(CdtpCard card, int cardId) {
            if (card == null || TextUtils.isEmpty(card.getTemail())) {
                return -1;
            }
            synchronized (S) {
                Account a = own(card.getTemail());
                CdtpCard stored = copy(card);
                int id = cardId > 0 && card(a, cardId) == null ? cardId : a.nextCardId;
                a.nextCardId = Math.max(a.nextCardId, id + 1);
                stored.setCardId(id);
                a.cards.add(stored);
                if (card.isDefault() || a.cards.size() == 1) {
                    makeDefault(a, id);
                }
                return id;
            }
        }

        public static CdtpError jUpdateMyCard(CdtpCard card) {
            synchronized (S) {
                Account a = card == null ? null : account(card.getTemail());
                CdtpCard old = a == null ? null : card(a, card.getCardId());
                if (old == null) {
                    return error(NOT_FOUND, "no such card");
                }
                CdtpCard stored = copy(card);
                a.cards.set(a.cards.indexOf(old), stored);
                if (card.isDefault()) {
                    makeDefault(a, card.getCardId());
                } else {
                    stored.setDefault(old.isDefault());
                }
            }
            return ok();
        }

        public static CdtpError deleteMyCard(String temail, int cardId) {
            synchronized (S) {
                Account a = account(temail);
                CdtpCard old = a == null ? null : card(a, cardId);
                if (old == null) {
                    return error(NOT_FOUND, "no such card");
                }
                if (old.isDefault() && a.cards.size() > 1) {
                    return error(FORBIDDEN, "the default card stays");
                }
                a.cards.remove(old);
            }
            return ok();
        }

        public static CdtpError setDefaultCard(String temail, int cardId) {
            synchronized (S) {
                Account a = account(temail);
                if (a == null || card(a, cardId) == null) {
                    return error(NOT_FOUND, "no such card");
                }
                makeDefault(a, cardId);
            }
            return ok();
        }

        public static CdtpCard jGetDefultCard(String temail, boolean init) {
            synchronized (S) {
                Account a = account(temail);
                if (a == null || a.cards.isEmpty()) {
                    return null;
                }
                for (CdtpCard c : a.cards) {
                    if (c.isDefault()) {
                        return copy(c);
                    }
                }
                return copy(a.cards.get(0));
            }
        }

        public static List<CdtpCard> jGetMyCards(String temail) {
            return jGetMyLocalCards(temail);
        }

        public static List<CdtpCard> jGetMyLocalCards(String temail) {
            synchronized (S) {
                Account a = account(temail);
                List<CdtpCard> out = new ArrayList<>();
                if (a != null) {
                    for (CdtpCard c : a.cards) {
                        out.add(copy(c));
                    }
                }
                return out;
            }
        }

        public static CdtpError jImportPhoneContacts(ArrayList<CdtpContact> contacts) {
            synchronized (S) {
                for (CdtpContact c : contacts) {
                    CdtpContact stored = copy(c);
                    stored.setReaded(false);
                    PHONE_CONTACTS.add(stored);
                }
            }
            return ok();
        }

        /** Replaces the phone contacts with the same phone number. */
        public static CdtpError jupdatePhoneContacts(ArrayList<CdtpContact> contacts) {
            synchronized (S) {
                for (CdtpContact c : contacts) { // a number not stored yet is added (nothing imports them first)
                    boolean stored = false;
                    for (int i = 0; i < PHONE_CONTACTS.size(); i++) {
                        if (TextUtils.equals(PHONE_CONTACTS.get(i).getPhoneNumber(), c.getPhoneNumber())) {
                            PHONE_CONTACTS.set(i, copy(c));
                            stored = true;
                        }
                    }
                    if (!stored) {
                        PHONE_CONTACTS.add(copy(c));
                    }
                }
            }
            return ok();
        }

        public static ArrayList<CdtpContact> jGetAllPhoneContacts() {
            synchronized (S) {
                ArrayList<CdtpContact> out = new ArrayList<>();
                for (CdtpContact c : PHONE_CONTACTS) {
                    out.add(copy(c));
                }
                return out;
            }
        }

        public static ArrayList<CdtpContact> jGetPhoneContactsByPhoneNumber(String phoneNumber) {
            ArrayList<CdtpContact> out = new ArrayList<>();
            for (CdtpContact c : jGetAllPhoneContacts()) {
                if (TextUtils.equals(c.getPhoneNumber(), phoneNumber)) {
                    out.add(c);
                }
            }
            return out;
        }

        public static String getAllPhoneContacts() {
            return GSON.toJson(jGetAllPhoneContacts());
        }

        public static String getUnreadPhoneContacts() {
            List<CdtpContact> out = new ArrayList<>();
            for (CdtpContact c : jGetAllPhoneContacts()) {
                if (!c.isReaded()) {
                    out.add(c);
                }
            }
            return GSON.toJson(out);
        }

        public static CdtpError readAllPhoneContacts() {
            synchronized (S) {
                for (CdtpContact c : PHONE_CONTACTS) {
                    c.setReaded(true);
                }
            }
            return ok();
        }

        public static List<CdtpAllMiniElement> jSearchPhoneContacts(String keyword) {
            List<CdtpAllMiniElement> out = new ArrayList<>();
            for (CdtpContact c : jGetAllPhoneContacts()) {
                if (matches(c.getName(), keyword) || matches(c.getPhoneNumber(), keyword)) {
                    CdtpAllMiniElement e = new CdtpAllMiniElement();
                    e.setName(c.getName());
                    e.setTitle(c.getPhoneNumber());
                    e.setTemail(c.getTemail());
                    e.setPhoneContact(true);
                    out.add(e);
                }
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ business: vCards and files

    public static final class BusinessServer {

        public static String jVcardSerial(CdtpVCardInfo info) {
            return SdkVCard.serialize(info);
        }

        public static CdtpVCardInfo jVcardParse(String vCard) {
            return SdkVCard.parse(vCard);
        }

        /** Where the file fileId that targetTemail keeps can be read; null when there is none. */
        public static String downloadFileUrl(String myTemail, String targetTemail, String fileId) {
            File file = SdkCloud.find(targetTemail, fileId);
            return file == null ? null : file.getAbsolutePath();
        }

        public static String syncDonwloadFileUrl(String myTemail, String targetTemail, String fileId, boolean force) {
            return downloadFileUrl(myTemail, targetTemail, fileId);
        }

        /** Uploads a file that targetTemail keeps under key (an avatar, say). */
        public static void uploadFile2(String path, String myTemail, String targetTemail, String key, FileCallback callback) {
            SdkCloud.upload(path, myTemail, targetTemail, key, callback);
        }

        public static void uploadGroupImg(String path, String myTemail, String groupTemail, String key, FileCallback callback) {
            SdkCloud.upload(path, myTemail, groupTemail, key, callback);
        }
    }

    // ------------------------------------------------------------------ search

    public static final class SearchServer {

        /** Contacts whose name, pinyin or address contains the keyword; arguments in either order. */
        public static List<CdtpContact> jQueryContact(String first, String second) {
            boolean firstIsMine = account(first) != null && isTemail(first);
            String my = firstIsMine ? first : second;
            String keyword = firstIsMine ? second : first;
            List<CdtpContact> out = new ArrayList<>();
            for (CdtpContact c : ContactServer.jGetContactList(my, false)) {
                if (matches(c.getName(), keyword) || matches(c.getNamePinyin(), keyword) || matches(c.getTemail(), keyword)) {
                    out.add(c);
                }
            }
            return out;
        }

        public static String queryContact(String myTemail, String keyword) {
            return GSON.toJson(jQueryContact(myTemail, keyword));
        }

        /** Messages of a session whose text contains the keyword. */
        public static List<TNMessage> jQueryMsgWithSessionId(String myTemail, String sessionId, String keyword) {
            List<TNMessage> out = new ArrayList<>();
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId);
                if (rec != null) {
                    for (CTNMessage m : rec.messages) {
                        if (m.getStatus() != 1 && matches(m.getContent(), keyword)) {
                            out.add(new TNMessage(m));
                        }
                    }
                }
            }
            return out;
        }

        private static CdtpAllMiniElement element(CTNSession s) {
            CdtpAllMiniElement e = new CdtpAllMiniElement();
            e.setType(s.getType());
            e.setChatType(s.getType());
            e.setMyTemail(s.getMyTmail());
            e.setTalkerTemail(s.getTalkerTmail());
            e.setSessionId(s.getSessionId());
            e.setTitle(s.getTitle());
            e.setLastMsgTime(s.getLastTime());
            return e;
        }

        private static CdtpAllTypeSearch group(String key, List<CdtpAllTypeSearchSubItem> items) {
            CdtpAllTypeSearch search = new CdtpAllTypeSearch();
            search.setKey(key);
            search.setrList(items);
            return search;
        }

        private static CdtpAllTypeSearchSubItem item(int type, CdtpAllMiniElement e, int count) {
            CdtpAllTypeSearchSubItem item = new CdtpAllTypeSearchSubItem();
            item.setType(type);
            item.setObjData(e);
            item.setRecordCnt(count);
            return item;
        }

        /** Per session of my addresses, how many of its messages contain the keyword. */
        public static List<CdtpAllTypeSearch> jquerySessionRecords(List<String> temails, String keyword) {
            List<CdtpAllTypeSearch> out = new ArrayList<>();
            List<CdtpAllTypeSearchSubItem> items = new ArrayList<>();
            synchronized (S) {
                for (SessionRec rec : SESSIONS.values()) {
                    if (temails == null || !temails.contains(rec.session.getMyTmail())) {
                        continue;
                    }
                    int count = 0;
                    for (CTNMessage m : rec.messages) {
                        if (m.getStatus() != 1 && matches(m.getContent(), keyword)) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        CdtpAllMiniElement e = element(rec.session);
                        e.setContent(keyword);
                        items.add(item(0x01, e, count));
                    }
                }
            }
            out.add(group(keyword, items));
            return out;
        }

        /** Groups of my addresses whose name or address, or a member's name, contains the keyword. */
        public static List<CdtpAllTypeSearch> jqueryGroupInfos(List<String> temails, String keyword) {
            List<CdtpAllTypeSearchSubItem> items = new ArrayList<>();
            synchronized (S) {
                for (GroupRec g : GROUPS.values()) {
                    for (String my : g.members.keySet()) {
                        if (temails == null || !temails.contains(my)) {
                            continue;
                        }
                        String hitMember = null;
                        for (TNPGroupChatMember m : g.members.values()) {
                            if (matches(m.getNickname(), keyword)) {
                                hitMember = m.getNickname();
                            }
                        }
                        if (matches(g.info.getGroupName(), keyword) || matches(g.info.getGroupTmail(), keyword) || hitMember != null) {
                            CdtpAllMiniElement e = new CdtpAllMiniElement();
                            e.setType(1);
                            e.setChatType(g.info.getChatType());
                            e.setMyTemail(my);
                            e.setGroupTemail(g.info.getGroupTmail());
                            e.setTalkerTemail(g.info.getGroupTmail());
                            e.setGroupName(g.info.getGroupName());
                            e.setTitle(g.info.getGroupName());
                            e.setSessionId(sessionId(my, g.info.getGroupTmail()));
                            e.setCurrNum(g.members.size());
                            CdtpAllTypeSearchSubItem item = item(0x04, e, hitMember == null ? 0 : 1);
                            item.setRandMName(hitMember);
                            items.add(item);
                        }
                    }
                }
            }
            List<CdtpAllTypeSearch> out = new ArrayList<>();
            out.add(group(keyword, items));
            return out;
        }

        /** Files (content type 14) of my sessions whose description contains the keyword. */
        public static List<CdtpAllTypeSearch> jqueryRelation(List<String> temails, String keyword, int dataType) {
            List<CdtpAllTypeSearchSubItem> items = new ArrayList<>();
            synchronized (S) {
                for (SessionRec rec : SESSIONS.values()) {
                    if (temails == null || !temails.contains(rec.session.getMyTmail())) {
                        continue;
                    }
                    for (CTNMessage m : rec.messages) {
                        if (m.getContentType() == 14 && m.getStatus() != 1 && matches(m.getContent(), keyword)) {
                            CdtpAllMiniElement e = element(rec.session);
                            e.setMsgId(m.getMsgId());
                            e.setFrom(m.getFrom());
                            e.setTo(m.getTo());
                            e.setContent(m.getContent());
                            items.add(item(dataType, e, 1));
                        }
                    }
                }
            }
            List<CdtpAllTypeSearch> out = new ArrayList<>();
            out.add(group(keyword, items));
            return out;
        }

        /** Contacts of my addresses matching the keyword, grouped by contact type (contactTypes). */
        public static List<CdtpContactSearchBean> jqueryRelation2(List<String> temails, String keyword, int dataType, List<String> contactTypes, String ext) {
            Map<Integer, List<CdtpAllMiniElement>> byType = new LinkedHashMap<>();
            if (temails != null) {
                for (String my : temails) {
                    for (CdtpContact c : jQueryContact(my, keyword)) {
                        int type = c.getType() == 0 ? 1 : c.getType();
                        if (contactTypes != null && !contactTypes.isEmpty() && !contactTypes.contains(String.valueOf(type))) {
                            continue;
                        }
                        CdtpAllMiniElement e = new CdtpAllMiniElement();
                        e.setType(type);
                        e.setMyTemail(my);
                        e.setTemail(c.getTemail());
                        e.setName(c.getName());
                        e.setTitle(c.getName());
                        e.setAvatar(c.getAvartar());
                        List<CdtpAllMiniElement> list = byType.get(type);
                        if (list == null) {
                            list = new ArrayList<>();
                            byType.put(type, list);
                        }
                        list.add(e);
                    }
                }
            }
            List<CdtpContactSearchBean.SubTypeMapBean> maps = new ArrayList<>();
            for (Map.Entry<Integer, List<CdtpAllMiniElement>> e : byType.entrySet()) {
                CdtpContactSearchBean.SubTypeMapBean map = new CdtpContactSearchBean.SubTypeMapBean();
                map.setType(e.getKey());
                map.setRList(e.getValue());
                maps.add(map);
            }
            CdtpContactSearchBean bean = new CdtpContactSearchBean();
            bean.setSubTypeMap(maps);
            List<CdtpContactSearchBean> out = new ArrayList<>();
            out.add(bean);
            return out;
        }
    }

    /** Raw requests over the link. */
    public static final class CdtpChannel {

        private static final okhttp3.OkHttpClient HTTP = new okhttp3.OkHttpClient();

        /**
         * Carries a CDTP request (its header and data, JSON) to the server at the header's targetAddress
         * and answers {"code": that server's status, "data": its reply}.
         */
        public static String sendCdtpReq(String header, String data) {
            JsonObject answer = new JsonObject();
            try {
                JsonObject request = new JsonObject();
                request.add("header", JsonParser.parseString(header));
                request.add("data", JsonParser.parseString(data));
                String target = request.getAsJsonObject("header").get("targetAddress").getAsString();
                okhttp3.Response reply = HTTP.newCall(new okhttp3.Request.Builder().url("http://" + target + "/cdtp")
                        .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), request.toString())).build()).execute();
                answer.addProperty("code", reply.code());
                answer.addProperty("data", reply.body().string());
            } catch (java.io.IOException | RuntimeException e) {
                answer.addProperty("code", BAD_REQUEST);
            }
            return answer.toString();
        }
    }

    /** The user's server-side configuration items. */
    public static final class UserConfig {

        public static List<CdtpConfig> queryConfigs(String temail, String key) {
            synchronized (S) {
                List<CdtpConfig> list = USER_CONFIGS.get(key);
                return list == null ? new ArrayList<CdtpConfig>() : new ArrayList<>(list);
            }
        }
    }

    // ------------------------------------------------------------------ groups

    public static final class GroupServer {

        public static void addListener(IGroupListener listener) {
            if (listener != null && !GROUP_LISTENERS.contains(listener)) {
                GROUP_LISTENERS.add(listener);
            }
        }

        private interface Event {
            void fire(IGroupListener l);
        }

        private static void fire(Event event) {
            for (IGroupListener l : GROUP_LISTENERS) {
                event.fire(l);
            }
        }

        /** Local members of the group but one, the ones events of other members reach. */
        private static List<String> localOthers(GroupRec g, String but) {
            List<String> out = new ArrayList<>();
            for (String m : g.members.keySet()) {
                if (!m.equals(but) && account(m) != null && account(m).activated) {
                    out.add(m);
                }
            }
            return out;
        }

        private static TNPGroupChatMember member(String groupTemail, String temail, int type, int status) {
            TNPGroupChatMember m = new TNPGroupChatMember();
            m.setGroupTmail(groupTemail);
            m.setMemberTmail(temail);
            m.setType(type);
            m.setStatus(status);
            m.setTimestamp(System.currentTimeMillis());
            if (TextUtils.isEmpty(m.getNickname())) {
                m.setNickname(temail.substring(0, Math.max(0, temail.indexOf('@'))));
            }
            return m;
        }

        private static boolean isAdmin(GroupRec g, String temail) {
            TNPGroupChatMember m = g.members.get(temail);
            return m != null && m.getType() >= 1;
        }

        private static TNPGroupChat info(GroupRec g, String myTemail) {
            TNPGroupChat out = copy(g.info);
            List<TNPGroupChatMember> members = new ArrayList<>();
            List<String> admins = new ArrayList<>();
            for (TNPGroupChatMember m : g.members.values()) {
                members.add(copy(m));
                if (m.getType() >= 1) {
                    admins.add(m.getMemberTmail());
                }
            }
            List<TNPGroupChatMember> applying = new ArrayList<>();
            for (TNPGroupChatMember m : g.applying.values()) {
                applying.add(copy(m));
            }
            out.setMembers(members);
            out.setAdmins(admins);
            out.setMemberApplying(applying);
            out.setMyMemberTmail(myTemail);
            out.setCurrNum(members.size());
            out.setCreatorTmail(g.owner);
            return out;
        }

        /**
         * Creates a group: its creator (or myMemberTmail) is the owner, the members listed join it,
         * each local member gets the group's session.
         */
        public static CdtpError registerGroup(TNPGroupChat group) {
            if (group == null || !isTemail(group.getGroupTmail())) {
                return error(BAD_FORMAT, "bad group address");
            }
            final String groupTemail = group.getGroupTmail();
            final String owner = !TextUtils.isEmpty(group.getCreatorTmail()) ? group.getCreatorTmail() : group.getMyMemberTmail();
            if (TextUtils.isEmpty(owner)) {
                return error(BAD_REQUEST, "no owner");
            }
            synchronized (S) {
                if (GROUPS.containsKey(groupTemail)) {
                    return error(TAKEN, "group exists");
                }
                GroupRec g = new GroupRec();
                g.info = copy(group);
                if (g.info.getChatType() == 0) {
                    // the chat type of the group's family, as the app reads it from the address
                    g.info.setChatType(groupTemail.startsWith("d.") ? 4 : groupTemail.startsWith("c.") ? 1 : 5);
                }
                g.info.setMembers(null);
                g.info.setMemberApplying(null);
                g.owner = owner;
                g.members.put(owner, member(groupTemail, owner, 2, 0));
                if (group.getMembers() != null) {
                    for (TNPGroupChatMember m : group.getMembers()) {
                        if (m != null && !TextUtils.isEmpty(m.getMemberTmail()) && !g.members.containsKey(m.getMemberTmail())) {
                            TNPGroupChatMember stored = copy(m);
                            stored.setGroupTmail(groupTemail);
                            stored.setStatus(0);
                            g.members.put(m.getMemberTmail(), stored);
                        }
                    }
                } else if (group.getAdmins() != null) {
                    for (String admin : group.getAdmins()) {
                        g.members.put(admin, member(groupTemail, admin, 1, 0));
                    }
                }
                GROUPS.put(groupTemail, g);
                for (String m : g.members.keySet()) {
                    SessionRec rec = sessionRec(sessionId(m, groupTemail), g.info.getChatType());
                    rec.session.setTitle(group.getGroupName());
                    rec.session.setSortTime(System.currentTimeMillis());
                }
            }
            fire(l -> l.onCreateGroup(groupTemail, groupTemail));
            return ok();
        }

        public static TNPGroupChat getGroupInfoFromLocalWithMember(String myTemail, String groupTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                return g == null ? null : info(g, myTemail);
            }
        }

        public static TNPGroupChat getGroupInfoFromServer(String myTemail, String groupTemail, int errorCode, boolean withMembers) {
            return getGroupInfoFromLocalWithMember(myTemail, groupTemail);
        }

        public static ArrayList<TNPGroupChat> getMyAllGroupListFromLocal(String myTemail) {
            ArrayList<TNPGroupChat> out = new ArrayList<>();
            synchronized (S) {
                for (GroupRec g : GROUPS.values()) {
                    if (g.members.containsKey(myTemail)) {
                        out.add(info(g, myTemail));
                    }
                }
            }
            return out;
        }

        public static boolean isMyJoinedGroup(String myTemail, String groupTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                return g != null && g.members.containsKey(myTemail);
            }
        }

        public static List<TNPGroupChatMember> getGroupMembersFromLocal(String myTemail, String groupTemail) {
            TNPGroupChat info = getGroupInfoFromLocalWithMember(myTemail, groupTemail);
            return info == null ? new ArrayList<TNPGroupChatMember>() : info.getMembers();
        }

        public static TNPGroupChatMember getGroupMemberInfoFromLocal(String myTemail, String groupTemail, String memberTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                return g == null ? null : copy(g.members.get(memberTemail));
            }
        }

        /** Invites: the invitees wait (inviting) until they answer with replyJoinGroupInvitation. */
        public static CdtpError inviteUsersToGroup(final String myTemail, final String groupTemail, ArrayList<TNPGroupChatMember> members) {
            final List<String> invited = new ArrayList<>();
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (!g.members.containsKey(myTemail)) {
                    return error(NOT_GROUP_MEMBER, "not a member");
                }
                for (TNPGroupChatMember m : members) {
                    if (m == null || g.members.containsKey(m.getMemberTmail()) || g.blacklist.contains(m.getMemberTmail())) {
                        continue;
                    }
                    TNPGroupChatMember stored = copy(m);
                    stored.setGroupTmail(groupTemail);
                    stored.setStatus(3);
                    g.inviting.put(m.getMemberTmail(), stored);
                    invited.add(m.getMemberTmail());
                }
            }
            for (final String invitee : invited) {
                // the invitee's session with the group, the invitee, the inviter
                fire(l -> l.onRecvInvitation(sessionId(invitee, groupTemail), invitee, myTemail, null));
            }
            return ok();
        }

        public static CdtpError inviteUsersToGroupByBarCode(String myTemail, String groupTemail, ArrayList<TNPGroupChatMember> members, String encrString, String prvKey, long timestamp) {
            // a group's QR code names the member who shared it (encrString): who scans it joins as
            // if that member had invited them and they had agreed
            boolean shared;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                shared = g != null && !TextUtils.isEmpty(encrString) && g.members.containsKey(encrString);
            }
            if (!shared) {
                return inviteUsersToGroup(myTemail, groupTemail, members);
            }
            CdtpError invited = inviteUsersToGroup(encrString, groupTemail, members);
            for (TNPGroupChatMember m : members) {
                if (invited.getErrorCode() == OK && m != null) {
                    invited = replyJoinGroupInvitation(m.getMemberTmail(), null, true, null, groupTemail);
                    // the scanner's own device may have taken the invitation first, which joins it too
                    if (isMyJoinedGroup(m.getMemberTmail(), groupTemail)) {
                        invited = ok();
                    }
                }
            }
            return invited;
        }

        /** The invitee's answer: agreeing makes it a member, which the other members are told. */
        public static CdtpError replyJoinGroupInvitation(final String myTemail, String invitorPubKey, boolean agree, String encrJson, final String groupTemail) {
            List<String> others;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                TNPGroupChatMember m = g.inviting.remove(myTemail);
                if (m == null) {
                    return error(NOT_FOUND, "not invited");
                }
                others = localOthers(g, myTemail);
                if (agree) {
                    m.setStatus(0);
                    m.setMemberVCard(TextUtils.isEmpty(encrJson) ? m.getMemberVCard() : encrJson); // the invitee's own card
                    g.members.put(myTemail, m);
                    sessionRec(sessionId(myTemail, groupTemail), g.info.getChatType()).session.setTitle(g.info.getGroupName());
                }
            }
            for (final String other : others) {
                if (agree) {
                    fire(l -> l.onNewMemberJoinGroup(other, groupTemail, myTemail, null));
                } else {
                    fire(l -> l.onRecvDeclination(other, groupTemail, myTemail));
                }
            }
            return ok();
        }

        /** Applies to join: the application (status 3) waits for an admin's audit. */
        public static CdtpError applyToJoinGroup(final String myTemail, final String groupTemail, String cardId, String vCard, String vCardSign, String cipherJson, int type, String publicKey, long timestamp) {
            final List<String> admins = new ArrayList<>();
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (g.blacklist.contains(myTemail)) {
                    return error(FORBIDDEN, "in the entry blacklist");
                }
                if (g.members.containsKey(myTemail)) {
                    return error(TAKEN, "already a member");
                }
                TNPGroupChatMember m = member(groupTemail, myTemail, 0, 3);
                m.setMemberVCard(vCard);
                JsonObject ext = new JsonObject();
                ext.addProperty("applystatus", 3);
                ext.addProperty("apply_remark", cipherJson);
                m.setExt(ext.toString());
                g.applying.put(myTemail, m);
                for (String admin : g.members.keySet()) {
                    if (isAdmin(g, admin)) {
                        admins.add(admin);
                    }
                }
            }
            for (final String admin : admins) {
                fire(l -> l.onRecvJoinApplication(admin, groupTemail, myTemail, cipherJson));
            }
            return ok();
        }

        /** An admin's audit of an application: agreed joins (status 0), refused ends it (status 5); both stay listed until deleted. A new member's joining is told to the others. */
        public static CdtpError auditApplicationOfJoiningGroup(String myTemail, final String groupTemail, final String memberTemail, String nickName, final boolean agree) {
            List<String> others;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (!isAdmin(g, myTemail)) {
                    return error(FORBIDDEN, "not an admin");
                }
                TNPGroupChatMember m = g.applying.get(memberTemail);
                if (m == null) {
                    return error(NOT_FOUND, "no application");
                }
                m.setStatus(agree ? 0 : 5);
                m.setExt(merge(m.getExt(), "{\"applystatus\":" + (agree ? 0 : 5) + "}"));
                if (agree) {
                    if (!TextUtils.isEmpty(nickName)) {
                        m.setNickname(nickName);
                    }
                    g.members.put(memberTemail, copy(m));
                    sessionRec(sessionId(memberTemail, groupTemail), g.info.getChatType()).session.setTitle(g.info.getGroupName());
                }
                others = localOthers(g, memberTemail);
            }
            if (agree) {
                fire(l -> l.onRecvJoinApproval(memberTemail, groupTemail, myTemail, null));
                for (final String other : others) { // the other members are told, as of an invitee who joins
                    fire(l -> l.onNewMemberJoinGroup(other, groupTemail, memberTemail, null));
                }
            } else {
                fire(l -> l.onRecvJoinRejection(memberTemail, groupTemail, myTemail));
            }
            return ok();
        }

        public static int getGroupInvitingMemberCountFromLocal(String myTemail, String groupTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                return g == null ? 0 : g.inviting.size();
            }
        }

        public static ArrayList<TNPGroupChatMember> getGroupInvitingMembersFromLocal(String myTemail, String groupTemail) {
            ArrayList<TNPGroupChatMember> out = new ArrayList<>();
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g != null) {
                    for (TNPGroupChatMember m : g.inviting.values()) {
                        out.add(copy(m));
                    }
                }
            }
            return out;
        }

        /** An admin removes members; each removed local member is told it was kicked out. */
        public static CdtpError removeGroupMembers(final String myTemail, final String groupTemail, ArrayList<TNPGroupChatMember> members) {
            final List<String> removed = new ArrayList<>();
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (!isAdmin(g, myTemail)) {
                    return error(FORBIDDEN, "not an admin");
                }
                for (TNPGroupChatMember m : members) {
                    if (m != null && !TextUtils.equals(m.getMemberTmail(), g.owner) && g.members.remove(m.getMemberTmail()) != null) {
                        removed.add(m.getMemberTmail());
                    }
                }
            }
            for (final String r : removed) {
                fire(l -> l.onKickedOutOfGroup(r, groupTemail, myTemail, null));
            }
            return ok();
        }

        public static CdtpError deleteGroupMemberExt(String myTemail, String groupTemail, String memberTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null || g.applying.remove(memberTemail) == null) {
                    return error(NOT_FOUND, "no application");
                }
            }
            return ok();
        }

        public static CdtpError leaveGroup(final String myTemail, final String groupTemail) {
            List<String> others;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (TextUtils.equals(g.owner, myTemail)) {
                    return error(FORBIDDEN, "the owner disbands");
                }
                if (g.members.remove(myTemail) == null) {
                    return error(NOT_GROUP_MEMBER, "not a member");
                }
                others = localOthers(g, myTemail);
            }
            for (final String other : others) {
                fire(l -> l.onLeaveGroup(other, groupTemail, myTemail, null));
            }
            return ok();
        }

        public static CdtpError disbandGroup(final String myTemail, final String groupTemail, String key) {
            List<String> others;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (!TextUtils.equals(g.owner, myTemail)) {
                    return error(FORBIDDEN, "not the owner");
                }
                others = localOthers(g, myTemail);
                GROUPS.remove(groupTemail);
            }
            for (final String other : others) {
                fire(l -> l.onGroupDisbanded(other, groupTemail, myTemail));
            }
            deleteGroupFromLocal(groupTemail); // the owner's own session of it goes with it
            return ok();
        }

        /** Drops what this device keeps of a group that is gone: its sessions. */
        public static void deleteGroupFromLocal(String groupTemail) {
            synchronized (S) {
                if (GROUPS.containsKey(groupTemail)) {
                    return;
                }
                java.util.Iterator<SessionRec> it = SESSIONS.values().iterator();
                while (it.hasNext()) {
                    if (TextUtils.equals(it.next().session.getTalkerTmail(), groupTemail)) {
                        it.remove();
                    }
                }
            }
        }

        /** Stores synced members (their group's record is replaced); false when none was stored. */
        public static boolean saveGroupMembersToLocal(List<TNPGroupChatMember> members) {
            boolean stored = false;
            synchronized (S) {
                if (members != null) {
                    for (TNPGroupChatMember m : members) {
                        GroupRec g = m == null ? null : GROUPS.get(m.getGroupTmail());
                        if (g != null && !TextUtils.isEmpty(m.getMemberTmail())) {
                            g.members.put(m.getMemberTmail(), copy(m));
                            stored = true;
                        }
                    }
                }
            }
            return stored;
        }

        /** My card in the group (vCard text); its N becomes my nickname there. */
        public static CdtpError updateMemberCardInfo(final String myTemail, final String groupTemail, String vCard) {
            List<String> others;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                TNPGroupChatMember m = g == null ? null : g.members.get(myTemail);
                if (m == null) {
                    return error(NOT_GROUP_MEMBER, "not a member");
                }
                m.setMemberVCard(vCard);
                CdtpVCardInfo card = SdkVCard.parse(vCard);
                if (card != null && card.N != null && !TextUtils.isEmpty(card.N.m_value)) {
                    m.setNickname(card.N.m_value);
                }
                others = localOthers(g, myTemail);
            }
            for (final String other : others) {
                fire(l -> l.onReceiveMemberNameUpdated(other, groupTemail, myTemail));
            }
            return ok();
        }

        /** The group's card: a vCard (its N names the group) or a description, and a name. */
        public static CdtpError updateGroupCardInfo(final String myTemail, final String groupTemail, String vCardSign, String vCard, String nameOrId) {
            List<String> others;
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (!g.members.containsKey(myTemail)) {
                    return error(NOT_GROUP_MEMBER, "not a member");
                }
                g.info.setGroupCard(vCard);
                CdtpVCardInfo card = SdkVCard.parse(vCard);
                String name = card != null && card.N != null ? card.N.m_value : nameOrId;
                if (!TextUtils.isEmpty(name)) {
                    g.info.setGroupName(name);
                    for (String m : g.members.keySet()) {
                        SessionRec rec = SESSIONS.get(sessionId(m, groupTemail));
                        if (rec != null) {
                            rec.session.setTitle(name);
                        }
                    }
                }
                others = localOthers(g, myTemail);
            }
            for (final String other : others) {
                fire(l -> l.onReceiveGroupCardUpdated(other, groupTemail, myTemail, null));
            }
            return ok();
        }

        /** The owner makes a member an admin (type 1) or takes it back (type 0). */
        public static CdtpError modifyMemberAdmin(final String myTemail, final String groupTemail, String memberTemail, final boolean admin) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                // the owner names and drops admins; an admin may only give up the role
                boolean givesUp = !admin && TextUtils.equals(myTemail, memberTemail);
                if (!TextUtils.equals(g.owner, myTemail) && !givesUp) {
                    return error(FORBIDDEN, "not the owner");
                }
                TNPGroupChatMember m = g.members.get(memberTemail);
                if (m == null || TextUtils.equals(memberTemail, g.owner)) {
                    return error(NOT_FOUND, "no such member");
                }
                m.setType(admin ? 1 : 0);
            }
            fire(l -> l.memberChangedInAdminRole(memberTemail, groupTemail, myTemail, admin, true));
            return ok();
        }

        /** Adds to or takes from the addresses that may not enter the group. */
        public static CdtpError setGroupEntryBlackList(final String myTemail, final String groupTemail, List<String> temails, final boolean add) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                if (!isAdmin(g, myTemail)) {
                    return error(FORBIDDEN, "not an admin");
                }
                if (temails != null) {
                    if (add) {
                        g.blacklist.addAll(temails);
                    } else {
                        g.blacklist.removeAll(temails);
                    }
                }
            }
            fire(l -> l.memberChangedInBlackList(myTemail, groupTemail, myTemail, add, true));
            return ok();
        }

        public static List<String> getContactsInEntryBlacklist(String myTemail, String groupTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                return g == null ? new ArrayList<String>() : new ArrayList<>(g.blacklist);
            }
        }

        public static CdtpError updateGroupConfig(final String groupTemail, final String config) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                if (g == null) {
                    return error(GROUP_GONE, "no such group");
                }
                g.info.setConfig(config);
            }
            fire(l -> l.onReceiveSettingUpdated(groupTemail, config));
            return ok();
        }

        public static String getGroupConfigFromLocal(String groupTemail) {
            synchronized (S) {
                GroupRec g = GROUPS.get(groupTemail);
                return g == null ? null : g.info.getConfig();
            }
        }

        public static String getGroupConfigFromServer(String groupTemail) {
            return getGroupConfigFromLocal(groupTemail);
        }

        /** Sticks a message on top of the group's sessions (or takes it off). */
        public static CdtpError stickTopMsg(String sessionId, String msgId, boolean top) {
            CTNMessage message;
            synchronized (S) {
                message = copy(findMessage(sessionId, msgId));
                if (message == null) {
                    return error(NOT_FOUND, "no such message");
                }
                String group = talkerOf(sessionId);
                for (SessionRec rec : SESSIONS.values()) {
                    if (TextUtils.equals(rec.session.getTalkerTmail(), group)) {
                        rec.session.setStickMsgId(top ? msgId : null);
                    }
                }
            }
            ChatListenerSingleton.onMsgSticked(message, top);
            return ok();
        }

        /** Messages of my session with the group that contain the keyword, sent up to time, by page. */
        public static CdtpGroupSearchResult jSearchMessages(String myTemail, String groupTemail, String keyword, long time, int page, int pageSize) {
            List<CTNMessage> hits = new ArrayList<>();
            synchronized (S) {
                SessionRec rec = SESSIONS.get(sessionId(myTemail, groupTemail));
                if (rec != null) {
                    for (int i = rec.messages.size() - 1; i >= 0; i--) {
                        CTNMessage m = rec.messages.get(i);
                        if (m.getStatus() != 1 && (time <= 0 || m.getTimestamp() <= time) && matches(m.getContent(), keyword)) {
                            hits.add(copy(m));
                        }
                    }
                }
            }
            CdtpGroupSearchResult result = new CdtpGroupSearchResult();
            result.setTotal(hits.size());
            int from = Math.max(0, (page - 1) * pageSize);
            result.setList(from >= hits.size() ? new ArrayList<CTNMessage>() : new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + pageSize))));
            return result;
        }
    }

    // ------------------------------------------------------------------ TSB crypto

    /**
     * The crypto library: the device's login key (the safe password), the key store (ECC and SM2
     * key pairs) of each address on this device, which initTsbSdk opens for an address together
     * with the password its backups are sealed with; a common account key shared by the user's
     * devices; and the plain algorithms. Failures answer null / false or a TsbApiServer.ErrorCode.
     */
    public static final class TsbServer {

        private static final long ERR_SUCCESS = 0;
        private static final long ERR_LOGINKEY_INVALID = 10000001;
        private static final long ERR_TID_INVALID = 10000002;
        private static final long ERR_SAFEKEY_INVALID = 10000005;
        private static final long ERR_DECODE_DATA = 10000021;

        private static final class KeyStore {
            String temail;
            String eccPublic;
            String eccPrivate;
            String sm2Public;
            String sm2Private;
        }

        /** The safe password the device keeps its key stores under; null until tsbLoginKey sets it. */
        private static String deviceKey;
        /** The key store of each address on this device. */
        private static final Map<String, KeyStore> STORES = new HashMap<>();
        private static KeyStore open;
        /** The password the backups of the address initTsbSdk opened are sealed with. */
        private static String sealKey;
        private static String commonUid;
        private static final Map<String, String> COMMON_KEYS = new LinkedHashMap<>();

        /**
         * The key store of temail on this device: the one kept since it was made or restored, else
         * one made for an address logged in here from its account key pair (SM2) and a new ECC pair;
         * null when there is none.
         */
        private static KeyStore store(String temail) {
            String id = temail.toLowerCase(Locale.ROOT);
            KeyStore k = STORES.get(id);
            if (k != null) {
                return k;
            }
            k = new KeyStore();
            k.temail = id;
            synchronized (S) {
                Account a = account(temail);
                if (a == null || !a.loggedIn || a.privateKey == null) {
                    return null;
                }
                k.sm2Public = a.publicKey;
                k.sm2Private = a.privateKey;
            }
            try {
                String[] ecc = SdkCrypto.eccGenerateKey();
                k.eccPublic = ecc[0];
                k.eccPrivate = ecc[1];
            } catch (Exception e) {
                return null;
            }
            STORES.put(id, k);
            return k;
        }

        /**
         * Opens the key store of the address loginKey (none yet before a restore) with tsbLoginKey as
         * the password of its backups: "1_0", or "0_<error>" when the device has no login key yet or
         * an argument is empty. proDir names no store (TemailProvider hands the access type or "").
         */
        public static synchronized String initTsbSdk(String loginKey, int algType, String tsbLoginKey, String proDir) {
            if (deviceKey == null) {
                return "0_" + ERR_SAFEKEY_INVALID;
            }
            if (TextUtils.isEmpty(loginKey)) {
                return "0_" + ERR_TID_INVALID;
            }
            if (TextUtils.isEmpty(tsbLoginKey)) {
                return "0_" + ERR_LOGINKEY_INVALID;
            }
            open = store(loginKey);
            sealKey = tsbLoginKey;
            return "1_" + ERR_SUCCESS;
        }

        public static synchronized void destoryTsbSdk(String loginKey) {
            open = null;
            sealKey = null;
        }

        /**
         * Logs the device in with the safe password proDir; the first call sets it. 1 when proDir is
         * the device's login key, else 0 (TemailProvider.tsbLogin reads a non-zero result as success).
         */
        public static synchronized long tsbLoginKey(String proDir) {
            if (TextUtils.isEmpty(proDir)) {
                return 0;
            }
            if (deviceKey == null) {
                deviceKey = proDir;
            }
            return deviceKey.equals(proDir) ? 1 : 0;
        }

        public static synchronized long tsbCheckLoginKey(String proDir) {
            if (deviceKey == null) {
                return ERR_SAFEKEY_INVALID;
            }
            return deviceKey.equals(proDir) ? ERR_SUCCESS : ERR_LOGINKEY_INVALID;
        }

        /** Changes the device's login key from tsbLoginKey (the old one) to proDir. */
        public static synchronized boolean tsbResetLoginKey(String tsbLoginKey, String proDir) {
            if (deviceKey == null || !deviceKey.equals(tsbLoginKey) || TextUtils.isEmpty(proDir)) {
                return false;
            }
            deviceKey = proDir;
            return true;
        }

        /**
         * The backup of loginKey's key store, with its tips proDir, sealed with the password that
         * initTsbSdk took; "" when the address has no key store open on this device.
         */
        public static synchronized String tsbGetBkCFS(String loginKey, String proDir, String uid) {
            if (open == null || !open.temail.equalsIgnoreCase(loginKey)) {
                return "";
            }
            try {
                JsonObject json = GSON.toJsonTree(open).getAsJsonObject();
                json.addProperty("tips", proDir);
                return SdkCrypto.aesEncrypt(json.toString(), sealKey);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Puts the key store a backup holds back on this device; the backup must open with the
         * password that initTsbSdk took.
         */
        public static synchronized long tsbRestoreCFS(String loginKey, String backContent) {
            if (sealKey == null) {
                return ERR_LOGINKEY_INVALID;
            }
            KeyStore k;
            try {
                k = GSON.fromJson(JsonParser.parseString(SdkCrypto.aesDecrypt(backContent, sealKey)), KeyStore.class);
            } catch (Exception e) {
                return ERR_DECODE_DATA;
            }
            if (k == null || k.temail == null || k.sm2Private == null || k.eccPrivate == null) {
                return ERR_DECODE_DATA;
            }
            STORES.put(k.temail, k);
            open = k;
            return ERR_SUCCESS;
        }

        public static synchronized String getTSBCommonUid() {
            if (commonUid == null) {
                commonUid = java.util.UUID.randomUUID().toString();
            }
            return commonUid;
        }

        /** Gives userId a common account key. */
        public static synchronized boolean generateTSBCommon(String userId) {
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            if (!COMMON_KEYS.containsKey(userId)) {
                byte[] key = new byte[32];
                new java.security.SecureRandom().nextBytes(key);
                COMMON_KEYS.put(userId, SdkCrypto.b64(key));
            }
            return true;
        }

        public static String getTSBCommonKey(String password, String salt) {
            try {
                return SdkCrypto.deriveKey(password, salt);
            } catch (Exception e) {
                return null;
            }
        }

        public static synchronized String backTSBCommon() {
            return SdkCrypto.b64(GSON.toJson(COMMON_KEYS).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        public static synchronized long restorTSBCommon(String content) {
            try {
                JsonObject json = JsonParser.parseString(new String(SdkCrypto.unb64(content), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    COMMON_KEYS.put(e.getKey(), e.getValue().getAsString());
                }
                return ERR_SUCCESS;
            } catch (RuntimeException e) {
                return ERR_DECODE_DATA;
            }
        }

        /** The user ids each backup holds (JSON list of lists; an unreadable backup gives []). */
        public static String tsbGetBackFileInfo(ArrayList<String> backUpContents) {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (String content : backUpContents) {
                com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
                try {
                    JsonObject json = JsonParser.parseString(new String(SdkCrypto.unb64(content), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String id : json.keySet()) {
                        ids.add(id);
                    }
                } catch (RuntimeException e) {
                    // left empty
                }
                out.add(ids);
            }
            return out.toString();
        }

        /** keyIndex 1 is the SM2 key, any other the ECC key. */
        public static synchronized String getPublicKeyWithAlg(int keyIndex, String pin) {
            if (open == null) {
                return null;
            }
            return keyIndex == 1 ? open.sm2Public : open.eccPublic;
        }

        public static synchronized String eccSign(String pin, String data) {
            return tsbSignWithAlg(0, pin, data);
        }

        /** pin: the signing address (its key store), else the store initTsbSdk opened. */
        public static synchronized String tsbSignWithAlg(int keyIndex, String pin, String data) {
            KeyStore k = TextUtils.isEmpty(pin) ? open : store(pin);
            if (k == null || data == null) {
                return null;
            }
            try {
                return keyIndex == 1 ? SdkCrypto.sm2Sign(k.sm2Private, data) : SdkCrypto.eccSign(k.eccPrivate, data);
            } catch (Exception e) {
                return null;
            }
        }

        /** user: the signer's public key. */
        public static boolean eccVerifySign(String sign, String user, String data) {
            return sign != null && user != null && data != null && SdkCrypto.eccVerify(sign, user, data);
        }

        public static boolean tsbVerifyWithAlg(int keyIndex, String pin, String user, String data) {
            if (pin == null || user == null || data == null) {
                return false;
            }
            // pin carries the signature to check
            return keyIndex == 1 ? SdkCrypto.sm2Verify(pin, user, data) : SdkCrypto.eccVerify(pin, user, data);
        }

        /** Encrypts data for the holder of the public key. */
        public static String eccEncryptData(String data, String key) {
            try {
                return SdkCrypto.eccEncrypt(data, key);
            } catch (Exception e) {
                return null;
            }
        }

        public static synchronized String tsbEncryptWithAlg(int keyIndex, String pin, String plain) {
            if (open == null) {
                return null;
            }
            try {
                return keyIndex == 1 ? SdkCrypto.sm2Encrypt(plain, open.sm2Public) : SdkCrypto.eccEncrypt(plain, open.eccPublic);
            } catch (Exception e) {
                return null;
            }
        }

        /** Decrypts with the private key key, or with the open store's ECC key when key is empty. */
        public static synchronized String eccDecryptData(String data, String key) {
            try {
                String privateKey = TextUtils.isEmpty(key) && open != null ? open.eccPrivate : key;
                return SdkCrypto.eccDecrypt(data, privateKey);
            } catch (Exception e) {
                return null;
            }
        }

        public static synchronized String tsbDecryptWithAlg(int keyIndex, String pin, String cipher) {
            if (open == null) {
                return null;
            }
            try {
                return keyIndex == 1 ? SdkCrypto.sm2Decrypt(cipher, open.sm2Private) : SdkCrypto.eccDecrypt(cipher, open.eccPrivate);
            } catch (Exception e) {
                return null;
            }
        }

        /** A new SM2 key pair, "publicHex_privateHex". */
        public static String sm2_generateKey() {
            return SdkCrypto.sm2GenerateKey();
        }

        /** pin: the private key (hex). */
        public static String sm2_signData(String pin, String data) {
            try {
                return SdkCrypto.sm2Sign(pin, data);
            } catch (Exception e) {
                return null;
            }
        }

        /** 0 when sign is user's (public key hex) signature of data. */
        public static long sm2_verifyData(String sign, String user, String data) {
            return sign != null && user != null && data != null && SdkCrypto.sm2Verify(sign, user, data) ? ERR_SUCCESS : 10001004;
        }

        public static String sm2_encryptData(String data, String key) {
            try {
                return SdkCrypto.sm2Encrypt(data, key);
            } catch (Exception e) {
                return null;
            }
        }

        public static String sm2_decryptData(String data, String key) {
            try {
                return SdkCrypto.sm2Decrypt(data, key);
            } catch (Exception e) {
                return null;
            }
        }

        public static String sm3(String data) {
            return data == null ? null : SdkCrypto.sm3(data);
        }

        /** SM4 of srcData (UTF-8) under the hex key data, iv pin (hex, empty for ECB); Base64 out. */
        public static String sm4_encryptData(String data, String srcData, String pin, int paddingType) {
            try {
                return SdkCrypto.b64(SdkCrypto.sm4(true, data, pin, paddingType, srcData.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            } catch (Exception e) {
                return null;
            }
        }

        public static String sm4_decryptData(String data, String srcData, String pin, int paddingType) {
            try {
                return new String(SdkCrypto.sm4(false, data, pin, paddingType, SdkCrypto.unb64(srcData)), java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }

        public static String aesEncryptData(String src, String key) {
            try {
                return SdkCrypto.aesEncrypt(src, key);
            } catch (Exception e) {
                return null;
            }
        }

        public static String aesDecryptData(String src, String key) {
            try {
                return SdkCrypto.aesDecrypt(src, key);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
