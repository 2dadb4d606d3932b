/*
 * Shows a file-picker screen for a chat with document, video and other tabs, plus a hidden
 * external-storage browser reached from a pop-up menu. Selections arrive as CommonBody.FileBody
 * events on RxBus. onNext adds or removes each one from mFileBeans, keeps a running byte total for
 * the footer, and enables the confirm button only while the list is non-empty. Confirming hands
 * the list to a SingleFragmentActivity host and to a ChooseFileCallback host, then goes back. The
 * RxBus subscription lives from onCreateContentView until onDestroyView, which also clears the
 * selection.
 */
package com.garlatro.chat.common.chatRelate;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.ui.filebrowser.FileBrowserActivity;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.CommonBody;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatChooseFileFragment extends BaseTitleFragment {
    /**
     * Key passed to onFragmentResult with the chosen list, so the host activity can tell this
     * result apart.
     */
    public static final String CHOOSE_FILE_ACTION = "CHOOSE_FILE_ACTION";
    /**
     * 120 * 1024 * 1024 = 125,829,120 bytes.
     */
    public static final int FILE_LIMIT_SIZE = 120 * 1024 * 1024;

    public static final int FILE_SELECTED = 2;//状态，选中
    /**
     * onNext compares only against this value, so any other status, FILE_SELECTED included, counts
     * as a selection.
     */
    public static final int FILE_UNSELECTED = -2;//状态，未选中

    /**
     * Chosen files in selection order. It is created lazily by the first RxBus event, holds at
     * most nine entries, and is nulled in onDestroyView.
     */
    private ArrayList<CommonBody.FileBody> mFileBeans;

    /**
     * Tab fragments in the order 0 document, 1 video, 2 other, matching the cases in selectPage.
     */
    private List<Fragment> mFragments;
    /**
     * Starts at 0, so the first selectPage(0) hides and then shows the same fragment.
     */
    private int mCurrentIndex;
    private RelativeLayout mLlTotalSize;
    private TextView mTvTotalSize;
    private TextView btn_switch_file_sys;
    private TextView btn_file_tmail;
    private TextView btn_file_ext;
    private RelativeLayout ext_files_fragment;
    private TextView mTvChooseDoc;
    private TextView mTvChooseVideo;
    private TextView mTvChooseOther;
    private View mSelecDoc;
    private View mSelecVideo;
    private View mSelecOther;
    private Subscription mSubscription;
    /**
     * Sum of getSize() over the selected files. It is forced back to 0 whenever it goes negative
     * or the list empties.
     */
    private long mTotalChooseSize;
    private LinearLayout layout_dim;
    private LinearLayout container_menu;
    /**
     * Gate read by onRightClick and set only through changeRightBtnEnabled.
     */
    private boolean rightEnabled;
    private ChooseFileCallback mChooseFileCallback;

    private ChatExtFilesFragment extFilesFragment;
    /**
     * Times of the last COUNTS title taps, oldest first. COUNTS is static, so it already holds 10
     * when this array is created, even though it is declared below.
     */
    long[] mHits = new long[COUNTS];
    static final int COUNTS = 10;
    /**
     * Window in milliseconds within which all COUNTS title taps must fall.
     */
    static final long DURATION = 2000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is kept only when the host implements the interface. Otherwise it stays
        // null and onRightClick skips it.
        if (context instanceof ChooseFileCallback) {
            mChooseFileCallback = (ChooseFileCallback) context;
        }
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null)
            builder = new NavigationBuilder();
        builder.setTitle(getString(R.string.chat_send_file_title));
        builder.setType(3);
        builder.setRight(getString(R.string.ok));
        builder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onTitleClick(String title) {
                // Shifts out the oldest tap and appends the current time. With taps at 0, 200, ...
                // 1800 ms, mHits[0] = 0 >= 1800 - 2000, so the browser opens. Unfilled slots hold
                // 0, which fails the test once uptime is past 2000 ms.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    // Cleared so another trigger needs ten fresh taps rather than just one more.
                    mHits = new long[COUNTS];
                    Toast.makeText(getActivity(), "连续点击了10次", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), FileBrowserActivity.class);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onRightClick() {
                // False while nothing is selected, so the button does nothing and the screen stays
                // open.
                if (!rightEnabled) {
                    return;
                }
                if (getActivity() != null) {
                    // Both delivery paths can run. A SingleFragmentActivity host that also
                    // implements ChooseFileCallback receives the list twice.
                    if (getActivity() instanceof SingleFragmentActivity) {
                        //返回数据
                        ((SingleFragmentActivity) getActivity()).onFragmentResult(CHOOSE_FILE_ACTION, mFileBeans);
                    }
                    if (mChooseFileCallback != null) {
                        mChooseFileCallback.chooseFiles(mFileBeans);
                    }
                    // Leaves the screen after delivery. The list object is handed over as is, and
                    // onDestroyView only drops this fragment's reference to it.
                    getActivity().onBackPressed();
                }
            }
        });
        return builder;
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.activity_chat_choose_file, null);
        mTvChooseDoc = view.findViewById(R.id.tv_choose_doc);
        mSelecDoc = view.findViewById(R.id.choose_doc_select);
        initTextSelectedSkin(mTvChooseDoc, "text_main_color", "text_subtitle_color");

        mTvChooseVideo = view.findViewById(R.id.tv_choose_video);
        mSelecVideo = view.findViewById(R.id.choose_video_select);
        initTextSelectedSkin(mTvChooseVideo, "text_main_color", "text_subtitle_color");

        mTvChooseOther = view.findViewById(R.id.tv_choose_other);
        mSelecOther = view.findViewById(R.id.choose_other_select);
        initTextSelectedSkin(mTvChooseOther, "text_main_color", "text_subtitle_color");

        mLlTotalSize = view.findViewById(R.id.ll_choose_file_size);
        mTvTotalSize = view.findViewById(R.id.tv_choose_file_size);

        btn_switch_file_sys = view.findViewById(R.id.btn_switch_file_sys);
        Drawable drawableWithColor = ThemeConfigUtil.getDrawableWithColor("ic_ext_file_sys_arrow", "choose_icon_color");
        btn_switch_file_sys.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableWithColor, null);
        btn_switch_file_sys.setCompoundDrawables(null, null, drawableWithColor, null);
        btn_switch_file_sys.setCompoundDrawablePadding(ScreenUtil.dp2px(10f));

        layout_dim = view.findViewById(R.id.layout_dim);
        container_menu = view.findViewById(R.id.container_menu);
        btn_file_tmail = view.findViewById(R.id.btn_file_tmail);
        btn_file_ext = view.findViewById(R.id.btn_file_ext);
        ext_files_fragment = view.findViewById(R.id.ext_files_fragment);

        // Added hidden into the ext_files_fragment container. Only btn_file_ext shows it, and
        // btn_file_tmail hides it again.
        extFilesFragment = new ChatExtFilesFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(extFilesFragment);
        if (!extFilesFragment.isAdded()) {
            transaction.add(R.id.ext_files_fragment, extFilesFragment);
        }
        transaction.commit();

        IMSkinUtils.setViewBgColor(view.findViewById(R.id.ll_choose_file_header), "backgroundColor");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.line_choose_file_size), "separator_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.typeline), "separator_color");
        IMSkinUtils.setViewBgColor(mLlTotalSize, "backgroundColor");
        IMSkinUtils.setViewBgColor(container_menu, "backgroundColor");

        IMSkinUtils.setTextColor(mTvTotalSize, "text_main_color");
        IMSkinUtils.setTextColor(btn_switch_file_sys, "text_main_color");
        IMSkinUtils.setTextColor(btn_file_tmail, "text_main_color");
        IMSkinUtils.setTextColor(btn_file_ext, "text_main_color");

        // Starts disabled because nothing is selected yet. If mNavigationBar is not set at this
        // point, only the flag changes.
        changeRightBtnEnabled(false);
        setViewListener();
        initRxBus();
        initCustomization();
        checkPermission();
        // Runs last because selectPage reads the tab and indicator views looked up above and needs
        // mFragments filled.
        initFileFragment();

        return view;
    }

    /**
     * Builds a two-entry ColorStateList from the two theme colour keys, pairing the empty state
     * set and state_selected with them in order. A null view is ignored.
     */
    private void initTextSelectedSkin(TextView textView, String mainColor, String subTitleColor) {
        if (textView == null) {
            return;
        }
        int colorPrimary = ThemeConfigUtil.getColor(mainColor);
        int accentColor = ThemeConfigUtil.getColor(subTitleColor);
        int[] colors = new int[]{
                colorPrimary,
                accentColor
        };
        int[][] states = new int[2][];
        states[0] = new int[]{};
        states[1] = new int[]{android.R.attr.state_selected};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }

    private void initFileFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(new ChatDocFileFragment());
        mFragments.add(new ChatVideoFileFragment());
        mFragments.add(new ChatOtherFileFragment());
        selectPage(0);
    }

    private void checkPermission() {
        // Only shows a prompt when read access is missing. The screen still loads, and no
        // permission request is made here.
        boolean isPermissionEnable = hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!isPermissionEnable) {
            ToastUtil.showTextViewPrompt(getString(R.string.chat_file_permission_tip));
        }
    }

    private void setViewListener() {
        btn_file_tmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the external-storage fragment and relabels the switch button. The tab
                // fragments below are left as they were.
                getChildFragmentManager().beginTransaction().hide(extFilesFragment).commitAllowingStateLoss();
                btn_switch_file_sys.setText(R.string.tmail_files);
                dismissPopMenu();
            }
        });
        btn_file_ext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_switch_file_sys.setText(R.string.tmail_phone_storage);
                getChildFragmentManager().beginTransaction().show(extFilesFragment).commitAllowingStateLoss();
                dismissPopMenu();
            }
        });
        btn_switch_file_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility of the dim layer serves as the open/closed flag. It becomes VISIBLE
                // when the show animation starts and GONE only when the dismiss animation ends, so
                // a tap mid-dismiss still sees VISIBLE.
                if (layout_dim.getVisibility() != View.VISIBLE) {
                    showPopMenu();
                } else {
                    dismissPopMenu();
                }
            }
        });
        mTvChooseDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(0);
            }
        });
        mTvChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(1);
            }
        });
        mTvChooseOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(2);
            }
        });
    }

    private void showPopMenu() {
        // Fades the dim layer in and slides the menu to translationY 0, both over 300 ms. Tapping
        // the dim layer then closes the menu.
        layout_dim.animate().alpha(1.0f).setDuration(300).start();
        container_menu.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                layout_dim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).translationY(0).setDuration(300).start();
        layout_dim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopMenu();
            }
        });
    }

    private void dismissPopMenu() {
        // Fades the dim layer out and slides the menu down 80.5 dp. The dim layer is set GONE only
        // at the end of the slide, so it keeps catching taps until then.
        layout_dim.animate().alpha(0.0f).setDuration(300).start();
        container_menu.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                layout_dim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).translationY(ScreenUtil.dp2px(80.5f)).setDuration(300).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops onNext from touching mTvTotalSize and mFileBeans after they are
        // nulled below.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        mTvChooseDoc = null;
        mTvChooseVideo = null;
        mTvChooseOther = null;
        mTvTotalSize = null;
        mFragments = null;
        mFileBeans = null;
        // The selection is reset, so a recreated view starts with nothing chosen and a zero total.
        mTotalChooseSize = 0;
    }

    /**
     * Same nine-file cap that onNext enforces. It returns true once nine files are chosen and
     * false while the list is still null.
     */
    public boolean isOverSendLimit() {
        return mFileBeans != null && mFileBeans.size() >= 9;
    }

    /**
     * Hides the current tab, adds the target into rl_fragment_file on its first visit, and shows
     * it. It then marks the matching label selected and shows only its indicator. An index outside
     * 0 to 2 throws from mFragments.get.
     */
    private void selectPage(int index) {

        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.hide(mFragments.get(mCurrentIndex));
        if (!mFragments.get(index).isAdded()) {
            beginTransaction.add(R.id.rl_fragment_file, mFragments.get(index));
        }
        beginTransaction.show(mFragments.get(index));
        beginTransaction.commit();

        switch (index) {
            case 0:
                mTvChooseDoc.setSelected(true);
                mSelecDoc.setVisibility(View.VISIBLE);
                mTvChooseVideo.setSelected(false);
                mSelecVideo.setVisibility(View.GONE);
                mTvChooseOther.setSelected(false);
                mSelecOther.setVisibility(View.GONE);
                break;
            case 1:
                mTvChooseDoc.setSelected(false);
                mSelecDoc.setVisibility(View.GONE);
                mTvChooseVideo.setSelected(true);
                mSelecVideo.setVisibility(View.VISIBLE);
                mTvChooseOther.setSelected(false);
                mSelecOther.setVisibility(View.GONE);
                break;
            case 2:
                mTvChooseDoc.setSelected(false);
                mSelecDoc.setVisibility(View.GONE);
                mTvChooseVideo.setSelected(false);
                mSelecVideo.setVisibility(View.GONE);
                mTvChooseOther.setSelected(true);
                mSelecOther.setVisibility(View.VISIBLE);
                break;
        }
        // Recorded after the transaction so the next call hides this fragment.
        this.mCurrentIndex = index;
    }

    private void initRxBus() {
        // Events are delivered on the main thread, where onNext updates the footer text and the
        // navigation bar.
        mSubscription = RxBus.getInstance().toObservable(CommonBody.FileBody.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBody.FileBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonBody.FileBody fileBean) {
                        if (fileBean == null) {
                            return;
                        }
                        if (mFileBeans == null) {
                            mFileBeans = new ArrayList<>();
                        }
                        // Any status except FILE_UNSELECTED is treated as a selection, so the
                        // added size is counted with the file.
                        boolean checked = fileBean.getStatus() != FILE_UNSELECTED;
                        if (checked) {
                            // A tenth selection is dropped before it is added or counted, and the
                            // footer is not refreshed for it.
                            if (mFileBeans.size() >= 9) {
                                return;
                            }
                            mFileBeans.add(fileBean);
                            mTotalChooseSize += fileBean.getSize();
                        } else {
                            // The entry is removed by equals(), and its size is subtracted from
                            // the total.
                            mFileBeans.remove(fileBean);
                            mTotalChooseSize -= fileBean.getSize();
                        }
                        // Example: selecting 2 MB and then 5 MB gives 7 MB and enables the button.
                        // Deselecting both brings the total to 0 with an empty list, so the button
                        // is disabled and the footer shows the zero size.
                        if (mTotalChooseSize < 0 || mFileBeans.size() <= 0) {
                            mTotalChooseSize = 0;
                            mFileBeans.clear();
                            changeRightBtnEnabled(false);
                            // The footer text is the checked-label string followed by the size
                            // formatted by Formatter.formatFileSize.
                            mTvTotalSize.setText(getActivity().getResources().getString(R.string.contact_checked_text) + Formatter.formatFileSize(getActivity(), mTotalChooseSize));
                        } else {
                            changeRightBtnEnabled(true);
                            String totalSize = getActivity().getResources().getString(R.string.contact_checked_text) + Formatter.formatFileSize(getActivity(), mTotalChooseSize);
                            mTvTotalSize.setText(totalSize);
                        }

                    }
                });
    }

    private void changeRightBtnEnabled(boolean enabled) {
        // true lets onRightClick deliver the selection, and false makes it return early.
        rightEnabled = enabled;
        // The bar can be absent when this is first called from onCreateContentView. In that case
        // only rightEnabled is updated.
        if (mNavigationBar == null) {
            return;
        } else {
            // Swaps the right-title colour between the enabled and disabled theme keys.
            mNavigationBar.refreshRightColorName(enabled ? "navBar_rightTitleColor" : "navBar_titleDisableColor");
        }
    }

    private void initCustomization() {
    }

    /**
     * Implemented by a host activity that wants the chosen list on confirm. onAttach picks it up
     * only through instanceof.
     */
    public interface ChooseFileCallback {
        void chooseFiles(ArrayList<CommonBody.FileBody> fileBeans);
    }
}
