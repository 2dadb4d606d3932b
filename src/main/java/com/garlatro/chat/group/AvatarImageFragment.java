/*
 * Shows one image on the whole screen: a black, fit-centered ImageView loads the URL from the
 * "avatar_url" argument. Both the navigation back button and a tap on the image go through
 * close().
 */
package com.garlatro.chat.group;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlatro.base.ui.BaseTitleFragment;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

/**
 * Shows a group avatar (argument "avatar_url") on the whole screen; a tap or back closes it.
 */
public class AvatarImageFragment extends BaseTitleFragment {

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // A null builder is replaced, so the back listener always has a builder to attach to.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        return builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                close();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        Bundle args = getArguments();
        // Without arguments, the URL handed to the loader is null.
        String url = args == null ? null : args.getString("avatar_url");
        ToonImageLoader.getInstance().displayImage(url, imageView);
        imageView.setOnClickListener(v -> close());
        return imageView;
    }

    private void close() {
        // getActivity() is null once the fragment is detached, so a late tap does nothing;
        // otherwise closing is left to the activity's back handling.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
