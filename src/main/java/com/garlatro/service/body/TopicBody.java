/*
 * Represents a composite topic message whose content is a list of child message bodies of
 * different types. formatBody writes the title, counts, deleted flag and an array of child bodies.
 * formatAddition writes a parallel array in which each child's addition is keyed by that child's
 * own body JSON string. toBody reverses this, pairing the two arrays by index, and
 * TopicContentBody rebuilds each child's concrete MessageBody on demand through MsgBodyHelper from
 * its type code.
 */
package com.garlatro.service.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garlatro.service.chat.MsgBodyHelper;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicBody extends MessageBody<TopicBody>{

    private static final String TAG = TopicBody.class.getSimpleName();

    private String title;//消息标题
    private int receiveCount;
    private int ccCount;
    private List<TopicContentBody> dynamicContentArray;//话题内容数组
    private int hasDeleted; //是否已删除

    @Override
    public String getPushInfo() {

        // Children are concatenated with no separator, so children giving "a" and "b" yield "ab";
        // null children and children whose body cannot be resolved are skipped, and an empty
        // result falls back to the fixed composite label.
        StringBuilder builder = new StringBuilder();
        if(dynamicContentArray != null && !dynamicContentArray.isEmpty()){
            for (TopicContentBody content: dynamicContentArray){
                // getBody() may parse and cache the child's body here as a side effect.
                if(content == null || content.getBody() == null){
                    continue;
                }
                String name = content.getBody().getPushInfo();
                if(!TextUtils.isEmpty(name)){
                    builder.append(name);
                }
            }
        }
        String pushInfo = builder.toString();
        if(TextUtils.isEmpty(pushInfo)){
            pushInfo = "[复合消息]";
        }
        return pushInfo;
    }

    @Override
    public String formatBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("receiveCount", receiveCount);
            jsonObject.put("ccCount", ccCount);
            jsonObject.put("hasDeleted", hasDeleted);
            JSONArray contentArray = new JSONArray();
            if(dynamicContentArray != null && dynamicContentArray.size() > 0){
                for (TopicContentBody item : dynamicContentArray){
                    // Each child returns a JSON object string, which is parsed back so the array
                    // nests objects rather than quoted strings.
                    contentArray.put(new JSONObject(item.formatBody()));
                }
            }
            jsonObject.put("dynamicContentArray", contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String formatAddition() {

        JSONObject jsonAddition = new JSONObject();
        try {
            JSONArray contentArray = new JSONArray();
            // With no children an empty addition array is still written, so the key is always
            // present for toBody.
            if (dynamicContentArray == null || dynamicContentArray.size() <= 0) {
                jsonAddition.put("addition", contentArray);
                return jsonAddition.toString();
            }

            // Entries are appended in the same order as in formatBody; toBody pairs the two arrays
            // by that index.
            for (TopicContentBody item : dynamicContentArray) {
                contentArray.put(new JSONObject(item.formatAddition()));
            }

            jsonAddition.put("addition", contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAddition.toString();
    }

    @Override
    public TopicBody toBody(String content, String addition) {
        TopicBody body = new TopicBody();
        try {
            // A null or malformed content string is caught below and yields a TopicBody with
            // default fields and a null child list.
            JSONObject jsonObject = new JSONObject(content);
            body.title = jsonObject.optString("title");
            body.receiveCount = jsonObject.optInt("receiveCount");
            body.ccCount = jsonObject.optInt("ccCount");
            body.hasDeleted = jsonObject.optInt("hasDeleted");
            // The child list stays null when the key is absent, and becomes an empty list when the
            // key holds an empty array.
            if(jsonObject.has("dynamicContentArray")) {
                JSONArray contentArray = jsonObject.getJSONArray("dynamicContentArray");
                JSONArray additionArray = null;
                if (!TextUtils.isEmpty(addition)) {
                    JSONObject jsonAddition = new JSONObject(addition);
                    if (jsonAddition.has("addition")) {
                        additionArray = jsonAddition.getJSONArray("addition");
                    }
                }
                body.dynamicContentArray = new ArrayList<>();
                if (contentArray != null && contentArray.length() > 0) {
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject item = contentArray.getJSONObject(i);
                        JSONObject itemAddition = null;
                        if (additionArray != null) {
                            // If the addition array is shorter than the content array this throws,
                            // ending the loop; the children read so far stay in the list.
                            itemAddition = additionArray.getJSONObject(i);
                        }
                        TopicContentBody contentBody = new TopicContentBody();
                        contentBody.bodyType = item.optInt("bodyType");
                        contentBody.bodyContent = item.optString("bodyContent");
                        // The child's addition is looked up with its bodyContent string as key,
                        // matching TopicContentBody.formatAddition; optString returns the stored
                        // object as JSON text, and a missing key gives "".
                        contentBody.bodyAddition = itemAddition == null ? "" : itemAddition.optString(contentBody.bodyContent);
                        body.getContent().add(contentBody);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return body;
    }

    /**
     * One child of a topic: bodyContent and bodyAddition hold the serialized JSON, messageBody
     * caches the parsed object, and bodyId is only carried through parceling.
     */
    public static class TopicContentBody implements Parcelable {
        public int bodyType;
        public String bodyContent;//内容
        public String bodyAddition;//扩展

        private String bodyId;
        private MessageBody messageBody;//消息体

        public TopicContentBody() {
        }

        /**
         * Reads fields in the order writeToParcel writes them; messageBody is carried as a
         * Serializable.
         */
        protected TopicContentBody(Parcel in) {
            bodyType = in.readInt();
            bodyContent = in.readString();
            bodyAddition = in.readString();
            bodyId = in.readString();
            messageBody = (MessageBody)in.readSerializable();
        }

        public static final Creator<TopicContentBody> CREATOR = new Creator<TopicContentBody>() {
            @Override
            public TopicContentBody createFromParcel(Parcel in) {
                return new TopicContentBody(in);
            }

            @Override
            public TopicContentBody[] newArray(int size) {
                return new TopicContentBody[size];
            }
        };

        public int getBodyType() {
            return bodyType;
        }

        public void setBodyType(int bodyType) {
            this.bodyType = bodyType;
        }

        public MessageBody getBody() {
            if(messageBody != null){
                return messageBody;
            }
            // The body class comes from bodyType. An instance made with its no-arg constructor is
            // used only to call toBody, and the body that toBody returns is cached. An unknown
            // type returns null without caching, so it is looked up again on each call.
            Class bodyClass = MsgBodyHelper.getContentBodyClass(bodyType);
            if(bodyClass == null){
                return null;
            }
            try {
                MessageBody msgBody = (MessageBody) bodyClass.newInstance();
                messageBody = msgBody.toBody(bodyContent, bodyAddition);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return messageBody;
        }

        public void setBody(MessageBody body) {
            this.messageBody = body;
            // Both serialized strings are refreshed at once so they match the new object; a null
            // body throws NullPointerException.
            this.bodyContent = this.messageBody.formatBody();
            this.bodyAddition = this.messageBody.formatAddition();
        }

        public String getBodyId() {
            return bodyId;
        }

        public void setBodyId(String bodyId) {
            this.bodyId = bodyId;
        }

        public String formatBody() {
            JSONObject jsonObject = new JSONObject();
            try {
                // When a parsed body is cached, it is re-serialized so edits to it are included.
                // bodyContent is nested as a JSON object, so if it is not valid JSON the method
                // returns "{}" and bodyType is left out.
                this.bodyContent = this.messageBody == null ? this.bodyContent : this.messageBody.formatBody();
                jsonObject.put("bodyContent", new JSONObject(this.bodyContent));
                jsonObject.put("bodyType", this.bodyType);
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "TopicContentBody formatBody is failed");
            }
            return jsonObject.toString();
        }

        public String formatAddition() {
            JSONObject jsonObject = new JSONObject();
            try {
                // The key is the child's whole body JSON text, for example {"{\"text\":\"hi\"}":
                // {...}}; an empty addition is stored as an empty string rather than an object.
                this.bodyContent = this.messageBody == null ? this.bodyContent : this.messageBody.formatBody();
                this.bodyAddition = this.messageBody == null ? this.bodyAddition : this.messageBody.formatAddition();
                jsonObject.put(this.bodyContent, TextUtils.isEmpty(this.bodyAddition) ? "" : new JSONObject(this.bodyAddition));
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "TopicContentBody formatBody is failed");
            }
            return jsonObject.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor.
            dest.writeInt(bodyType);
            dest.writeString(bodyContent);
            dest.writeString(bodyAddition);
            dest.writeString(bodyId);
            dest.writeSerializable(messageBody);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    public int getCcCount() {
        return ccCount;
    }

    public void setCcCount(int ccCount) {
        this.ccCount = ccCount;
    }

    public List<TopicContentBody> getContent() {
        return dynamicContentArray;
    }

    public void setContent(List<TopicContentBody> content) {
        this.dynamicContentArray = content;
    }

    /**
     * Returns the deleted flag as the int stored in the JSON, not a boolean.
     */
    public int isHasDeleted() {
        return hasDeleted;
    }

    public void setHasDeleted(int hasDeleted) {
        this.hasDeleted = hasDeleted;
    }

}
