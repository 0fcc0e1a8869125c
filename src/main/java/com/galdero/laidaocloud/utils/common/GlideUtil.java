/*
 * Loads an avatar into an ImageView through Glide, cropped to a circle, with the app icon shown
 * while loading and on failure.
 */
package com.galdero.laidaocloud.utils.common;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdero.laidaocloud.R;

/**
 * 图片加载
 */
public class GlideUtil {

    /**
     * 加载圆形头像；地址为空或加载失败时显示默认图
     */
    public static void loadHead(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.ic_appic).error(R.mipmap.ic_appic);
        // An empty or null url loads the app icon itself, still circle-cropped, instead of handing
        // Glide an empty address.
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).load(R.mipmap.ic_appic).apply(options).into(imageView);
        } else {
            Glide.with(imageView).load(url).apply(options).into(imageView);
        }
    }
}
