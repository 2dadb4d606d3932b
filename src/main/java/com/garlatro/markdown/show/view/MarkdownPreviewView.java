package com.garlatro.markdown.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlatro.markdown.edit.utils.MarkDownToHtmlUtil;

/**
 * Shows a markdown text as a web page. init loads an empty page; once a page has loaded the
 * OnLoadingFinishListener is told, and parseMarkdown renders the text into the view.
 */
public class MarkdownPreviewView extends WebView {

    public interface OnLoadingFinishListener {
        void onLoadingFinish();
    }

    private OnLoadingFinishListener mListener;

    public MarkdownPreviewView(Context context) {
        super(context);
    }

    public MarkdownPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
        mListener = listener;
    }

    public void init(Context context) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onLoadingFinish();
                }
            }
        });
        loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "utf-8", null);
    }

    /** Renders the text; styled wraps it in the app's markdown page style, else it is bare HTML. */
    public void parseMarkdown(String markdown, boolean styled) {
        String html = styled ? MarkDownToHtmlUtil.ofContent(markdown).getHtml() : MarkDownToHtmlUtil.parse(markdown);
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
