/*
 * Shows a list of frequently asked questions that the presenter supplies through showData, plus a
 * button that opens the feedback screen. Tapping a question starts CommonQuestionActivity with
 * that item attached. The presenter is created in initDataForActivity and receives every activity
 * result, so onActivityResult depends on that method having run first.
 */
package com.syvero.presetting.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.presetting.adapter.FAQAdapter;
import com.syvero.presetting.bean.TNPFAQOutput;
import com.syvero.presetting.contract.HelpAndFeedBackContract;
import com.syvero.presetting.mutual.OpenSettingAssist;
import com.syvero.presetting.presenter.HelpAndFeedBackPresent;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;

public class HelpAndFeedBackActivity extends BaseStyleTitleActivity implements HelpAndFeedBackContract.View, View.OnClickListener {

    private TextView btnOpenFeedBack;
    /**
     * Holds the last non-empty list passed to showData; item clicks index into it by adapter
     * position.
     */
    private List<TNPFAQOutput> mList;
    private HelpAndFeedBackContract.Presenter mPresent;
    private RecyclerView rvQuestionsList;

    @Override
    public void onCreateHeader(NavigationBar bar) {
        bar.init(new NavigationBuilder()
                .setTitle(getResources().getString(R.string.help_feedback))
                .setType(1)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_help_and_feedback, null);
        rvQuestionsList = (RecyclerView) view.findViewById(R.id.rv_question_list);
        rvQuestionsList.setLayoutManager(new LinearLayoutManager(this));
        btnOpenFeedBack = (TextView) view.findViewById(R.id.btn_open_feed_back);
        // The feedback button takes its background from the theme's mainColor rather than from the
        // layout.
        btnOpenFeedBack.setBackgroundColor(ThemeConfigUtil.getColor("mainColor"));
        return view;
    }

    @Override
    public void initDataForActivity() {
        // Creates the presenter that onActivityResult later forwards to; until this runs mPresent
        // is null.
        mPresent = new HelpAndFeedBackPresent(this);
        mPresent.loadData();
    }

    @Override
    public void setViewListener() {
        btnOpenFeedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_feed_back) {
            openPersonFeedBack();
        }
    }

    @Override
    public void showData(List<TNPFAQOutput> mList) {
        // A null or empty list installs no adapter and takes the no-data path; a non-empty list
        // gets a fresh FAQAdapter on each call.
        if (mList != null && !mList.isEmpty()) {
            this.mList = mList;
            FAQAdapter adapter = new FAQAdapter(this, mList);
            rvQuestionsList.setAdapter(adapter);
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is used directly as an index into mList, the same list the
                    // adapter was built from, so rows and items line up.
                    TNPFAQOutput output = HelpAndFeedBackActivity.this.mList.get(position);
                    Intent intent = new Intent(getContext(), CommonQuestionActivity.class);
                    // The item travels as an Intent extra under the key bean, which requires
                    // TNPFAQOutput to be Serializable or Parcelable.
                    intent.putExtra("bean", output);
                    startActivity(intent);
                }
            });

        } else {
            showNoDataView(0, null, 0, 0);
        }

    }

    @Override
    public void dismissNoDataView() {

    }

    @Override
    public void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow) {

    }


    @Override
    public void openPersonFeedBack() {
        // Opening feedback is delegated to OpenSettingAssist, with this activity as the launching
        // context.
        new OpenSettingAssist().openFeedBack(HelpAndFeedBackActivity.this);
    }

    @Override
    public void setPresenter(HelpAndFeedBackContract.Presenter presenter) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the presenter to handle.
        mPresent.dealBackData(requestCode, resultCode, data);
    }
}
