/*
 * Abstract template for one row of the card screen. inflate runs initHook, checks pillable,
 * inflates the subclass layout, looks up the name, value and divider views, and hides the divider
 * of the first row. It then runs initViewHook, invalidateView and initListener, adds the row to
 * the container and finally applies theme colors. invalidate reruns only the hooks and the content
 * update on a row that already exists. Subclasses supply the layout, view ids, layout params,
 * listeners and content.
 */
package com.garlatro.card.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.card.base.utils.SysUtils;
import com.garlatro.card.base.utils.VcardSkinUtils;
import com.garlatro.card.bean.TNPGetVCardInfo;

import java.util.List;

/**
 * 用来展示Item的ItemView,基于划一整体的UI设计，这个ItemView的结构肯定有一部分一致，所以基于模板来进行重写
 */

public abstract class ItemView implements Editable {

    /**
     * All four stay null until inflate runs, and invalidate does nothing while mContentView is
     * null.
     */
    protected View dividerView;         //分割线
    protected View mValueView;          //内容
    protected View mNameView;           //标题
    protected View mContentView;        //整体的View

    /**
     * 初始化View的模板方法
     *
     * @param context        上下文
     * @param container      ViewGroup
     * @param bean           数据
     * @param numberInParent 在ViewGroup中的位置
     */
    public void inflate(Context context, LinearLayout container, TNPGetVCardInfo bean, int numberInParent) {
        // Runs before pillable, so a subclass can decide from the bean whether the row is shown.
        initHook(bean);
        if (pillable()) {
            // attachToRoot is false because the row is added below with its own layout params.
            mContentView = LayoutInflater.from(context).inflate(getItemViewLayoutRes(), container, false);
            if (mContentView != null) {
                mNameView = mContentView.findViewById(getNameViewId());
                ((TextView) mNameView).getPaint().setFakeBoldText(true);
                mValueView = mContentView.findViewById(getValueViewId());
                dividerView = mContentView.findViewById(getDividerId());

                // The color setter is null-safe, so a layout whose divider id finds no view is
                // skipped.
                VcardSkinUtils.setBlackBackGround(dividerView, VcardSkinUtils.COLOR_SEPTAL_LINE_COLOR);

                // The first row (index 0) hides its divider. The id check skips rows using the
                // default 0, where no divider was looked up.
                if (numberInParent == 0) {
                    if (getDividerId()!= 0) {
                        dividerView.setVisibility(View.GONE);
                    }
                }

                // Subclasses look up extra views here, before invalidateView uses them.
                initViewHook();

                invalidateView(context, bean);

                // Listeners are attached after the content is set, on views that now hold their
                // data.
                initListener(context, bean);

                LinearLayout.LayoutParams params = getItemViewLayoutParams(context.getResources());
                // When a subclass returns null params, the container's default params are used.
                if (params != null) {
                    container.addView(mContentView, params);
                } else {
                    container.addView(mContentView);
                }
            }

            // Theme backgrounds are applied after invalidateView, so they replace any background
            // the subclass set on these three views.
            VcardSkinUtils.setBlackBackGround(mContentView, VcardSkinUtils.COLOR_BLACK_BACKGROUND);
            VcardSkinUtils.setBlackBackGround(mValueView, VcardSkinUtils.COLOR_BLACK_BACKGROUND);
            VcardSkinUtils.setBlackBackGround(mNameView, VcardSkinUtils.COLOR_BLACK_BACKGROUND);

            String nameStr = ((TextView) mNameView).getText().toString();
            // A title equal to the vcard_add_email string gets a fixed blue; every other title
            // gets the gray theme text color.
            if (TextUtils.equals(((TextView) mNameView).getText().toString(), context.getString(R.string.vcard_add_email))) {
                ((TextView) mNameView).setTextColor(Color.parseColor("#0098FF"));
            } else {
                VcardSkinUtils.setTextViewColor(((TextView) mNameView), VcardSkinUtils.COLOR_GRAY_TEXTCOLOR);
            }
            // EditText extends TextView, so an editable value gets both the hint and text colors
            // and also the cursor color below.
            if (mValueView instanceof TextView) {
                VcardSkinUtils.setTextHiteColor(((TextView) mValueView), VcardSkinUtils.COLOR_HITE_TEXTCOLOR);
                VcardSkinUtils.setTextViewColor(((TextView) mValueView), VcardSkinUtils.COLOR_WHITE_TEXTCOLOR);
            }

            if (mValueView instanceof EditText) {
                VcardSkinUtils.setEditTextCursor((EditText) mValueView);
            }

        }
    }

    /**
     * 模板方法对View进行更新，调用initHook(bean)，initViewHook(),invalidateView(context, bean)三个方法
     *
     * @param context 上下文
     * @param bean    数据bean
     */
    public void invalidate(Context context, TNPGetVCardInfo bean) {
        // Unlike inflate, this does not call initListener, add the view again or reapply theme
        // colors. It works only on a row that inflate has already created.
        initHook(bean);
        if (pillable() && mContentView != null) {
            initViewHook();
            invalidateView(context, bean);
        }
    }

    /**
     * 改变某些数据的时候，更新Edit里面的Value而不调用整个方法
     *
     * @param infos 数据
     * @param <T>   不同的Edit实体
     */
    public <T> void updateValueView(List<T> infos) {

    }

    /**
     * 外界传了数据的时候初始化一些方法
     */
    protected void initHook(TNPGetVCardInfo info) {
    }

    /**
     * 针对每一个条目的判断初始化某些控件
     */
    protected void initViewHook() {
    }

    /**
     * 是否可被显示的方法，
     *
     * @return 可被模板引入的方法
     */
    protected boolean pillable() {
        // Default is true. Returning false makes inflate add nothing and makes invalidate only run
        // initHook.
        return true;
    }

    /**
     * 获取Item整条的View的id
     *
     * @return id
     */
    @LayoutRes
    abstract int getItemViewLayoutRes();

    /**
     * 获取Item内容区的id
     *
     * @return id
     */
    @IdRes
    abstract int getValueViewId();

    /**
     * 获取Item Title的id
     *
     * @return id
     */
    @IdRes
    abstract int getNameViewId();


    /**
     * 获取Item 分割线的id
     *
     * @return id
     */
    protected int getDividerId() {
        // 0 means no divider, so inflate skips hiding it.
        return 0;
    }

    /**
     * 返回ItemView的布局属性
     *
     * @param resources Resource
     * @return 用来设置的整体的View的属性
     */
    protected abstract LinearLayout.LayoutParams getItemViewLayoutParams(Resources resources);

    /**
     * 用来对控件设置监听器
     *
     * @param context 上下文
     */
    protected abstract void initListener(Context context, TNPGetVCardInfo tnpGetVCardInfo);

    /**
     * 用来对布局内容进行初始化
     *
     * @param context 上下文
     */
    protected abstract void invalidateView(Context context, TNPGetVCardInfo tnpGetVCardInfo);

    /**
     * Delegates to SysUtils.dismissKeyBoard with the given context.
     */
    void dismissKeyBoard(Context context) {
        SysUtils.dismissKeyBoard(context);
    }

    /**
     * Default does nothing; CardImageItemView overrides it.
     */
    @Override
    public void editable(boolean wheatherEditAble, boolean wheatherDialogAble) {

    }
}
