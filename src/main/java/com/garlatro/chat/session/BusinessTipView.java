/*
 * Shows at most one tip bar, chosen from a cache of requested tip types. showTip adds a type and
 * closeTip removes one, and both then recompute the winner with calculateCurrentTipType. The
 * winner toggles the unfamiliar-contact row and a shared error text. Clicks reach an
 * OnSessionTipClick listener after a fast-click filter, and the error text's current string
 * decides whether the click counts as a network or a prohibition tip. Closing the unfamiliar tip
 * also writes 0 to shared preferences.
 */
package com.garlatro.chat.session;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：会话顶部异常提示
 */

public class BusinessTipView  extends LinearLayout implements View.OnClickListener{

    /**
     * Values 1 and 0 for the unfamiliar tip; closeTip writes 0, matching CLOSE_TIP, under
     * SP_UNFAMILIAR_TIP_KEY.
     */
    public @interface UnfamiliarTip {
        int SHOW_TIP = 1;

        int CLOSE_TIP = 0;
    }

    /**
     * ERROR_TIP_TYPE also means nothing to show: showTip and closeTip ignore it, and when it is
     * computed the view falls into the hidden default case.
     */
    public @interface SessionTipType {
        //异常提示类型 -1
        int ERROR_TIP_TYPE = -1;
        //网络异常 1
        int NET_ERROR = 1;
        //不熟人 2
        int UNFAMILIAR_MESSAGE = 2;
        //账户禁用 3
        int ACCOUNT_PROHIBIT = 3;
    }

    public final static String SP_UNFAMILIAR_TIP_KEY = "sp_unfamiliar_tip_key";

    //不熟人
    private TextView mUnfamiliarText;

    private ImageView mUnfamiliarClose;

    //不熟人提示View
    private View mUnfamiliarView;

    //网络断开、账号禁用异常提示View
    private TextView mErrorTipText;

    /**
     * Keyed by the type's decimal string, so a repeated type keeps a single entry; lookups read
     * only the values, through containsValue.
     */
    private Map<String, Integer> mTipCache = new HashMap<>();

    private OnSessionTipClick mListener;

    private View mRootView;

    public  interface OnSessionTipClick{
        void onSessionTipClick(View view, int type);

        void onSessionTipCloseClick(View view);
    }

    public BusinessTipView(Context context) {
        super(context);
        init(context);
    }

    public BusinessTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusinessTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setTipListener(OnSessionTipClick listener){
        mListener = listener;
    }

    /**
     * Caching happens before recomputation, so a lower-priority type stays stored. After adding
     * UNFAMILIAR_MESSAGE and then NET_ERROR, the network tip shows; closing NET_ERROR brings back
     * the unfamiliar tip.
     */
    public void showTip(@SessionConst int sceneType, @SessionTipType int tipType) {
        if (tipType == SessionTipType.ERROR_TIP_TYPE){
            return;
        }
        mTipCache.put(String.valueOf(tipType), tipType);
        showTip(sceneType);

    }

    /**
     * The default case hides the whole view but leaves each child's visibility as last set.
     */
    private void showTip(@SessionConst int sceneType) {
        int currentType = calculateCurrentTipType(sceneType);
        switch (currentType){
            case SessionTipType.NET_ERROR:
                setVisibility(View.VISIBLE);
                mUnfamiliarView.setVisibility(View.GONE);
                mErrorTipText.setVisibility(View.VISIBLE);
                mErrorTipText.setText(getContext().getString(R.string.no_net_notice));
                break;

            case SessionTipType.ACCOUNT_PROHIBIT:
                setVisibility(View.VISIBLE);
                mUnfamiliarView.setVisibility(View.GONE);
                mErrorTipText.setVisibility(View.VISIBLE);
                mErrorTipText.setText(getContext().getString(R.string.chat_session_prohibit_tip));
                break;

            case SessionTipType.UNFAMILIAR_MESSAGE:
                setVisibility(View.VISIBLE);
                mUnfamiliarView.setVisibility(View.VISIBLE);
                mErrorTipText.setVisibility(View.GONE);
                break;

            default:
                setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 根据场景类型和已缓存的提示类型计算当前要显示的提示
     * @param sceneType 场景类型
     * @return 提示类型
     */
    private int calculateCurrentTipType(@SessionConst int sceneType) {
        // Priority depends on the scene. For 4112, prohibition beats network error, which beats
        // unfamiliar; any other scene ignores prohibition. With NET_ERROR and ACCOUNT_PROHIBIT
        // cached, 4112 yields ACCOUNT_PROHIBIT and other scenes yield NET_ERROR. With only
        // ACCOUNT_PROHIBIT cached, other scenes yield ERROR_TIP_TYPE and the view hides.
        if (mTipCache.size() == 0){
            //没有提示类型
            return SessionTipType.ERROR_TIP_TYPE;
        }

        if (sceneType == 4112){

            if (mTipCache.containsValue(SessionTipType.ACCOUNT_PROHIBIT)){
                //存在禁用时优先级大于断网
                return SessionTipType.ACCOUNT_PROHIBIT;

            } else if (mTipCache.containsValue(SessionTipType.NET_ERROR)) {
                //其次返回断网
                return SessionTipType.NET_ERROR;
            } else if (mTipCache.containsValue(SessionTipType.UNFAMILIAR_MESSAGE)) {
                return SessionTipType.UNFAMILIAR_MESSAGE;
            } else {
                return SessionTipType.ERROR_TIP_TYPE;
            }

        } else{
            if (mTipCache.containsValue(SessionTipType.NET_ERROR)){
                //返回断网
                return SessionTipType.NET_ERROR;
            } else if (mTipCache.containsValue(SessionTipType.UNFAMILIAR_MESSAGE)) {
                //返回不熟人，此场景不显示禁用
                return SessionTipType.UNFAMILIAR_MESSAGE;
            } else {
                return SessionTipType.ERROR_TIP_TYPE;
            }
        }
    }

    public void closeTip(@SessionConst int sceneType, @SessionTipType int tipType) {
        if (tipType == SessionTipType.ERROR_TIP_TYPE){
            return;
        }

        // Persists 0 whether or not the unfamiliar type was actually cached.
        if (tipType == SessionTipType.UNFAMILIAR_MESSAGE){
            SPUtils.getInstance().put(SP_UNFAMILIAR_TIP_KEY ,0);
        }
        mTipCache.remove(String.valueOf(tipType));
        showTip(sceneType);

    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true returns this view itself, so the lookups below search
        // the children just added.
        mRootView = LayoutInflater.from(context).inflate(R.layout.chat_session_tip, this, true);

        mUnfamiliarView = mRootView.findViewById(R.id.chat_session_unfamiliar_tip);
        mUnfamiliarText = mRootView.findViewById(R.id.chat_session_unfamiliar_tip_text);
        mUnfamiliarClose = mRootView.findViewById(R.id.chat_session_unfamiliar_tip_close);
        mErrorTipText = mRootView.findViewById(R.id.no_net_connect_ll);
        refreshSkin();

        mUnfamiliarText.setOnClickListener(this);
        mUnfamiliarClose.setOnClickListener(this);
        mErrorTipText.setOnClickListener(this);
    }

    /**
     * Sets only the error text's background, from the named skin color key; init calls it, and it
     * is public so callers can reapply it.
     */
    public void refreshSkin() {
        IMSkinUtils.setViewBgColor(mErrorTipText,"msg_topsticky_warringColor");
    }


    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set or when NoticeFastClickUtils flags a rapid
        // repeat of the same view id.
        if (v == null || mListener == null || NoticeFastClickUtils.isFastClick(v.getId())){
            return;
        }

        // The unfamiliar text reports type 2. The error TextView serves both network and
        // prohibition tips, so its shown text is compared with the prohibition string to report 3
        // or 1. The close icon goes to onSessionTipCloseClick.
        if (v.getId() == R.id.chat_session_unfamiliar_tip_text){
            //非熟人点击 type = 2
            mListener.onSessionTipClick(v,  SessionTipType.UNFAMILIAR_MESSAGE);
        } else if (v.getId() == R.id.no_net_connect_ll) {
            //断网提示点击 type = 1，禁用提示点击 type = 3
            mListener.onSessionTipClick(v,  getContext().getString(R.string.chat_session_prohibit_tip)
                    .contentEquals(mErrorTipText.getText()) ? SessionTipType.ACCOUNT_PROHIBIT : SessionTipType.NET_ERROR);

        }else if (v.getId() == R.id.chat_session_unfamiliar_tip_close){
            //非熟人提示关闭点击
            mListener.onSessionTipCloseClick(v);
        }

    }


}
