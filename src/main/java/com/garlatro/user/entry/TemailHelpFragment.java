/*
 * Loads a help page into an embedded page view inside a fragment, using a URL taken from the
 * fragment arguments. The fragment draws its own back button instead of the standard navigation
 * bar. The URL is read in initDataFromFront, and onCreateContentView then builds the layout and
 * starts the load through initWebView. The page view is destroyed in onDestroyView.
 */
package com.garlatro.user.entry;

import android.view.View;
import android.widget.ImageView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.view.ToongineView;
import com.syvero.toongine.adapter.view.lister.LoadFinishListener;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.StatusBarUtil;

public class TemailHelpFragment extends BaseTitleFragment {
    private ToongineView register_temail_help;
    private ImageView img_back;
    private String url;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        if (getArguments() != null){
            // If there is no "url" argument, url stays null, and that null is still passed to
            // setOpenUrl in initWebView.
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateContentView() {
        // The inherited navigation bar is hidden because the inflated layout has its own back
        // image, img_back.
        mNavigationBar.setVisibility(View.GONE);
        View contentView = View.inflate(getContext(), R.layout.fragment_get_add_temail_help, null);
        register_temail_help = contentView.findViewById(R.id.register_temail_help);
        img_back = contentView.findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    // A tap on the back image is handled by the activity's back handling, the same
                    // as a system back press, and only while the fragment is attached.
                    getActivity().onBackPressed();
                }
            }
        });

        initWebView();
        return contentView;
    }

    @Override
    public void setStatusBar() {
        int statusBarColor = ThemeConfigUtil.getColor("backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(),statusBarColor);
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    private void initWebView() {
        register_temail_help.setOnLoadFinishListener(new LoadFinishListener() {
            @Override
            public void onLoadFinish() {
            }
        });
        ManifestBo manifestBo = new ManifestBo();
        // The page view is given a manifest holding the URL rather than the URL itself.
        manifestBo.setOpenUrl(url);
        register_temail_help.loadManifest(getActivity(), manifestBo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // register_temail_help is assigned only in onCreateContentView, so this teardown depends
        // on that method having run first.
        register_temail_help.destroy();
    }
}
