/*
 * Hosts the safe-password prompt, a two-image dot indicator and a twelve-key keypad, all coloured
 * from ThemeConfigUtil. The keys are the digits 0 to 9, one extra key and a delete key. Each press
 * edits inputStr, redraws the dots through setTextContent and hands the whole entry to the
 * InputListener, which decides when the entry is complete. The host gives feedback through
 * showTip, inputFresh, pwdSetOrCheckRefresh and setAnimListener; the last plays a one-second
 * animation before calling the host back. setMarginTop has to come before the view is created.
 */
package com.syvero.tsetting.view;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class SafePasswordFragmentNew extends Fragment implements View.OnClickListener {


    private TextView tvInputTip;
    private ImageView ivInputStatus;
    /**
     * The digits entered so far. Each clear swaps in a new builder rather than emptying this one.
     */
    private StringBuilder inputStr = new StringBuilder();
    /**
     * Blocks the delete key from the start of transAnim until its animation ends. Digit keys are
     * not blocked.
     */
    private boolean isCanDel = true;
    private InputListener mListener;
    private AnimListener animListener;
    /**
     * Default 70 dp top margin for the tip. It is read only in onCreateView, so a later
     * setMarginTop does not move a created view.
     */
    private int marginTop = ScreenUtil.dp2px(70);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.view_set_safe_password_new, null);
        tvInputTip = (TextView) view.findViewById(R.id.tv_safe_password_tip);
        // The tip's layout params are edited in place. The cast needs the tip to sit directly in a
        // RelativeLayout.
        RelativeLayout.LayoutParams tipView = (RelativeLayout.LayoutParams) tvInputTip.getLayoutParams();
        tipView.topMargin = marginTop;
        // The top image is the one swapped per entry length. The bottom image is set once to the
        // themed empty-circle drawable.
        ivInputStatus = (ImageView) view.findViewById(R.id.iv_image_top);
        ImageView ivImageBottom = (ImageView) view.findViewById(R.id.iv_image_bottom);
        LinearLayout llKeyButton = (LinearLayout) view.findViewById(R.id.ll_key_button);
        RelativeLayout rlWholeView = (RelativeLayout) view.findViewById(R.id.rl_whole_view);
        ImageView ivButtonDelete = (ImageView) view.findViewById(R.id.iv_button_delete);
        TextView tvButton0 = (TextView) view.findViewById(R.id.tv_button_0);
        TextView tvButton1 = (TextView) view.findViewById(R.id.tv_button_1);
        TextView tvButton2 = (TextView) view.findViewById(R.id.tv_button_2);
        TextView tvButton3 = (TextView) view.findViewById(R.id.tv_button_3);
        TextView tvButton4 = (TextView) view.findViewById(R.id.tv_button_4);
        TextView tvButton5 = (TextView) view.findViewById(R.id.tv_button_5);
        TextView tvButton6 = (TextView) view.findViewById(R.id.tv_button_6);
        TextView tvButton7 = (TextView) view.findViewById(R.id.tv_button_7);
        TextView tvButton8 = (TextView) view.findViewById(R.id.tv_button_8);
        TextView tvButton9 = (TextView) view.findViewById(R.id.tv_button_9);
        TextView tvButtonSpace = (TextView) view.findViewById(R.id.tv_button_space);

        int color = ThemeConfigUtil.getColor("text_main_color");
        tvInputTip.setTextColor(color);
        tvButton0.setTextColor(color);
        tvButton1.setTextColor(color);
        tvButton2.setTextColor(color);
        tvButton3.setTextColor(color);
        tvButton4.setTextColor(color);
        tvButton5.setTextColor(color);
        tvButton6.setTextColor(color);
        tvButton7.setTextColor(color);
        tvButton8.setTextColor(color);
        tvButton9.setTextColor(color);

        ivButtonDelete.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("tsetting_icon_del",
                "text_main_color"));
        ivImageBottom.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(
                "pwd_input_empty", "safety_circle_color"));
        llKeyButton.setBackgroundColor(ThemeConfigUtil.getColor(
                "safety_keyboard_background_color"));
        rlWholeView.setBackgroundColor(ThemeConfigUtil.getColor(
                "backgroundColor"));


        // Each key gets a new StateListDrawable from its own getDrawable call.
        tvButton0.setBackgroundDrawable(getDrawable());
        tvButton1.setBackgroundDrawable(getDrawable());
        tvButton2.setBackgroundDrawable(getDrawable());
        tvButton3.setBackgroundDrawable(getDrawable());
        tvButton4.setBackgroundDrawable(getDrawable());
        tvButton5.setBackgroundDrawable(getDrawable());
        tvButton6.setBackgroundDrawable(getDrawable());
        tvButton7.setBackgroundDrawable(getDrawable());
        tvButton8.setBackgroundDrawable(getDrawable());
        tvButton9.setBackgroundDrawable(getDrawable());
        tvButtonSpace.setBackgroundDrawable(getDrawable());
        ivButtonDelete.setBackgroundDrawable(getDrawable());

        // Every key routes to onClick, which tells them apart by view id.
        tvButton0.setOnClickListener(this);
        tvButton1.setOnClickListener(this);
        tvButton2.setOnClickListener(this);
        tvButton3.setOnClickListener(this);
        tvButton5.setOnClickListener(this);
        tvButton4.setOnClickListener(this);
        tvButton6.setOnClickListener(this);
        tvButton7.setOnClickListener(this);
        tvButton8.setOnClickListener(this);
        tvButton9.setOnClickListener(this);
        tvButtonSpace.setOnClickListener(this);
        ivButtonDelete.setOnClickListener(this);

        return view;
    }

    /**
     * Builds a themed key background: the press colour when pressed or focused, otherwise the
     * normal colour. The empty state set is added last because StateListDrawable picks the first
     * matching entry, and an empty set matches any state.
     */
    private StateListDrawable getDrawable() {
        StateListDrawable statelist;
        GradientDrawable pressDr = (GradientDrawable) getResources().getDrawable(R.drawable.rectangle_press_shape);
        pressDr.setColor(ThemeConfigUtil.getColor("safety_keyboard_press_color"));
        GradientDrawable normalDr = (GradientDrawable) getResources().getDrawable(R.drawable.rectangle_normal_shape);
        normalDr.setColor(ThemeConfigUtil.getColor("safety_keyboard_color"));
        statelist = new StateListDrawable();
        statelist.addState(new int[]{android.R.attr.state_pressed}, pressDr);
        statelist.addState(new int[]{android.R.attr.state_focused}, pressDr);
        statelist.addState(new int[]{}, normalDr);
        return statelist;
    }

    public void showTip(String tip) {
        tvInputTip.setText(tip);
    }


    public void setListener(InputListener listener) {
        this.mListener = listener;
    }

    /**
     * Setting the listener also starts the animation, and dealAfterAnim runs once it ends.
     */
    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
        transAnim();
    }

    /**
     * Restores the themed empty-dots image and drops the entry.
     */
    public void refreshView() {
        ivInputStatus.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("pwd_input_empty", "safety_circle_color"));
        clearContent();
    }

    public void clearContent() {
        inputStr = new StringBuilder();
    }

    /**
     * Shows the success or fail image. With keepInput true the digits stay; for example, a
     * confirmation mismatch keeps the six entered digits while the error shows.
     */
    public void inputFresh(boolean isSuccess, boolean keepInput) {
        ivInputStatus.setImageResource(isSuccess ? R.drawable.pwd_input_success : R.drawable.pwd_input_fail);
        inputStr = keepInput ? inputStr : new StringBuilder();
    }

    /**
     * Shows the set-success image and clears the entry, as used after an entry is accepted.
     */
    public void pwdSetOrCheckRefresh() {
        pwdSetOrCheckRefresh(true);
    }

    public void pwdSetOrCheckRefresh(boolean isClear) {
        ivInputStatus.setImageResource(R.drawable.pwd_set_success);
        if(isClear) {
            clearContent();
        }
    }

    //正确或错误的操作后播放1秒动画，结束后回调
    private void transAnim() {
        isCanDel = false;// 动画期间置为不可删除
        // Zero offsets on every axis. The 1000 ms duration fixes when onAnimationEnd fires and
        // dealAfterAnim runs.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                (float) 0, (float) 0, (float) 0, (float) 0);
        translateAnimation.setInterpolator(new CycleInterpolator(6));
        translateAnimation.setDuration(1000L);// 动画时间
        translateAnimation.setRepeatCount(0);
        ivInputStatus.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isCanDel = true;// 动画结束恢复
                if (animListener != null) {
                    animListener.dealAfterAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        // Digit keys each append one character with no length cap, so a seventh press gives seven
        // characters. Length checks are left to the listener.
        int id = view.getId();
        if (id == R.id.tv_button_0) {
            inputStr.append("0");
        } else if (id == R.id.tv_button_1) {
            inputStr.append("1");
        } else if (id == R.id.tv_button_2) {
            inputStr.append("2");
        } else if (id == R.id.tv_button_3) {
            inputStr.append("3");
        } else if (id == R.id.tv_button_4) {
            inputStr.append("4");
        } else if (id == R.id.tv_button_5) {
            inputStr.append("5");
        } else if (id == R.id.tv_button_6) {
            inputStr.append("6");
        } else if (id == R.id.tv_button_7) {
            inputStr.append("7");
        } else if (id == R.id.tv_button_8) {
            inputStr.append("8");
        } else if (id == R.id.tv_button_9) {
            inputStr.append("9");
        } else if (id == R.id.iv_button_delete) {
            // Delete removes the last character only when allowed and the entry is non-empty. The
            // extra key matches no branch, so it only redraws and re-sends the entry.
            if (isCanDel && inputStr.length() > 0) {
                inputStr.delete(inputStr.length() - 1, inputStr.length());
            }
        }

        // Runs for every key, so the listener sees the entry after each press, even when it did
        // not change.
        setTextContent();
        if(mListener != null){
            mListener.inputContent(inputStr.toString());
        }
    }

    public void setTextContent(){
        // Length 0 uses the themed empty image and lengths 1 to 6 use the fixed dot images.
        // Lengths above six leave the last image in place.
        switch (inputStr.length()) {
            case 0:
                ivInputStatus.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(
                        "pwd_input_empty", "safety_circle_color"));
                break;
            case 1:
                ivInputStatus.setImageResource(R.drawable.pwd_input1);
                break;
            case 2:
                ivInputStatus.setImageResource(R.drawable.pwd_input2);
                break;
            case 3:
                ivInputStatus.setImageResource(R.drawable.pwd_input3);
                break;
            case 4:
                ivInputStatus.setImageResource(R.drawable.pwd_input4);
                break;
            case 5:
                ivInputStatus.setImageResource(R.drawable.pwd_input5);
                break;
            case 6:
                ivInputStatus.setImageResource(R.drawable.pwd_input6);
                break;
        }
    }

    public interface InputListener {
        public void inputContent(String inputStr);
    }

    public interface AnimListener {
        public void dealAfterAnim();
    }

    /**
     * Only takes effect if called before onCreateView, as the activity does before committing the
     * fragment.
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
