/*
 * Gathers helpers for the chat screens: text and size formatting, mime and image handling, name
 * and avatar lookups, and writing and reading mail as .eml files. Static methods and a lazily
 * created instance with no fields of its own work side by side, and static helpers reach the
 * instance methods through getInstance. Every contact, card, group and temail answer comes from
 * NativeApiServices at the moment of the call, and nothing is cached in this class. generateEML
 * builds a multipart/mixed text whose first part is a multipart/alternative, adds base64
 * attachments and hands the text to writeContentToFile. parseEml walks such text back through
 * splitHeaders and a recursive parsePart, writing attachments to disk as it goes.
 */
package com.garlatro.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.email.t.message.R;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.ItemInfoBean;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonImageLoaderListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers of the chat screens: session ids, temail names, file types and sizes, image sizes.
 */
public class ChatUtils {

    /**
     * Only parseTopicSessionIds parts ids at this separator, and only at its first occurrence, so
     * any further colons stay in the talker part.
     */
    private static final String SESSION_SEPARATOR = ":";

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");

    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance; the class
     * keeps no instance fields, so every caller shares one stateless object.
     */
    private static volatile ChatUtils sInstance;

    /**
     * Double-checked locking: the unsynchronized test serves the common case, and the second test
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static ChatUtils getInstance() {
        if (sInstance == null) {
            synchronized (ChatUtils.class) {
                if (sInstance == null) {
                    sInstance = new ChatUtils();
                }
            }
        }
        return sInstance;
    }

    /** The id of the session between an own temail and a talker: "my:talker". */
    public static String makeSession(String myTmail, String talkerTmail) {
        return SessionUtils.getSessionId(myTmail, talkerTmail);
    }

    /** The part of a temail before the '@', or the whole text when there is none. */
    public static String getTmailSuffix(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return "";
        }
        int index = tmail.indexOf('@');
        return index >= 0 ? tmail.substring(0, index) : tmail;
    }

    /**
     * Whether a temail (or a bare domain) belongs to an organisation domain. An outside mail
     * address (isEmail) never does.
     */
    public boolean isOrgDomain(String tmail, boolean isEmail) {
        if (isEmail || TextUtils.isEmpty(tmail)) {
            return false;
        }
        String domain = tmail.substring(tmail.indexOf('@') + 1);
        // The local org domain list is read anew on each call; a null list or null entries simply
        // give no match.
        List<CdtpDomain> orgDomains = NativeApiServices.ContactServer.jGetLocalOrgDomainList();
        if (orgDomains != null) {
            for (CdtpDomain orgDomain : orgDomains) {
                if (orgDomain != null && domain.equalsIgnoreCase(orgDomain.getDomain())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the text is a mail address (name@domain.tld). */
    public static boolean isEmail(String address) {
        return !TextUtils.isEmpty(address) && EMAIL_PATTERN.matcher(address.trim()).matches();
    }

    /** "512B", "1.5KB", "2.3MB", "1.1GB". */
    public static String formatFileSize(long size) {
        // Anything below 1024 prints as whole bytes, with negatives clamped to 0B. Larger sizes
        // divide in float and round to one decimal after the unit is chosen, so 1536 gives 1.5KB
        // and 1048575 gives 1024.0KB.
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        } else if (size < 1024L * 1024) {
            // Locale.US keeps the decimal point a dot whatever the device language.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    /** Length where a character outside ASCII (e.g. Chinese) counts 2 and an ASCII one 1. */
    public static int obtainStringLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char is weighed on its own, so "ab中" gives 1 + 1 + 2 = 4, and a
            // character stored as a surrogate pair, such as most emoji, counts 4.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static Activity getActivity(View view) {
        // A null view gives null rather than throwing; otherwise the view's context is unwrapped
        // by the overload below.
        return view == null ? null : getActivity(view.getContext());
    }

    /** The activity behind a context, unwrapping ContextWrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        // Walks down the wrapper chain until an Activity is met; a context that is not a wrapper
        // ends the walk, so an application context, whose base is not an Activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Avatar display type of a group: 17 for a d. discussion group (type 4), else 19. */
    public static int getImageTypeFormGroupType(int type) {
        return type == MsgConstants.CHAT_DISCUSS_MSG ? MsgConstants.ImageShowType.VISTOR_DISCUSS_GROUP : MsgConstants.ImageShowType.VISTOR_TMAIL_ORG_INNER;
    }

    /** The mime type of a file, from its name. */
    public static void setFileFormat(CommonBody.FileBody fileBody, String fileName) {
        if (fileBody != null) {
            // A null file name reaches getSuffix as "" and so sets an empty format; a name without
            // a dot is taken whole as its suffix.
            fileBody.setFormat(getInstance().getMimeTypeBySuffix(getSuffix(fileName)));
        }
    }

    /** Whether a mime type (or file name) is a video. */
    public static boolean isVideoFile(String format) {
        if (TextUtils.isEmpty(format)) {
            return false;
        }
        // Text holding a '/' is taken as a mime type as it stands, anything else as a file name or
        // bare suffix, so "clip.MP4" and "mp4" both look up "mp4", which the platform map knows as
        // video/mp4.
        String mime = format.contains("/") ? format : getInstance().getMimeTypeBySuffix(getSuffix(format));
        return mime != null && mime.startsWith("video/");
    }

    private static String getSuffix(String fileName) {
        // Null gives "" and a name without a dot is returned whole; otherwise only the text after
        // the last dot counts, so "a.tar.gz" gives "gz".
        if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf('.') < 0) {
            return fileName == null ? "" : fileName;
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /** The mime type of a file suffix ("pdf" gives "application/pdf"); "" when unknown. */
    public String getMimeTypeBySuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return "";
        }
        // Lower-cased first because MimeTypeMap looks up lower-case extensions; a null answer
        // becomes "" so callers can test with isEmpty or startsWith without a null check.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.US));
        return mime == null ? "" : mime;
    }

    /** The icon of a file of this mime type. */
    public int getIconResFromMime(String mime) {
        // Only the video/ family gets its own icon; null, empty and all other types share the
        // generic file icon.
        if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
            return R.drawable.chat_video_icon;
        }
        return R.drawable.file_icon;
    }

    public boolean isGif(String path) {
        // Judged by the extension alone, in any letter case, so a GIF saved under another name is
        // not seen.
        return !TextUtils.isEmpty(path) && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /** Width and height of a local image, read from its header only. */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated and decodeFile returns null; the
        // sizes arrive in outWidth and outHeight.
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        // A failed decode reports -1 and a skipped one leaves the default 0; max turns either into
        // 0, which buildViewSize treats as unknown and answers with a square.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * The size a picture of width x height is shown at: its longer side scaled to maxSide and the
     * other side kept in ratio but not under minSide. An unknown size gives a maxSide square.
     */
    public int[] buildViewSize(int width, int height, double maxSide, double minSide) {
        // Zero or negative sizes give a maxSide x maxSide square, truncated to int.
        if (width <= 0 || height <= 0) {
            return new int[]{(int) maxSide, (int) maxSide};
        }
        double w;
        double h;
        // Worked: 400 x 100 with maxSide 200 and minSide 60 gives w 200 and h max(50, 60) = 60; a
        // square image falls in this branch and gives maxSide x maxSide. Results are truncated,
        // not rounded.
        if (width >= height) {
            w = maxSide;
            h = Math.max(maxSide * height / width, minSide);
        } else {
            h = maxSide;
            w = Math.max(maxSide * width / height, minSide);
        }
        return new int[]{(int) w, (int) h};
    }

    /** The talker part of a topic session id ("my:topic" gives "topic"). */
    public String parseTopicSessionIds(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return "";
        }
        int index = sessionId.indexOf(SESSION_SEPARATOR);
        // "me:topic" gives "topic" and "a:b:c" gives "b:c", since only the first colon splits;
        // text without a colon is returned whole.
        return index >= 0 ? sessionId.substring(index + 1) : sessionId;
    }

    /** Writes the text into dir/name (UTF-8), creating the folder; false on failure. */
    public boolean writeContentToFile(String content, String dir, String name) {
        File folder = new File(dir);
        // An existing folder is used as it is; mkdirs failing on a missing one ends with false
        // before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // FileOutputStream replaces any existing file of that name; try-with-resources closes and
        // flushes the writer on both paths, and an IOException while opening, writing or closing
        // yields false.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(folder, name)), StandardCharsets.UTF_8)) {
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Name ([0]) and avatar ([1]) of a talker as the own temail's contact; "" for what is unknown. */
    public static String[] getTmailRNT(String myTmail, String talkerTmail) {
        // The talker goes first and the own temail second. A missing contact or missing fields
        // yield "", so neither slot of the result is ever null.
        CdtpContact contact = NativeApiServices.ContactServer.jGetContact(talkerTmail, myTmail);
        String name = contact == null || contact.getName() == null ? "" : contact.getName();
        String avatar = contact == null || contact.getAvartar() == null ? "" : contact.getAvartar();
        return new String[]{name, avatar};
    }

    /**
     * Name and avatar of the sender of a message (fromTmail) as myTmail sees it in its chat with
     * talkerTmail: my own default card when isMy, a member's name in a group (chat types 1, 4, 5),
     * else my contact's; the address before the '@' when nothing names it.
     */
    public static ItemInfoBean getAvatar(boolean isMy, int chatType, String myTmail, String fromTmail,
                                         String talkerTmail, String ext) {
        String name = null;
        String avatar = null;
        // Own messages take the own default card; a missing card leaves both values null so the
        // contact lookup below fills them in.
        if (isMy) {
            CdtpCard card = NativeApiServices.ContactServer.jGetDefultCard(myTmail, false);
            if (card != null) {
                name = card.getName();
                avatar = card.getAvatar();
            }
        } else if (chatType == MsgConstants.CHAT_GROUP_MSG || chatType == MsgConstants.CHAT_DISCUSS_MSG || chatType == MsgConstants.CHAT_GROUP_APP_MSG) {
            TNPGroupChatMember member = NativeApiServices.GroupServer.getGroupMemberInfoFromLocal(myTmail, talkerTmail, fromTmail);
            if (member != null) {
                name = member.getNickname();
                avatar = member.getAvatarId(myTmail);
            }
        }
        // Queried in every case, even when a name and avatar are already known, because it is the
        // separate fallback for each; an own message looks up myTmail as its own contact.
        String[] contact = getTmailRNT(myTmail, isMy ? myTmail : fromTmail);
        ItemInfoBean bean = new ItemInfoBean();
        // Name order: card or member name, then the contact name, then the address before the '@';
        // the avatar falls back to the contact's, which may be "".
        bean.setNickName(!TextUtils.isEmpty(name) ? name
                : !TextUtils.isEmpty(contact[0]) ? contact[0] : getTmailSuffix(isMy ? myTmail : fromTmail));
        bean.setAvatar(!TextUtils.isEmpty(avatar) ? avatar : contact[1]);
        // a person's avatar (Avatar's type for a single chat)
        bean.setAvatarType(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL);
        return bean;
    }

    /** Whether the session is a chat with an outside mail address. */
    public boolean isEmailAddress(CTNSession session) {
        // A null session is no mail address; otherwise the two-argument overload decides from the
        // session's addresses.
        return session != null && isEmailAddress(session.getMyTmail(), session.getTalkerTmail());
    }

    /** The id of the own card of temail whose vCard has this UID, else of the default card; 0 when none. */
    public int getMyCardID(String temail, String uid) {
        // Takes the first own card whose vCard content contains "UID:" followed by the uid; an
        // empty uid or a null list skips the search.
        List<CdtpCard> cards = NativeApiServices.ContactServer.jGetMyCards(temail);
        if (cards != null && !TextUtils.isEmpty(uid)) {
            for (CdtpCard card : cards) {
                if (card != null && card.getContent() != null && card.getContent().contains("UID:" + uid)) {
                    return card.getCardId();
                }
            }
        }
        // The default card is the answer whenever no card carries the UID; no default card gives
        // 0.
        CdtpCard card = NativeApiServices.ContactServer.jGetDefultCard(temail, false);
        return card == null ? 0 : card.getCardId();
    }

    /** Whether the talker is an outside mail address: the server has no key for it. */
    public boolean isEmailAddress(String myTmail, String talkerTmail) {
        // The talker's detail decides: a known address with an empty public key counts as an
        // outside mail address, while a null detail or one without an address does not.
        CdtpTemail detail = getTemailPair(talkerTmail);
        return detail != null && !TextUtils.isEmpty(detail.getTemail()) && TextUtils.isEmpty(detail.getPubKey());
    }

    /** The name under which the own temail knows the talker ("" when none). */
    public static String getTmailRemark(String myTmail, String talkerTmail) {
        return getTmailRNT(myTmail, talkerTmail)[0];
    }

    /** The temail's detail (address, public key, type): the local one, else the server's; null when neither answers. */
    public CdtpTemail getTemailPair(String tmail) {
        // The local detail is tried first; the server is asked only when it is missing or has an
        // empty address, and the server's answer, even null, is returned as it is.
        CdtpTemail detail = NativeApiServices.ContactServer.jGetTmailDetail(tmail);
        if (detail == null || TextUtils.isEmpty(detail.getTemail())) {
            detail = NativeApiServices.ContactServer.jGetTmailDetailFromServer(tmail);
        }
        return detail;
    }

    /** Drops an avatar from the image caches so that a changed picture under the same address is loaded anew. */
    public void removeAvatarCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Both caches are cleared by the same url key; clearing only memory would let the next
        // load come back from the disk copy.
        MemoryCacheUtils.removeFromCache(url, ToonImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ToonImageLoader.getInstance().getDiskCache());
    }

    /** Fills in the name and avatar shown beside a message where it brings none: the sender as the own temail's contact. */
    public static void showHead(CTNMessage message) {
        // Returns at once when the message is null or already has both a name and an avatar, so
        // the contact lookup runs only when something is missing.
        if (message == null || (!TextUtils.isEmpty(message.getNickName()) && !TextUtils.isEmpty(message.getAvatar()))) {
            return;
        }
        String[] nameAndAvatar = getTmailRNT(message.getMyTmail(), message.getFrom());
        // Each field is filled only if empty, so a name the message brought is kept even when the
        // avatar comes from the contact; a missing contact writes "".
        if (TextUtils.isEmpty(message.getNickName())) {
            message.setNickName(nameAndAvatar[0]);
        }
        if (TextUtils.isEmpty(message.getAvatar())) {
            message.setAvatar(nameAndAvatar[1]);
        }
    }

    /** Shows a local picture (or a URL) in the view; an empty path shows the builder's placeholder. */
    public void showPic(String path, ImageView imageView, ToonDisplayImageConfig.Builder options,
                        ToonImageLoaderListener listener) {
        String uri = path;
        if (!TextUtils.isEmpty(path) && !path.contains("://")) {
            uri = "file://" + path;
        }
        ToonImageLoader.getInstance().displayImage(uri, imageView, options.build(), listener);
    }

    /**
     * The underscore lies outside the base64 alphabet and every body and attachment is written in
     * base64, so no encoded line can be mistaken for a delimiter; the two boundaries also differ,
     * which lets parsePart split the outer and inner levels apart.
     */
    private static final String EML_BOUNDARY = "=_part_mixed";
    private static final String EML_ALT_BOUNDARY = "=_part_alternative";

    /**
     * Writes the mail as an .eml file (MIME: headers, plain and HTML parts, base64 attachments read
     * from their local paths); false when it can't be written.
     */
    public boolean generateEML(String emlPath, MailBody.MailEmlBody eml) {
        // A missing path or mail gives false before anything is built; the whole mail is assembled
        // in memory and written once.
        if (TextUtils.isEmpty(emlPath) || eml == null) {
            return false;
        }
        StringBuilder out = new StringBuilder();
        // A mail without an id gets a random UUID; the Date header is the time of writing,
        // formatted with Locale.US so day and month names stay English.
        out.append("Message-ID: <").append(TextUtils.isEmpty(eml.id) ? java.util.UUID.randomUUID().toString() : eml.id).append(">\r\n");
        out.append("Date: ").append(new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new java.util.Date())).append("\r\n");
        // Each address header is written only when its field is set; names outside ASCII are
        // encoded inside formatAddresses.
        if (eml.from != null) {
            out.append("From: ").append(formatAddresses(new MailBody.MailAddress[]{eml.from})).append("\r\n");
        }
        if (eml.to != null) {
            out.append("To: ").append(formatAddresses(eml.to)).append("\r\n");
        }
        if (eml.cc != null) {
            out.append("Cc: ").append(formatAddresses(eml.cc)).append("\r\n");
        }
        // The subject is always written, empty when the mail has none; its text attributes are
        // joined without separators before encoding.
        out.append("Subject: ").append(encodeWord(joinText(eml.subject))).append("\r\n");
        out.append("MIME-Version: 1.0\r\n");
        // Layout: a multipart/mixed root whose first part is a multipart/alternative with the
        // plain part before the HTML one, then one part per attachment; parseEml relies on the
        // boundary parameters declared here.
        out.append("Content-Type: multipart/mixed; boundary=\"").append(EML_BOUNDARY).append("\"\r\n\r\n");
        out.append("--").append(EML_BOUNDARY).append("\r\n");
        out.append("Content-Type: multipart/alternative; boundary=\"").append(EML_ALT_BOUNDARY).append("\"\r\n\r\n");
        appendTextPart(out, "text/plain", joinText(eml.textBody));
        appendTextPart(out, "text/html", joinText(eml.body));
        out.append("--").append(EML_ALT_BOUNDARY).append("--\r\n");
        if (eml.attachment != null) {
            for (MailBody.AttachmentAttribute attachment : eml.attachment) {
                // Entries that are null or have no local path are skipped without failing the
                // mail.
                if (attachment == null || TextUtils.isEmpty(attachment.localPath)) {
                    continue;
                }
                File file = new File(attachment.localPath);
                byte[] data;
                try {
                    // An attachment that can't be read stops the whole mail with false, so no
                    // partial .eml is written.
                    data = readFile(file);
                } catch (IOException e) {
                    return false;
                }
                // The name falls back to the file's own name, and the type to the mime of the
                // name's suffix, then to application/octet-stream; e.g. an untyped "report.pdf"
                // gets application/pdf.
                String name = TextUtils.isEmpty(attachment.filename) ? file.getName() : attachment.filename;
                String type = TextUtils.isEmpty(attachment.type) ? getMimeTypeBySuffix(getSuffix(name)) : attachment.type;
                out.append("--").append(EML_BOUNDARY).append("\r\n");
                out.append("Content-Type: ").append(TextUtils.isEmpty(type) ? "application/octet-stream" : type)
                        .append("; name=\"").append(encodeWord(name)).append("\"\r\n");
                out.append("Content-Disposition: attachment; filename=\"").append(encodeWord(name)).append("\"\r\n");
                out.append("Content-Transfer-Encoding: base64\r\n\r\n");
                // Base64.CRLF ends each wrapped line with CRLF, as mail needs; the extra CRLF puts
                // the next delimiter on its own line.
                out.append(Base64.encodeToString(data, Base64.CRLF)).append("\r\n");
            }
        }
        // The closing delimiter with trailing dashes ends the mail; parsePart stops at a piece
        // beginning with "--".
        out.append("--").append(EML_BOUNDARY).append("--\r\n");
        File emlFile = new File(emlPath);
        return writeContentToFile(out.toString(), emlFile.getParent(), emlFile.getName());
    }

    /**
     * Reads an .eml file written by generateEML (or any simple MIME mail): addresses, subject, the
     * plain and HTML text, and attachments, which are saved beside it in "<eml>_files/". Null when
     * the file can't be read.
     */
    public MailBody.MailEmlBody parseEml(String emlPath) {
        String content;
        try {
            // The whole file is read into memory as UTF-8; a null path throws NullPointerException
            // from File and an unreadable file IOException, both giving null.
            content = new String(readFile(new File(emlPath)), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            return null;
        }
        MailBody.MailEmlBody eml = new MailBody.MailEmlBody();
        Map<String, String> headers = new HashMap<>();
        String body = splitHeaders(content, headers);
        String id = headers.get("message-id");
        // Angle brackets are stripped, so an id written by generateEML comes back as it was given.
        eml.id = id == null ? null : id.replace("<", "").replace(">", "");
        eml.time = headers.get("date");
        MailBody.MailAddress[] from = parseAddresses(headers.get("from"));
        // Only the first address of the From header is kept.
        eml.from = from == null ? null : from[0];
        eml.to = parseAddresses(headers.get("to"));
        eml.cc = parseAddresses(headers.get("cc"));
        // The subject is always one plain-text attribute, "" when the header is missing, since
        // decodeWord turns null into "".
        eml.subject = new MailBody.TextAttribute[]{textAttribute(decodeWord(headers.get("subject")), "text/plain")};
        List<MailBody.TextAttribute> texts = new ArrayList<>();
        List<MailBody.TextAttribute> htmls = new ArrayList<>();
        List<MailBody.AttachmentAttribute> attachments = new ArrayList<>();
        // Attachments of "/x/mail.eml" are saved under "/x/mail.eml_files"; the lists fill in the
        // order the parts appear.
        parsePart(headers, body, emlPath + "_files", texts, htmls, attachments);
        eml.textBody = texts.toArray(new MailBody.TextAttribute[0]);
        eml.body = htmls.toArray(new MailBody.TextAttribute[0]);
        eml.attachment = attachments.toArray(new MailBody.AttachmentAttribute[0]);
        return eml;
    }

    private void parsePart(Map<String, String> headers, String body, String fileDir, List<MailBody.TextAttribute> texts,
                           List<MailBody.TextAttribute> htmls, List<MailBody.AttachmentAttribute> attachments) {
        // A part without Content-Type is treated as text/plain; mime is the lower-cased bare type,
        // while type keeps the parameters for headerParam.
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "text/plain";
        String mime = type.split(";")[0].trim().toLowerCase(Locale.US);
        if (mime.startsWith("multipart/")) {
            String boundary = headerParam(type, "boundary");
            // A multipart without a boundary adds nothing, along with everything nested in it.
            if (boundary == null) {
                return;
            }
            // Splits only at lines beginning with "--" and the quoted boundary; parts[0] is the
            // preamble and is skipped, and the closing delimiter leaves a piece beginning with
            // "--" that ends the loop.
            String[] parts = body.split("(?m)^--" + Pattern.quote(boundary));
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("--")) {
                    break;
                }
                Map<String, String> partHeaders = new HashMap<>();
                // the line break before the next delimiter belongs to the delimiter
                String partBody = splitHeaders(part.replaceFirst("^\\r?\\n", "").replaceFirst("\\r?\\n$", ""), partHeaders);
                // Recurses with the part's own headers, so nested multiparts such as the
                // alternative block of generateEML are walked to their leaves.
                parsePart(partHeaders, partBody, fileDir, texts, htmls, attachments);
            }
            return;
        }
        // Only base64 is decoded; any other transfer encoding is kept as the body's UTF-8 bytes.
        byte[] data = "base64".equalsIgnoreCase(headers.get("content-transfer-encoding"))
                ? Base64.decode(body, Base64.DEFAULT) : body.getBytes(StandardCharsets.UTF_8);
        String disposition = headers.get("content-disposition");
        // A filename in Content-Disposition makes the part an attachment; failing that, a non-text
        // part with a name parameter in Content-Type does too, while a named text part stays body
        // text.
        String fileName = disposition == null ? null : headerParam(disposition, "filename");
        if (fileName == null && !mime.startsWith("text/")) {
            fileName = headerParam(type, "name");
        }
        if (fileName != null) {
            MailBody.AttachmentAttribute attachment = new MailBody.AttachmentAttribute();
            attachment.filename = decodeWord(fileName);
            attachment.type = mime;
            // getName strips any folders from the decoded name, so "a/b/c.pdf" is saved as
            // fileDir/c.pdf; a later part with the same name overwrites the earlier file.
            File file = new File(fileDir, new File(attachment.filename).getName());
            // mkdirs returns false when the folder already exists, hence the isDirectory check; if
            // neither holds, nothing is written and the attachment is listed without a path.
            if (file.getParentFile().mkdirs() || file.getParentFile().isDirectory()) {
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    stream.write(data);
                    attachment.localPath = file.getAbsolutePath();
                    attachment.url = attachment.localPath;
                } catch (IOException ignored) {
                    // the attachment stays listed without a local copy
                }
            }
            attachments.add(attachment);
        } else if ("text/html".equals(mime)) {
            htmls.add(textAttribute(new String(data, StandardCharsets.UTF_8), mime));
        } else {
            texts.add(textAttribute(new String(data, StandardCharsets.UTF_8), mime));
        }
    }

    private static MailBody.TextAttribute textAttribute(String text, String type) {
        MailBody.TextAttribute attribute = new MailBody.TextAttribute();
        attribute.text = text;
        attribute.type = type;
        return attribute;
    }

    /** Fills headers (lower-case names, folded lines joined) and returns the rest. */
    private static String splitHeaders(String content, Map<String, String> headers) {
        // The header block ends at the first blank line in CRLF or bare LF form, whichever comes
        // first, and skip is that separator's length; e.g. an LF pair at 40 and a CRLF pair at 100
        // give end 40 and skip 2.
        int end = content.indexOf("\r\n\r\n");
        int skip = 4;
        int lf = content.indexOf("\n\n");
        if (end < 0 || (lf >= 0 && lf < end)) {
            end = lf;
            skip = 2;
        }
        // With no blank line the whole text counts as headers and the body is "".
        String head = end < 0 ? content : content.substring(0, end);
        String last = null;
        for (String line : head.split("\\r?\\n")) {
            // Lines starting with a space or tab continue the previous header and are joined with
            // one space; such lines before any header are dropped.
            if ((line.startsWith(" ") || line.startsWith("\t")) && last != null) {
                headers.put(last, headers.get(last) + " " + line.trim());
            } else if (line.indexOf(':') > 0) {
                last = line.substring(0, line.indexOf(':')).trim().toLowerCase(Locale.US);
                headers.put(last, line.substring(line.indexOf(':') + 1).trim());
            }
        }
        return end < 0 ? "" : content.substring(end + skip);
    }

    private static String headerParam(String header, String name) {
        // Matches the parameter in any case, quoted or not, and the value ends at the first quote
        // or semicolon; e.g. multipart/mixed; boundary="=_part_mixed" gives =_part_mixed.
        java.util.regex.Matcher m = Pattern.compile(name + "\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String joinText(MailBody.TextAttribute[] attributes) {
        // Concatenates every non-null text with no separator; a null array or one holding only
        // nulls gives "".
        StringBuilder text = new StringBuilder();
        if (attributes != null) {
            for (MailBody.TextAttribute attribute : attributes) {
                if (attribute != null && attribute.text != null) {
                    text.append(attribute.text);
                }
            }
        }
        return text.toString();
    }

    private static void appendTextPart(StringBuilder out, String type, String text) {
        // Each alternative part is base64 of the UTF-8 bytes with the charset declared, so any
        // text, even lines that look like delimiters, passes through unchanged.
        out.append("--").append(EML_ALT_BOUNDARY).append("\r\n");
        out.append("Content-Type: ").append(type).append("; charset=UTF-8\r\n");
        out.append("Content-Transfer-Encoding: base64\r\n\r\n");
        out.append(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.CRLF)).append("\r\n");
    }

    /**
     * Null entries and entries without an address are skipped, and ", " goes only between written
     * ones; a named entry becomes the encoded name, a space and the address in angle brackets.
     */
    private static String formatAddresses(MailBody.MailAddress[] addresses) {
        StringBuilder out = new StringBuilder();
        for (MailBody.MailAddress address : addresses) {
            if (address == null || TextUtils.isEmpty(address.addr)) {
                continue;
            }
            if (out.length() > 0) {
                out.append(", ");
            }
            if (!TextUtils.isEmpty(address.name)) {
                out.append(encodeWord(address.name)).append(' ');
            }
            out.append('<').append(address.addr).append('>');
        }
        return out.toString();
    }

    /**
     * A null or empty header gives null rather than an empty array, and parseEml passes that on
     * for To and Cc.
     */
    private static MailBody.MailAddress[] parseAddresses(String header) {
        if (TextUtils.isEmpty(header)) {
            return null;
        }
        List<MailBody.MailAddress> addresses = new ArrayList<>();
        // An item with "<...>" yields that address and the decoded text before it as the name; a
        // bare item is taken whole as the address with no name.
        for (String item : header.split(",")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            MailBody.MailAddress address = new MailBody.MailAddress();
            int open = item.indexOf('<');
            if (open >= 0 && item.indexOf('>', open) > open) {
                address.addr = item.substring(open + 1, item.indexOf('>', open)).trim();
                String name = item.substring(0, open).trim();
                address.name = name.isEmpty() ? null : decodeWord(name);
            } else {
                address.addr = item;
            }
            addresses.add(address);
        }
        return addresses.toArray(new MailBody.MailAddress[0]);
    }

    /** RFC 2047 "=?UTF-8?B?...?=" for text outside ASCII. */
    private static String encodeWord(String text) {
        if (text == null) {
            return "";
        }
        // Any character at or above 128, or a double quote, triggers encoding, since names are
        // placed inside quoted header parameters; NO_WRAP keeps the header on one line.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= 128 || text.charAt(i) == '"') {
                return "=?UTF-8?B?" + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "?=";
            }
        }
        return text;
    }

    private static String decodeWord(String text) {
        if (text == null) {
            return "";
        }
        // Finds each encoded word of the form =?charset?B-or-Q?text?= and replaces it by its
        // decoded text; everything between the words is kept.
        java.util.regex.Matcher m = Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String decoded;
            try {
                byte[] bytes;
                if ("b".equalsIgnoreCase(m.group(2))) {
                    bytes = Base64.decode(m.group(3), Base64.DEFAULT);
                } else {
                    bytes = decodeQ(m.group(3));
                }
                decoded = new String(bytes, java.nio.charset.Charset.forName(m.group(1)));
            } catch (IllegalArgumentException e) {
                decoded = m.group(0);
            }
            // quoteReplacement stops a dollar sign or backslash in the decoded text from being
            // read as a group reference by appendReplacement.
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(decoded));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static byte[] decodeQ(String text) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Q encoding: '_' stands for a space and =XX for one byte in hex, so "a_b=3F" gives "a
            // b?"; an '=' without two following characters, like any other character, is written
            // as its low byte.
            if (c == '_') {
                bytes.write(' ');
            } else if (c == '=' && i + 2 < text.length()) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readFile(File file) throws IOException {
        try (java.io.FileInputStream in = new java.io.FileInputStream(file);
             java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // Reads to the end of the stream in 8 KB chunks, holding the whole file in memory.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
