/*
 * Represents a mail message body split across two strings. The body JSON carries file metadata
 * (format, pwd, size, url) and the ext text fields. The addition JSON carries the local eml path
 * and the parsed eml structure serialized with Gson. formatBody and formatAddition write the two
 * strings, toBody reads them back into a new MailBody, and the nested classes model the parsed eml
 * as addresses, styled text runs and attachments.
 */
package com.garlatro.service.body;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.toongine.utils.log.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MailBody extends MessageBody<MailBody> {

    private static final String TAG = MailBody.class.getSimpleName();

    /**
     * Encoding names for text runs and attachments; both attribute classes default to BASE64.
     */
    static final String ENCODING_PLAIN = "PLAIN";
    static final String ENCODING_BASE64 = "BASE64";

    public String extTitle;
    public String extEmailContent;
    public int extFileContent;

    public String format;//文件格式
    public String pwd;
    public long size;//文件大小
    public String url;

    public String emlPath;//eml文件保存路径
    public MailEmlBody emlBody;//addition - eml文件解析后

    @Override
    public String formatAddition() {
        JSONObject json = new JSONObject();
        try {
            if(emlBody != null){
                Gson gson = new Gson();
                // emlBody is stored as a Gson-produced JSON string inside the org.json object, not
                // as a nested object, which is why toBody reads it back with optString and Gson.
                json.put("emlBody", gson.toJson(emlBody));
            }
            // org.json removes a key when its value is null, so a null emlPath leaves the key out.
            json.put("emlPath", emlPath);
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "json formatAddition exception");
        }
        return json.toString();
    }

    @Override
    public String formatBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("format", format);
            json.put("pwd", pwd);
            json.put("size", size);
            json.put("url", url);
            json.put("extTitle", extTitle);
            json.put("extEmailContent", extEmailContent);
            json.put("extFileContent", extFileContent);
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "json formatBody exception");
        }
        return json.toString();
    }

    @Override
    public MailBody toBody(String body, String addition) {
        MailBody mailBody = new MailBody();
        try {
            // An empty body returns a blank MailBody at once, without reading addition.
            if(TextUtils.isEmpty(body)){
                return mailBody;
            }
            JSONObject json = new JSONObject(body);
            // optString gives "" and optLong gives 0 for missing keys, while the ext fields keep
            // null or 0 when absent.
            mailBody.format = json.optString("format");
            mailBody.pwd = json.optString("pwd");
            mailBody.size = json.optLong("size");
            mailBody.url = json.optString("url");
            if(json.has("extTitle"))
                mailBody.extTitle = json.getString("extTitle");
            if(json.has("extEmailContent"))
                mailBody.extEmailContent = json.getString("extEmailContent");
            if(json.has("extFileContent"))
                mailBody.extFileContent = json.getInt("extFileContent");
            // Body fields read above are kept even when there is no addition.
            if(TextUtils.isEmpty(addition)){
                return mailBody;
            }
            JSONObject jsonAddition = new JSONObject(addition);
            mailBody.emlPath = jsonAddition.optString("emlPath");
            Gson gson = new Gson();
            // A missing emlBody key gives "", which Gson turns into null, so emlBody stays null.
            MailEmlBody emlBody = gson.fromJson(jsonAddition.optString("emlBody"), new TypeToken<MailEmlBody>(){}.getType());
            mailBody.emlBody = emlBody;
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "json toBody exception");
        }
        return mailBody;
    }

    @Override
    public String getPushInfo() {
        return "[新邮件]";
    }

    public static class MailEmlBody {
        public String id;
        public String time;
        public MailAddress from;
        public MailAddress[] to;
        public MailAddress[] cc;
        public MailAddress[] scc;
        public TextAttribute[] subject;
        public TextAttribute[] body;
        public TextAttribute[] textBody;
        public AttachmentAttribute[] attachment;
    }

    public static class MailAddress{
        public String name;
        public String addr;
    }

    public static class AttachmentAttribute implements Serializable{
        public String url;//eml文件保存附件路径
        public String localPath;
        public String encoding = ENCODING_BASE64;//解码
        public String filename;
        public String type;
        public int status = 0;
        @Override
        public boolean equals(Object o) {
            // Attachments are equal when their localPath strings match, two nulls included,
            // whatever their url, name or status; hashCode follows the same field.
            return o instanceof AttachmentAttribute&&TextUtils.equals(localPath, ((AttachmentAttribute)o).localPath);
        }

        @Override
        public int hashCode() {
            return localPath == null ? 0 : localPath.hashCode();
        }
    }

    public static class TextAttribute{
        public String encoding = ENCODING_BASE64;//解码
        public String text;
        public int bold;
        public String color;
        public long lcolor;
        public int fontsize;
        public String type;
    }
}
