package com.garlatro.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.email.t.message.R;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.services.NativeApiServices;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syvero.toon.imageloader.ToonImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the chat screens: session ids, temail names, file types and sizes, image sizes.
 */
public class ChatUtils {

    private static final String SESSION_SEPARATOR = ":";

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");

    private static volatile ChatUtils sInstance;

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
        return myTmail + SESSION_SEPARATOR + talkerTmail;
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
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        } else if (size < 1024L * 1024) {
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
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    /** The activity behind a context, unwrapping ContextWrappers; null when there is none. */
    public static Activity getActivity(Context context) {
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
        return type == 4 ? 17 : 19;
    }

    /** The mime type of a file, from its name. */
    public static void setFileFormat(CommonBody.FileBody fileBody, String fileName) {
        if (fileBody != null) {
            fileBody.setFormat(getInstance().getMimeTypeBySuffix(getSuffix(fileName)));
        }
    }

    /** Whether a mime type (or file name) is a video. */
    public static boolean isVideoFile(String format) {
        if (TextUtils.isEmpty(format)) {
            return false;
        }
        String mime = format.contains("/") ? format : getInstance().getMimeTypeBySuffix(getSuffix(format));
        return mime != null && mime.startsWith("video/");
    }

    private static String getSuffix(String fileName) {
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
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.US));
        return mime == null ? "" : mime;
    }

    /** The icon of a file of this mime type. */
    public int getIconResFromMime(String mime) {
        if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
            return R.drawable.chat_video_icon;
        }
        return R.drawable.file_icon;
    }

    public boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /** Width and height of a local image, read from its header only. */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * The size a picture of width x height is shown at: its longer side scaled to maxSide and the
     * other side kept in ratio but not under minSide. An unknown size gives a maxSide square.
     */
    public int[] buildViewSize(int width, int height, double maxSide, double minSide) {
        if (width <= 0 || height <= 0) {
            return new int[]{(int) maxSide, (int) maxSide};
        }
        double w;
        double h;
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
        return index >= 0 ? sessionId.substring(index + 1) : sessionId;
    }

    /** Writes the text into dir/name (UTF-8), creating the folder; false on failure. */
    public boolean writeContentToFile(String content, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(folder, name)), StandardCharsets.UTF_8)) {
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Name ([0]) and avatar ([1]) of a talker as the own temail's contact; "" for what is unknown. */
    public static String[] getTmailRNT(String myTmail, String talkerTmail) {
        CdtpContact contact = NativeApiServices.ContactServer.jGetContact(myTmail, talkerTmail);
        String name = contact == null || contact.getName() == null ? "" : contact.getName();
        String avatar = contact == null || contact.getAvartar() == null ? "" : contact.getAvartar();
        return new String[]{name, avatar};
    }

    /** The name under which the own temail knows the talker ("" when none). */
    public static String getTmailRemark(String myTmail, String talkerTmail) {
        return getTmailRNT(myTmail, talkerTmail)[0];
    }

    /** The temail's detail (address, public key, type): the local one, else the server's; null when neither answers. */
    public CdtpTemail getTemailPair(String tmail) {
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
        MemoryCacheUtils.removeFromCache(url, ToonImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ToonImageLoader.getInstance().getDiskCache());
    }
}
