/*
 * Static helpers that map input-app message content to a list item type and to the router
 * parameters used to render it. getItemType reads the showType from the JSON content and, for some
 * values, picks between two results based on whether the incoming itemType is 1. getBodyType keeps
 * the content and contentType unchanged unless a with-UI message has a showType from 101 to 129,
 * in which case it unwraps "showContent" and lowers the type by 100.
 */
package com.garlatro.chatapp.inputapp;

import com.garlatro.chatapp.inputapp.entity.InputAppReceiverEntity;
import com.garlatro.module.MsgConstants;
import com.syvero.tutils.JsonConversionUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InputBoardItemUtil {

    /**
     * showTypes 1, 100, 106 and 107 return fixed values, and the others listed return a positive
     * value for itemType 1 and a negative one otherwise. For example, showType 102 with itemType 0
     * gives -2, while 101 gives 1 or -99. Unparseable content or an unlisted showType gives 801.
     */
    public static int getItemType(String content, int itemType) {
        InputAppReceiverEntity inputAppReceiverEntity = JsonConversionUtil.fromJson(content,InputAppReceiverEntity.class);
        if(inputAppReceiverEntity != null) {
            switch (inputAppReceiverEntity.getShowType()){
                case 1:
                    return  9802;
                case 100:
                    return 9803;
                case 101:
                    return itemType == 1 ? 1 : -99;
                case 102:
                    return itemType == 1 ? 2 : -2;
                case 103:
                    return itemType ==1 ? 3 : -3;
                case 104:
                    return itemType == 1 ? 4 : -4;
                case 105:
                    return itemType ==1 ? 5 : -5;
                case 106:
                    return 6;
                case 107:
                    return  7;
                case 108:
                    return itemType == 1 ? 8 : -8;
                case 110:
                    return itemType == 1 ? 10 : -10;
            }
        }
        return 801;
    }

    public static HashMap<String, Object> getBodyType(String content, int contentType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content",content);
        paramsMap.put("contentType",contentType);
        if(content != null) {
            if(contentType == MsgConstants.MsgType.MSG_INPUT_APP_WITH_UI) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The bounds are exclusive, so showType 105 becomes contentType 5 with
                    // "showContent" as its text. A missing "showContent" throws before either put,
                    // leaving the original content and type in the map.
                    if(jsonObject.has("showType") && jsonObject.getInt("showType") > 100 && jsonObject.getInt("showType") < 130) {
                        int showType = jsonObject.getInt("showType") - 100;
                        paramsMap.put("content", jsonObject.get("showContent").toString());
                        paramsMap.put("contentType", showType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return paramsMap;
    }
}
