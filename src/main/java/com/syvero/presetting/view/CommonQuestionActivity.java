/*
 * Shows a single common question and lets the user mark it resolved or unresolved once. The
 * presenter is created in initDataForActivity, reads the launching intent, and fills the screen
 * through showData and showResolvedIcon. resolvedStatus is the state the screen keeps: 0 means no
 * feedback yet, 1 unresolved, 2 resolved. Clicks reach the presenter only while it is 0, and
 * showResolvedIcon is the only place that changes it.
 */
package com.syvero.presetting.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.presetting.contract.CommonQuestionContract;
import com.syvero.presetting.presenter.CommonQuestionPresenter;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;

public class CommonQuestionActivity extends BaseStyleTitleActivity implements View.OnClickListener, CommonQuestionContract.View {
    /**
     * Drawable names that ThemeConfigUtil tints with the main colour to mark the chosen option.
     */
    private static final String RESOLVED_KEY = "common_question_resolved_selected";
    private static final String UNRESOLVED_KEY = "common_question_unresolved_selected";
    private TextView tvQuestionTitle;
    private TextView tvQuestionContent;
    private TextView tvResolved;
    private TextView tvUnresolved;
    private ImageView ivUnresolved;
    private LinearLayout llResolved;
    private LinearLayout llUnresolved;
    private ImageView ivResolved;
    private CommonQuestionContract.Presenter mPresenter;
    /**
     * 0 = no answer yet, 1 = unresolved, 2 = resolved; set only through showResolvedIcon.
     */
    private int resolvedStatus;

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        navigationBar.init(new NavigationBuilder()
                .setTitle(getResources().getString(R.string.common_questions))
                .setType(1)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        View inflate = View.inflate(this, R.layout.activity_common_question, null);
        tvQuestionTitle = inflate.findViewById(R.id.tv_common_question_title);
        tvQuestionContent = inflate.findViewById(R.id.tv_common_question_content);
        tvResolved = inflate.findViewById(R.id.tv_common_question_resolved);
        tvUnresolved = inflate.findViewById(R.id.tv_common_question_unresolved);
        ivUnresolved = inflate.findViewById(R.id.iv_common_question_unresolved);
        ivResolved = inflate.findViewById(R.id.iv_common_question_resolved);
        llResolved = inflate.findViewById(R.id.ll_resolved);
        llUnresolved = inflate.findViewById(R.id.ll_unresolved);
        return inflate;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // The presenter is created here rather than with the views, so clicks on the two options
        // depend on this step having run.
        mPresenter = new CommonQuestionPresenter(this);
        // The intent is handed over whole; the presenter extracts what it needs and calls showData
        // and showResolvedIcon.
        mPresenter.loadData(getIntent());
    }

    @Override
    public void setViewListener() {
        llResolved.setOnClickListener(this);
        llUnresolved.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Feedback can only be given once, while the status is still 0
        if (v.getId() == R.id.ll_resolved) {
            if (resolvedStatus == 0) {
                // Resolved is sent as 2 and unresolved as 1, the same codes showResolvedIcon
                // reads.
                mPresenter.updateResolveStatus(2);
            }
        } else if (v.getId() == R.id.ll_unresolved) {
            if (resolvedStatus == 0) {
                mPresenter.updateResolveStatus(1);
            }
        }
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showData(String title, String content) {
        tvQuestionTitle.setText(title);
        tvQuestionContent.setText(content);
    }

    @Override
    public void showResolvedIcon(int status) {
        // Stored first so that onClick blocks further feedback once a non-zero status is known.
        this.resolvedStatus = status;
        // Only the chosen option is highlighted, and nothing is reset; a status of 0 leaves both
        // options unchanged.
        if (resolvedStatus == 2) {
            tvResolved.setTextColor(ThemeConfigUtil.getColor("mainColor"));
            ivResolved.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(RESOLVED_KEY, "mainColor"));
        } else if (resolvedStatus == 1) {
            tvUnresolved.setTextColor(ThemeConfigUtil.getColor("mainColor"));
            ivUnresolved.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(UNRESOLVED_KEY, "mainColor"));
        }
    }
}
