/*
 * A full-screen image pager built in code: a ViewPager on black with a counter text at the bottom.
 * The list of image addresses from the intent feeds a PagerAdapter that creates one fitted
 * ImageView per page and loads it through ToonImageLoader, while a page listener keeps the counter
 * in step with the selected page. The starting page comes from a 1-based position clamped to the
 * list.
 */
package com.syvero.toongine.nativeapi.common.previewImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.imageloader.ToonImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images one page each, from the current one (counted from 1), on black; with page
 * index type 0 the page shows "n/total". A tap closes it.
 */
public class PreviewImgActivity extends AppCompatActivity {

    public static final String PREVIEW_CURRENT = "PREVIEW_CURRENT";
    public static final String PREVIEW_IMAGES = "PREVIEW_IMAGES";
    public static final String PREVIEW_PAGEINDEXTYPE = "PREVIEW_PAGEINDEXTYPE";

    /** imageType: this page has one display style (the whole image, fitted). */
    public static Intent getIntent(Activity activity, int current, ArrayList<String> images, int imageType, int pageIndexType) {
        Intent intent = new Intent(activity, PreviewImgActivity.class);
        intent.putExtra(PREVIEW_CURRENT, current);
        intent.putStringArrayListExtra(PREVIEW_IMAGES, images);
        intent.putExtra(PREVIEW_PAGEINDEXTYPE, pageIndexType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing list becomes an empty one, so the adapter and the counter always have a list
        // to read.
        final List<String> images = getIntent().getStringArrayListExtra(PREVIEW_IMAGES) == null
                ? new ArrayList<String>() : getIntent().getStringArrayListExtra(PREVIEW_IMAGES);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager);
        final TextView index = new TextView(this);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(index, indexParams);
        // The counter text is kept up to date even when hidden; only its visibility depends on the
        // page index type.
        index.setVisibility(getIntent().getIntExtra(PREVIEW_PAGEINDEXTYPE, 0) == 0 ? View.VISIBLE : View.GONE);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewImgActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any image closes the page.
                image.setOnClickListener(v -> finish());
                container.addView(image);
                ToonImageLoader.getInstance().displayImage(images.get(position), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object passed back is the ImageView added in instantiateItem, so removing it
                // frees that page's view.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + images.size());
            }
        });
        // For 3 images and current 5: 5 − 1 = 4, min(2, 4) = 2, so the third page opens showing
        // "3/3"; current 0 gives −1, raised to 0 by max.
        int start = Math.max(0, Math.min(images.size() - 1, getIntent().getIntExtra(PREVIEW_CURRENT, 1) - 1));
        pager.setCurrentItem(start, false);
        // The counter is set directly because onPageSelected is only told of a change of page, and
        // the start page may already be the pager's current one, as page 0 is.
        index.setText((start + 1) + "/" + images.size());
    }
}
