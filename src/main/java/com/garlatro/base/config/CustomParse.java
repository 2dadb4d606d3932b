/*
 * Loads message-type definitions once from the customConfig.xml asset and serves them by numeric
 * type. The first getInstance call builds the only instance, and its constructor parses the whole
 * file. Each message element becomes a CustomModule stored under its type, and getCustomModule
 * only reads that array afterwards. An I/O or XML error is logged and keeps whatever was read
 * before it.
 */
package com.garlatro.base.config;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomParse {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile CustomParse mInstance;
    private static final String TAG = "CustomParse";
    private SparseArray<CustomModule> map = new SparseArray<>();

    public static CustomParse getInstance() {
        if (mInstance == null) {
            synchronized (CustomParse.class) {
                if (mInstance == null) {
                    mInstance = new CustomParse();
                }
            }
        }
        return mInstance;
    }

    private CustomParse() {
        parseXML();
    }

    private void parseXML(){
        try(InputStream is = TAppManager.getContext().getAssets().open("customConfig.xml")){
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            CustomModule module = null;
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String tagName = parser.getName();
                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        if(TextUtils.equals("message", tagName)){
                            module = new CustomModule();
                            // A missing or non-numeric type attribute makes parseInt throw
                            // NumberFormatException. That exception is not among the caught ones,
                            // so it reaches the caller of getInstance.
                            module.setType(Integer.parseInt(parser.getAttributeValue(null, "type")));
                            module.setView(parser.getAttributeValue(null, "view"));
                            module.setBody(parser.getAttributeValue(null, "body"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(TextUtils.equals("message", tagName) && null != module){
                            // The module is stored when its closing tag is read. A later message
                            // with the same type replaces the earlier one.
                            map.put(module.getType(), module);
                        }
                        break;
                }
                eventType = parser.next();
            }
        }catch (IOException e){
            LogUtils.e(TAG,e,"parse is failed");
        }catch (XmlPullParserException e){
            LogUtils.e(TAG,e,"parse is failed");
        }
    }

    public CustomModule getCustomModule(int type){
        // Returns null for a type that no message element declared.
        return map.get(type);
    }
}
