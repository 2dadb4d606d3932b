/*
 * Shows a prompt, a six-dot progress image and a TKeyBoardView keypad. Each new keypad string of
 * up to six characters is forwarded to the InputListener set by the host. The host drives feedback
 * through showTip, inputFresh, firstSetRefresh and setAnimListener; the last plays a one-second
 * animation on the dot image and then calls back. setTextContent reads inputStr, which stays null
 * until the first accepted keypad input or a clear.
 */
package com.syvero.tsetting.view;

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
import android.widget.TextView;

import com.syvero.toon.view.keyboard.KeyBoardInputListener;
import com.syvero.toon.view.keyboard.TKeyBoardView;
import com.syvero.tsetting.R;

public class SafePasswordFragment extends Fragment {

    private TextView tvInputTip;
    private ImageView ivInputStatus;
    private TKeyBoardView keyBoardView;
    private String inputStr;
    /**
     * False from the start of transAnim until its animation ends.
     */
    private boolean isCanDel = true;
    private InputListener listener;
    private AnimListener animListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.view_set_safe_password, null);
        tvInputTip = (TextView) view.findViewById(R.id.tv_safe_password_tip);
        ivInputStatus = (ImageView) view.findViewById(R.id.iv_input_status);
        keyBoardView = (TKeyBoardView) view.findViewById(R.id.tkv_test);
        keyBoardView.setContentListener(new KeyBoardInputListener() {
            @Override
            public void inputContent(String content) {
                if (listener != null) {
                    // The keypad supplies the whole entry each time. Entries longer than six are
                    // dropped, so inputStr and the dots keep the previous value. Nothing is stored
                    // while no listener is set.
                    if(content.length() <= 6) {
                        inputStr = content;
                        setTextContent();
                        listener.inputContent(inputStr);
                    }
                }
            }
        });
        return view;
    }

    public void setTextContent(){
        // Maps entry length to the image with that many filled dots; for example, 3 characters
        // shows pwd_input3. Lengths above six match no case and leave the image unchanged.
        switch (inputStr.length()) {
            case 0:
                ivInputStatus.setImageResource(R.drawable.pwd_input_empty);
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

    public void showTip(String tip) {
        tvInputTip.setText(tip);
    }


    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * Setting the listener also starts the animation, and dealAfterAnim runs once it ends. So the
     * host sets it only when feedback should play.
     */
    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
        transAnim();
    }

    public void refreshView() {
        ivInputStatus.setImageResource(R.drawable.pwd_input_empty);
        clearContent();
    }

    /**
     * Clears both this entry and the keypad's own text, so the next keypad string starts from
     * empty.
     */
    public void clearContent() {
        inputStr = "";
        keyBoardView.clearContent();
    }

    /**
     * Shows the success or fail image. keepInput false empties inputStr, but unlike clearContent
     * it leaves the keypad text as it is.
     */
    public void inputFresh(boolean isSuccess, boolean keepInput) {
        ivInputStatus.setImageResource(isSuccess ? R.drawable.pwd_input_success : R.drawable.pwd_input_fail);
        inputStr = keepInput ? inputStr : "";
    }

    public void firstSetRefresh() {
        ivInputStatus.setImageResource(R.drawable.pwd_set_success);
        clearContent();
    }

    //正确或错误的操作后播放1秒动画，结束后回调
    private void transAnim() {
        isCanDel = false;// 动画期间置为不可删除
        // All four offsets are zero. The 1000 ms duration with CycleInterpolator(6) sets when
        // onAnimationEnd fires and the host is called back.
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
                if(animListener != null){
                    animListener.dealAfterAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    public interface InputListener {
        public void inputContent(String inputStr);
    }

    public interface AnimListener {
        public void dealAfterAnim();
    }
}
