// Stand-in for GlideImageView 2.x: an ImageView that loads a URL through Glide, with one resource as placeholder
// and error image and corners rounded by a radius in dp.
package com.sunfusheng;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageView extends ImageView {

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, int placeholderRes, int radius) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        if (radius > 0) {
            options = options.transforms(new CenterCrop(),
                    new RoundedCorners(Math.round(radius * getResources().getDisplayMetrics().density)));
        }
        Glide.with(this).load(url).apply(options).into(this);
    }
}
