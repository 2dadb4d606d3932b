/*
 * Shows markdown text passed in the fragment arguments as a rendered preview under a titled
 * navigation bar. The "content" and "title" arguments are read into fields, and the preview view
 * is initialised on resume. Once the view's page reports it has loaded, the content is parsed into
 * it. The isPageFinish flag is shared by the load callback and onResume, and after the first parse
 * it stops both from initialising or parsing again.
 */
package com.garlatro.markdown.edit.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.markdown.show.view.MarkdownPreviewView;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

public class MarkdownEditPreviewFragment extends BaseTitleFragment {
    protected MarkdownPreviewView mMarkdownPreviewView;
    private String mContent;
    private String mTitle;
    /**
     * Set only after content has been parsed, so it stays false when the content is empty.
     */
    private boolean isPageFinish ;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // An empty or missing title argument falls back to the default preview title string.
        builder.setTitle(TextUtils.isEmpty(mTitle) ? getString(R.string.message_markdown_preview_title) : mTitle );
        builder.setType(1);
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                // Guards against the fragment being detached from its activity when back is
                // tapped.
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });
        return builder;
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_markdown_preview,null);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        mMarkdownPreviewView = (MarkdownPreviewView) view.findViewById(R.id.mpv_markdown_show);
        mMarkdownPreviewView.setOnLoadingFinishListener(new MarkdownPreviewView.OnLoadingFinishListener() {
            @Override
            public void onLoadingFinish() {
                // Parse the content only once, after the preview page has loaded
                if(!isPageFinish && !TextUtils.isEmpty(mContent)){
                    mMarkdownPreviewView.parseMarkdown(mContent, true);
                    isPageFinish = true;
                }
            }
        });
    }

    @Override
    public void initDataFromFront(){
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContent = bundle.getString("content");
            mTitle = bundle.getString("title");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initSkin();
        // With empty content the flag never becomes true, so the view is initialised again on
        // every resume.
        if (!isPageFinish) {
            mMarkdownPreviewView.init(getContext());
        }
    }


    private void initSkin()
    {
    }
}
