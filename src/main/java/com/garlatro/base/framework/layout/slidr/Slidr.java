package com.garlatro.base.framework.layout.slidr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlatro.base.framework.layout.slidr.model.SlidrConfig;
import com.garlatro.base.framework.layout.slidr.model.SlidrInterface;

/**
 * Makes a page slidable: the page goes into a panel inside the given container, and the
 * returned interface locks or unlocks the slide.
 */
public final class Slidr {

    private Slidr() {
    }

    public static SlidrInterface add(FrameLayout container, View page, SlidrConfig config) {
        SliderPanel panel = new SliderPanel(container.getContext(), page, config);
        container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }
}
