/*
 * Feedback form with free text, a choice of question category, up to four pictures and, for one
 * category, an option to include a log. The presenter loads the categories into showData, receives
 * activity results such as the gallery's through onActivityResult, and runs submitSuggestion when
 * the title bar's right action is pressed. Form state is exposed through getters such as
 * getSuggestion, getType, getPicUrls and isSelectUploadLog. The submitEnable flag blocks repeated
 * submits until enableSubmit is called.
 */
package com.syvero.presetting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.presetting.adapter.CommonQuestionAdapter;
import com.syvero.presetting.adapter.FeedBackPicAdapter;
import com.syvero.presetting.base.NoScrollGridView;
import com.syvero.presetting.bean.FeedBackQuestionBean;
import com.syvero.presetting.contract.PersonalFeedBackContract;
import com.syvero.presetting.presenter.PersonalFeedBackPresenter;
import com.syvero.presetting.router.PhoneProvider;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.EditTextLengthFilter;

import java.util.List;

public class PersonalFeedBackActivity extends BaseStyleTitleActivity implements View.OnClickListener, PersonalFeedBackContract.View {

    /**
     * Upper bound on attached pictures; the gallery is asked for MAX_PHOTO minus the current
     * count, for example 4 - 1 = 3 when one picture is already attached.
     */
    private static final int MAX_PHOTO = 4;
    private static final int OPEN_GALLEY_REQUEST_CODE = 1;
    private EditText etSuggestion;
    private RecyclerView rvCommonQustions;
    private ImageView ivUploadLog;
    private RelativeLayout rlUploadLog;
    private List<FeedBackQuestionBean> mList;
    private CommonQuestionAdapter adapter;
    /**
     * Whether the log option is ticked; reported by isSelectUploadLog.
     */
    private boolean isSelectedUploadLog = false;
    private PersonalFeedBackContract.Presenter mPresenter;
    /**
     * Cleared on each accepted submit tap and set again only by enableSubmit, so taps in between
     * do nothing.
     */
    private boolean submitEnable = true;
    private String name;
    /**
     * Category type reported before any row is chosen; name stays null until then.
     */
    private String type = "Login";
    private NoScrollGridView gvPic;
    private FeedBackPicAdapter mPicAdapter;

    @Override
    public void onCreateHeader(NavigationBar bar) {
        bar.init(new NavigationBuilder().
                setTitle(getResources().getString(R.string.feed_back))
                .setRight(getResources().getString(R.string.feedback_submit))
                .setType(3)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // The flag is cleared before submitSuggestion runs, so a second tap during
                        // submission is ignored.
                        if (submitEnable) {
                            submitEnable = false;
                            mPresenter.submitSuggestion();
                        }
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
        View view = View.inflate(this, R.layout.activity_feed_back, null);
        etSuggestion = (EditText) view.findViewById(R.id.et_suggestion_input);
        rvCommonQustions = (RecyclerView) view.findViewById(R.id.rv_common_questions);
        rvCommonQustions.setLayoutManager(new LinearLayoutManager(this));
        rlUploadLog = (RelativeLayout) view.findViewById(R.id.rl_upload_tmail_log);
        ivUploadLog = (ImageView) view.findViewById(R.id.iv_upload_tmail_log);
        ivUploadLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUploadLog();
            }
        });
        gvPic = (NoScrollGridView) view.findViewById(R.id.gv_feedback_pic);
        // The input limit of 300 is enforced by EditTextLengthFilter.
        etSuggestion.setFilters(new InputFilter[]{new EditTextLengthFilter(this, 300, "")});
        ChangeCursorUtils.setCursorDrawableColor(etSuggestion);
        return view;
    }

    @Override
    public void setViewListener() {
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last grid cell reacts; it opens the gallery whenever fewer than
                // MAX_PHOTO pictures are attached and does nothing at four.
                if (position == parent.getCount() - 1) {
                    if (mPicAdapter.getDataSize() == 0) {
                        openAddPicture();
                    } else if (mPicAdapter.getDataSize() < MAX_PHOTO) {
                        openAddPicture();
                    }

                }
            }
        });
    }

    @Override
    public void initDataForActivity() {
        // mPresenter and mPicAdapter are both set here; submit, grid clicks, picture requests and
        // onActivityResult depend on them.
        mPresenter = new PersonalFeedBackPresenter(this);
        mPresenter.loadData();
        showImageData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void enableSubmit() {
        submitEnable = true;
    }

    @Override
    public void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow) {

    }

    /**
     * 加载图片
     */
    private void showImageData() {
        // The picture adapter starts without data; pictures are added later through
        // showNewPicture, and its size drives the gallery request.
        mPicAdapter = new FeedBackPicAdapter(getContext(), null);
        gvPic.setAdapter(mPicAdapter);
    }

    @Override
    public void showData(List<FeedBackQuestionBean> mList) {
        // A null or empty list leaves the category list without an adapter.
        if (mList == null || mList.size() <= 0) {
            return;
        }
        this.mList = mList;
        adapter = new CommonQuestionAdapter(getContext(), mList);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop marks only the tapped row as selected and copies its name and type into
                // the fields. showOrHideUploadLog runs on every pass, so the last pass, which
                // comes after type is updated, decides the final state: the log row is shown for
                // type MessageService and hidden otherwise.
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position) {
                        mList.get(i).setSelect(true);
                        name = mList.get(i).getName();
                        type = mList.get(i).getType();
                    } else {
                        mList.get(i).setSelect(false);
                    }
                    showOrHideUploadLog(TextUtils.equals("MessageService", type));
                }
                // Hands the updated list back to the adapter so it reflects the new selection
                // flags.
                adapter.setData(mList);
            }
        });
        rvCommonQustions.setAdapter(adapter);

    }

    @Override
    public void dismissNoDataView() {

    }

    @Override
    public void openAddPicture() {
        // Passes how many more pictures may be chosen and the request code whose result
        // onActivityResult forwards to the presenter.
        new PhoneProvider().openGalleryActivity((Activity) getContext(), MAX_PHOTO - mPicAdapter.getDataSize(), OPEN_GALLEY_REQUEST_CODE);
    }

    @Override
    public void showNewPicture(List<String> url) {
        mPicAdapter.addData(url);
    }

    @Override
    public List<String> getPicUrls() {
        return mPicAdapter.getUrlList();
    }

    @Override
    public void clickUploadLog() {
        // Toggles the flag and swaps the icon: the circle built with mainColor when selected, the
        // plain resource drawable when not.
        isSelectedUploadLog = !isSelectedUploadLog;
        if (isSelectedUploadLog) {
            ivUploadLog.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("user_selected_circle", "mainColor"));
        } else {
            ivUploadLog.setImageDrawable(getResources().getDrawable(R.drawable.user_selected_const));
        }
    }

    @Override
    public boolean isSelectUploadLog() {
        return isSelectedUploadLog;
    }

    @Override
    public void showOrHideUploadLog(boolean isShow) {
        if (isShow) {
            rlUploadLog.setVisibility(View.VISIBLE);
            // Resetting to false before clickUploadLog means showing the row leaves the option
            // selected, even across repeated calls; hiding does not change the flag.
            isSelectedUploadLog = false;
            clickUploadLog();
        } else {
            rlUploadLog.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(PersonalFeedBackContract.Presenter presenter) {

    }


    @Override
    public String getSuggestion() {
        // Surrounding whitespace is trimmed, so a blank entry comes back as an empty string.
        return etSuggestion.getText().toString().trim();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results, including the gallery result for OPEN_GALLEY_REQUEST_CODE, go to the
        // presenter.
        mPresenter.dealBackData(requestCode, resultCode, data);
    }
}
