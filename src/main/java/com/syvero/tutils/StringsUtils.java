/*
 * Static, stateless string helpers. converterToSpell turns Han characters into toneless uppercase
 * pinyin through pinyin4j, and converterToFirstSpell keeps only the first letter of each
 * character's pinyin. convertToFirstCode and convertCharToFirstCode chain the two to reduce a name
 * to a single A–Z sort key, or "#" for anything else. The other helpers classify characters,
 * highlight a keyword, look up id/name pairs in JSON arrays, build encoded query strings, bucket
 * distances, measure and cut text by display width, and parse numbers with fallbacks.
 */
package com.syvero.tutils;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务相关工具类
 */
@SuppressLint("SimpleDateFormat")
public class StringsUtils {


    /**
     * 获取中文拼音首字母
     * @param str
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String converterToFirstSpell(String str) {
        // Uppercases the input, returns "" for null or blank text, and strips whitespace before
        // mapping. Characters up to 128 are copied as they are, and higher ones are replaced by
        // the first letter of their first pinyin reading, so "张三" gives "ZS" and "ab张" gives
        // "ABZ".
        StringBuilder pinyinName = new StringBuilder("");
        if (str != null && str.length() > 0) {
            if (!str.toUpperCase().equals(str)) {
                str = str.toUpperCase();
            }
            if (isEmptyWithChar(str))
                return pinyinName.toString();

            str = str.replaceAll("\\s*|\t|\r|\n", "");
            char[] nameChar = str.toCharArray();
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            if (nameChar.length > 0) {
                for (char mNameChar : nameChar) {
                    if (mNameChar > 128) {
                        try {

                            // When the reading array is null or empty (a character pinyin4j has no
                            // reading for), nothing is appended, so such characters vanish from
                            // the result; a format error also skips the character.
                            String[] staff = PinyinHelper
                                    .toHanyuPinyinStringArray(mNameChar,
                                            defaultFormat);
                            if (null != staff && staff.length > 0) {
                                // Only staff[0] is used, so a character with several readings
                                // always takes its first one.
                                char firstPinYin = 0;
                                if (staff[0].length() > 0) {
                                    firstPinYin = staff[0].charAt(0);
                                }
                                if (firstPinYin != 0 && mNameChar != ' ') {
                                    pinyinName.append(firstPinYin);
                                } else {
                                    pinyinName.append(mNameChar);
                                }
                            }
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                            e.printStackTrace();
                        }
                    } else {
                        pinyinName.append(mNameChar);
                    }
                }
            }
        }
        return pinyinName.toString();
    }

    /**
     * 字符串为空或仅含空白字符时返回true，否则返回false
     *
     * @param str
     * @return
     */
    public static boolean isEmptyWithChar(String str) {
        if (TextUtils.isEmpty(str))
            return true;

        char[] chars = str.toCharArray();
        for (char mNameChar : chars) {
            if (!Character.isWhitespace(mNameChar))// 判定字符串中是否存在除“空白字符”以外的字符
                return false;
        }
        return true;
    }

    /**
     * 获取字符串的拼音
     *
     * @param str
     * @return
     */
    public static String converterToSpell(String str) {

        // Unlike converterToFirstSpell this does not uppercase first: ASCII keeps its case while
        // Han characters become full uppercase pinyin without tones, e.g. "李a" gives "LIa". Null
        // or blank input returns "".
        StringBuilder pinyinName = new StringBuilder();
        if (str == null) {
            return pinyinName.toString();
        }
        if (isEmptyWithChar(str))
            return pinyinName.toString();

        str = str.replaceAll("\\s*|\t|\r|\n", "");
        char[] nameChar = str.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char mNameChar : nameChar) {
            if (mNameChar > 128) {
                try {
                    if (mNameChar == 0 || mNameChar == ' ')
                        continue;

                    // When pinyin4j has no reading, staff is null and the character itself is
                    // appended, unlike converterToFirstSpell, which drops it. Any exception skips
                    // just that character.
                    String[] staff = PinyinHelper.toHanyuPinyinStringArray(
                            mNameChar, defaultFormat);
                    String first = "";
                    if (staff != null) {
                        first = staff[0];
                    }
                    if (first != null && !isEmptyWithChar(first)) {
                        pinyinName.append(first);
                    } else {
                        pinyinName.append(mNameChar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName.append(mNameChar);
            }
        }
        if (pinyinName.length() < 0) {
            return "#";
        }
        return pinyinName.toString();
    }

    /**
     * A substring test against A–Z: true for any single uppercase letter but also for "" and runs
     * such as "ABC", and false for lowercase letters and "#". Callers here pass one-character
     * strings.
     */
    public static boolean containsPinYinWithCodenum(String typeName) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        return str.contains(typeName);
    }


    /**
     * 判断一个字是不是中文
     * @param ch
     * @return
     */
    public static boolean isChinese(char ch) {
        // Checks the character's Unicode block, and the list includes CJK symbols and punctuation,
        // general punctuation and half/full-width forms, so "，", "“" and full-width letters count
        // as well as ideographs.
        Character.UnicodeBlock gb = Character.UnicodeBlock.of(ch);
        if (gb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || gb == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || gb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || gb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || gb == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || gb == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || gb == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * 判断一个字符串时候有中文
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        // Null or whitespace-only input gives false; otherwise the first character isChinese
        // accepts, punctuation in its blocks included, gives true.
        if (str == null || "".equals(str.trim()))
            return false;

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (isChinese(ch))
                return true;
        }
        return false;
    }


    /**
     * 校验别名输入规则,仅限中文、数字、字母
     * @param alias  要校验的别名
     * @return 校验结果
     */
    public static boolean isChangeLegal(String alias) {
        // Each char must be a letter or digit that isChinese accepts (punctuation excluded), an
        // ASCII digit or an ASCII letter. An empty string is legal, and null throws.
        for (int i = 0; i < alias.length(); i++) {
            boolean chinese =  isChinese(alias.charAt(i)) && Character.isLetterOrDigit(alias.charAt(i));
            boolean digit =  isDigit(alias.charAt(i));
            boolean english =  isEnglish(alias.charAt(i));
            if (!chinese && !digit && !english)
                return false;
        }
        return true;
    }

    /**
     * 搜索的关键字高亮展示
     *
     * @param text    要展示的文字
     * @param keyword 搜索的关键字
     * @param color   关键字高亮显示的颜色
     */
    @SuppressLint("DefaultLocale")
    public static SpannableString textHignLight(String text, String keyword,
                                                int color) {
        // Matching ignores case by comparing uppercased copies, but the span is set on the
        // original text, and only the first occurrence is coloured: text "Hello" with keyword "LL"
        // spans 2 to 4. Null text or keyword, or no match, returns null.
        if (text == null || keyword == null || "".equals(color + ""))
            return null;
        String wordUp = keyword.toUpperCase();
        String textUp = text.toUpperCase();
        if (textUp.contains(wordUp)) {

            int wordIndex = textUp.indexOf(wordUp);
            int wordEnd = wordIndex + wordUp.length();

            SpannableString sp = new SpannableString(text);
            sp.setSpan(new ForegroundColorSpan(color), wordIndex, wordEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        } else {
            return null;
        }
    }


    /**
     * 从数据库的数据中获取对应id的对应name
     *
     * @param dataStr  数据库的数据
     * @param sequence 数据库的id 字段
     * @return result 获取对应id的对应name
     */
    public static String getWheelFieldValueNameFromId(String dataStr, int sequence) {
        // Expects a JSON array of objects with "id" and "name". The loop does not stop at a match,
        // so the last object with that id wins. A parse error or missing key ends the scan and
        // returns whatever was found so far, or "" if nothing was.
        String result = "";
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(dataStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                if (sequence == object.getInt("id")) {
                    result = object.getString("name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取子列表的id
     *
     * @param dataStr      数据
     * @param sequenceName 名称
     * @return
     */
    public static int getWheelFieldValueIdFromName(String dataStr,
                                                   String sequenceName) {

        // Mirrors the name lookup: the last object whose name equals sequenceName supplies the id,
        // and 0 comes back when nothing matches or parsing fails. sequenceName must be non-null.
        int result = 0;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(dataStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                if (sequenceName.equals(object.getString("name"))) {
                    result = object.getInt("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 判断strings数组中是否包含某个字符串
     *
     * @param strings 要查找的字符串数组
     * @param sstring 要查找的字符串
     * @return true表示包含该字符串
     */
    public static boolean isContains(String[] strings, String sstring) {
        // Stops at the first exact, case-sensitive match. Every element must be non-null, since
        // equals is called on it.
        boolean isContains = false;
        for (int i = 0; i < strings.length; i++) {
            String string = strings[i];
            if (string.equals(sstring)) {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    /**
     * 转换成首字母
     *
     * @param surname
     * @return 首字母
     */
    public static String convertToFirstCode(String surname) {

        // 汉字转换成拼音
        String sortString = "#";
        // Chains full pinyin, then initials, then the first character: "张三" gives "ZHANGSAN", then
        // "ZHANGSAN", then "Z". "abc" gives "A" because converterToFirstSpell uppercases, and
        // "123" gives "1", which the A–Z check turns into "#". converterToSpell never returns
        // null, so null input reaches "#" through the empty-result path.
        if (converterToSpell(surname) != null
                && converterToFirstSpell(converterToSpell(surname)).length() > 0) {
            sortString = converterToFirstSpell(converterToSpell(surname))
                    .substring(0, 1);
        }

        // 判断首字母是否是英文字母
        if (!containsPinYinWithCodenum(sortString)) {
            sortString = "#";
        }
        return sortString;
    }


    /**
     * 获取分组字段,如果传进来的数据为null或"",则返回"#"
     *
     * @return
     */
    public static String  convertCharToFirstCode(String charStr) {
        // Same chain as convertToFirstCode with an explicit null check; blank input yields empty
        // pinyin and so "#".
        String sortString = "#";
        if (charStr == null) {
            return sortString;
        }
        String pinyin = converterToSpell(charStr);
        if (pinyin.length() > 0) {
            if (converterToFirstSpell(pinyin) != null
                    && converterToFirstSpell(pinyin).length() > 0) {
                sortString = converterToFirstSpell(pinyin).substring(0, 1);
            }
            if (!containsPinYinWithCodenum(sortString)) {
                // 异常符号替换
                sortString = "#";
            }
        } else {
            sortString = "#";
        }
        return sortString;
    }



    /**
     * 把get请求的参数拼成get请求格式
     * @param baseUrl
     * @param params
     * @return
     */
    public static String getEncodedParamsUrl(String baseUrl , Map<String, String> params) {

        // Null or empty params return baseUrl untouched; otherwise "?" is added and each entry
        // becomes key=value&, in the map's iteration order.
        if (params==null){
            return baseUrl ;
        }
        if (params.size()==0){
            return baseUrl ;
        }

        baseUrl += "?" ;
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        for (Map.Entry<String, String> param : params.entrySet()) {

            try {
                // Empty values are appended raw, so a null value is written as the text null.
                // Other values are URL-encoded as UTF-8: {a: "x y"} on "/p" gives "/p?a=x+y". Keys
                // are never encoded.
                if (TextUtils.isEmpty(param.getValue())) {
                    urlBuilder.append(param.getKey() + "=" + param.getValue() + "&");
                } else {
                    urlBuilder.append(param.getKey() + "=" + URLEncoder.encode(param.getValue(), "utf-8") + "&");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String resultParams = urlBuilder.toString();

        // Every entry ends in "&", so dropping the last character removes the trailing separator.
        return resultParams.contains("&") ? resultParams.substring(0, resultParams.length() - 1) : resultParams;
    }

    /**
     * 判断是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean isChineseChar(String str) {
        // True when any character lies between U+4E00 and U+9FA5; the input must be non-null.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        return pattern.matcher(str).find();
    }

    /**
     * 计算距离：距离为空返回“定位中”；小于1km返回“Xm以内”（X为不小于距离的最小的100的倍数）；否则返回“Xkm以内”
     *
     * @return
     */
    public static String calculateDistance(String distance) {
        String result = "定位中";

        if (!TextUtils.isEmpty(distance)) {
            // The distance is treated as kilometres: it is scaled to whole metres (truncated) and
            // rounded up to a multiple of 100, with 100 as the floor. "0.234" gives 234 and then
            // 300 m; "1.23" gives 1230, then 1300, printed as 1.3 km; "1" gives exactly 1000 and
            // so 1.0 km. A non-numeric string throws NumberFormatException.
            int resultd = (int) (Double.valueOf(distance) * 1000);
            int to = 100;
            while (resultd > to) {
                to += 100;
            }
            if (to < 1000) {
                return to + "m以内";
            } else {
                return ((double) to * 10 / 10000) + "km以内";
            }
        }
        return result;
    }

    /**
     * 社交详情定位需求 定位中不显示
     * @param distance 距离

     * @return
     */
    public static String socialCalculateDistance(String distance){
        String result = "";
        // Any exception from calculateDistance, such as one from a non-numeric string, and the
        // empty-input placeholder both become the 100 m bucket, so this never returns the locating
        // text.
        try {
            result =  calculateDistance(distance);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(result) || "定位中".equals(result)){
            return "100m以内";
        }
        return result;
    }

    public static  boolean isContainNum(String str) {
        // True when the string has at least one ASCII digit anywhere; null throws.
        Pattern compile = Pattern.compile("[0-9]{1,}");
        Matcher match = compile.matcher(str);
        return match.find();
    }

    /**
     * 判断是否为纯数字
     *
     * @param str
     * @return
     */
    public static boolean isFullNumber(String str) {
        // Scans from the end. Character.isDigit also accepts non-ASCII digits such as full-width
        // ones, signs and dots fail, and an empty string returns true.
        int num = str.length();
        while (--num >= 0) {
            if (!Character.isDigit(str.charAt(num))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取字符串长度，码值大于255的字符计为2
     * @param str
     * @return
     */
    public static int getWordCount(String str) {
        int count = 0;
        // Indexes by char, so a surrogate pair is visited twice and both values exceed 255: an
        // emoji adds 4, while "a中" gives 1 + 2 = 3.
        for (int i = 0; i < str.length(); i++) {
            int value = Character.codePointAt(str, i);
            if (value >= 0 && value <= 255) {
                count++;
            } else {
                count = count + 2;
            }
        }
        return count;
    }

    /**
     * 最多展示maxCount个字符宽度的文本（汉字计为2）
     *
     * @param mBaseString
     * @param maxCount
     * @return
     */
    public static String subTextString(String mBaseString, int maxCount) {
        return subTextString(mBaseString, maxCount, false);
    }

    /**
     * 处理字符串
     *
     * @param mBaseString
     * @param maxCount
     * @return
     */
    public static String subTextString(String mBaseString, int maxCount,
                                       boolean isNeedSuspension) {
        if (TextUtils.isEmpty(mBaseString)) {
            return "";
        }
        // Only U+4E00 to U+9FBB counts as width 2, and everything else counts as 1. The loop stops
        // before the first character that would push the width past maxCount, or past maxCount - 3
        // when an ellipsis is wanted: "中文abc" with 5 keeps "中文a", and with the ellipsis the limit
        // is 2, giving "中...". A maxCount of 0 or less keeps no characters.
        char[] c = mBaseString.toCharArray();
        int textLength = 0;
        int strLength = 0;
        if (maxCount > 0) {
            for (int i = 0; i < c.length; i++) {
                if (c[i] >= 0x4E00 && c[i] <= 0x9FBB) {
                    textLength += 2;
                } else {
                    textLength += 1;
                }
                if (isNeedSuspension) {
                    if (textLength > (maxCount - 3)) {
                        break;
                    }
                } else {
                    if (textLength > maxCount) {
                        break;
                    }
                }
                strLength += 1;
            }
        }
        String result = mBaseString.substring(0, strLength);
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(result);
        // The ellipsis is added only when characters were cut off; otherwise the original string
        // is returned.
        if (mBuilder.toString().length() < mBaseString.length()) {
            if (isNeedSuspension) {
                mBuilder.append("...");
            }
            mBaseString = mBuilder.toString();
        }
        return mBaseString;
    }

    // 过滤含有特殊字符的字符串
    public static String filter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // Deletes every character in the class, both ASCII symbols and full-width Chinese
        // punctuation, then trims: "a!b，c " gives "abc".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    public static String trimEnd(String path) {
        // The leading "x" shields leading whitespace from trim, so only trailing whitespace is
        // removed: " a " gives " a". A null path becomes "xnull" and returns "null".
        return ("x" + path).trim().substring(1);
    }


    public static String join(String[] arr, String symbol) {
        if (arr == null) {
            return null;
        }
        // The capacity is only an estimate from the first element's length (16 when it is null).
        // Null elements are skipped but their separators are kept, so {"a", null, "b"} with ","
        // gives "a,,b"; a null array returns null.
        int symbolLength = (symbol != null && !symbol.equals("")) ? symbol.length() : 0;
        int bufSize = arr.length == 0 ? 0
                : (((arr[0] == null) ? 16 : arr[0].length()) + symbolLength) * arr.length;
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                buf.append(symbol);
            }
            if (arr[i] != null)
                buf.append(arr[i]);
        }
        return buf.toString();
    }

    public static String jsonJoin(String[] arr) {
        // Wraps each element in double quotes and separates them with commas, with no escaping and
        // no surrounding brackets: {"a", "b"} gives "a","b". arr and its first element must be
        // non-null, since the capacity reads arr[0].length().
        int bufSize = arr.length;
        bufSize *= (3 + (arr.length == 0 ? 0 : arr[0].length()));
        StringBuilder buf = new StringBuilder(bufSize);
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                buf.append(',');
            }
            buf.append('\"');
            buf.append(arr[i]);
            buf.append('\"');
        }
        return buf.toString();
    }

    public static boolean isDigit(char ch) {
        // ASCII '0' to '9' only.
        return ch >= 48 && ch <= 57;
    }

    public static boolean isEnglish(char ch) {

        // ASCII 'A' to 'Z' (65–90) and 'a' to 'z' (97–122) only.
        return ((ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122)) ? true : false;
    }


    public static String strip(String str) {
        // Keeps printable ASCII from space (32) to '~' (126), dropping control characters, DEL and
        // all non-ASCII: "a\tb中" gives "ab".
        StringBuilder buf = new StringBuilder();
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            if (ch > 31 && ch < 127) {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    public static boolean isNull(Object... objs) {

        // True for a null array or when any element is null, "" or the string "null"; a call with
        // no arguments returns false.
        if (objs == null) {
            return true;
        }
        for (Object obj : objs) {
            if (obj == null || "".equals(obj) || "null".equals(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 验证字符串是否均为整数(可以是负数)
     *
     * @param number
     * @return
     */
    public static boolean isNumber(String... number) {
        // Each string must be an optional minus followed by ASCII digits, so "-0" passes while
        // "+1", "1.0" and "" fail. With no arguments the loop never runs and the result is true.
        if (number == null) {
            return false;
        }

        for (String str : number) {
            if (str == null || !str.matches("[-]{0,1}[0-9]+")) {
                return false;
            }
        }

        return true;
    }

    /**
     * 将字符串转换为整形
     *
     * @param number
     * @param defaultInt
     * @return
     */
    public static int parseInt(String number, int defaultInt) {
        // The pattern admits values too large for int, so "99999999999" passes isNumber and then
        // falls back to defaultInt through the caught NumberFormatException.
        if (!StringsUtils.isNumber(number)) {
            return defaultInt;
        }
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return defaultInt;
        }
    }

    /**
     * 将字符串转换为长整型
     *
     * @param number
     * @param defaultInt
     * @return
     */
    public static long parseLong(String number, long defaultInt) {
        // Same checks as parseInt, so values beyond the long range also fall back to defaultInt.
        if (!StringsUtils.isNumber(number)) {
            return defaultInt;
        }
        try {
            return Long.parseLong(number);
        } catch (Exception e) {
            return defaultInt;
        }
    }

    /**
     * 将字符串转为成double
     *
     * @param number
     * @param defaultValue
     * @return
     */
    public static Double parseDouble(String number, double defaultValue) {
        // Accepts an optional leading minus, digits and an optional fractional part, so "1.5" parses.
        if (number == null || !number.matches("[-]{0,1}[0-9]+([.][0-9]+)?")) {
            return defaultValue;
        }
        // Returns a boxed Double; ".5", "1." and exponent forms fail the pattern and get
        // defaultValue.
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
