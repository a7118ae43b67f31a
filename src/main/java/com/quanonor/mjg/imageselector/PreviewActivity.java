/*
 * Shows a list of Image objects full-screen, one per ViewPager page, and closes when a picture is
 * tapped. Both openActivity overloads pass only the images and the start position to start(),
 * which puts them into the Intent. onCreate reads them back into mImages, and ImagePagerAdapter
 * builds one page per element from that field. Each page loads the high-resolution path when it is
 * non-empty, otherwise the plain path.
 */
package com.quanonor.mjg.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.entry.Image;

import java.util.ArrayList;

/**
 * 图片预览：全屏左右滑动查看图片，点击图片关闭。
 */
public class PreviewActivity extends Activity {

    /**
     * Intent extra keys written by start() and read back in onCreate, so both sides must use the
     * same strings.
     */
    private static final String KEY_IMAGES = "images";
    private static final String KEY_POSITION = "position";

    /**
     * 预览图片，从 position 开始显示。
     * isSingle and isPreview are kept for the callers; the preview only shows the images.
     */
    public static void openActivity(Activity activity, ArrayList<Image> images, boolean isSingle,
                                    int position, boolean isPreview) {
        start(activity, images, position);
    }

    /**
     * 预览已选图片，从 position 开始显示。
     * selectImages, isSingle and maxSelectCount are kept for the callers; nothing is selected here,
     * so no result is returned.
     */
    public static void openActivity(Activity activity, ArrayList<Image> images, ArrayList<Image> selectImages,
                                    boolean isSingle, int maxSelectCount, int position) {
        start(activity, images, position);
    }

    /**
     * The list travels as a Serializable extra, so Image must stay Serializable for the launch to
     * work.
     */
    private static void start(Activity activity, ArrayList<Image> images, int position) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(KEY_IMAGES, images);
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
    }

    private ArrayList<Image> mImages;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // A missing extra gives null; the empty list that replaces it makes getCount() return 0
        // instead of throwing.
        mImages = (ArrayList<Image>) getIntent().getSerializableExtra(KEY_IMAGES);
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        ViewPager viewPager = findViewById(R.id.vp_preview);
        viewPager.setAdapter(new ImagePagerAdapter());
        // The position defaults to 0 when absent, and ViewPager clamps an out-of-range value into
        // the list's bounds.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Image image = mImages.get(position);
            // Example: a null or "" high_path falls back to path, while any non-empty high_path is
            // used instead.
            String path = TextUtils.isEmpty(image.getHigh_path()) ? image.getPath() : image.getHigh_path();
            ImageView imageView = new ImageView(PreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Glide takes a file path or a web address alike.
            Glide.with(PreviewActivity.this).load(path).into(imageView);
            // The view is added full-size and also returned as the page key, which
            // isViewFromObject compares by identity and destroyItem removes.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
