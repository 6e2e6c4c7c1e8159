/*
 * Shows images in ImageViews through Glide, cropped to a circle, loading from either a URL or a
 * resource id. The given drawable is shown while loading and on error. A single shared instance
 * holds the Context that Glide is started with.
 */
package com.zennoria.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zennoria.transform.GlideCircleTransform;

public class ImageUtil {

    private Context context;
    /**
     * Whichever getInstance overload runs first decides whether the instance holds a context;
     * later calls return it unchanged and ignore their argument.
     */
    private static ImageUtil mSingleMode;

    private ImageUtil(Context context){
        super();
        this.context = context;
    }

    private ImageUtil(){}

    public static ImageUtil getInstance(Context context){
        if (mSingleMode == null) {
            mSingleMode = new ImageUtil(context);
        }
        return mSingleMode;
    }

    /**
     * Creates the instance without a context if none exists yet, yet both display methods hand the
     * stored context to Glide, so the Context overload has to run first.
     */
    public static ImageUtil getInstance(){
        if (mSingleMode == null) {
            mSingleMode = new ImageUtil();
        }
        return mSingleMode;
    }
    /**
     * 显示图片，位图转型为圆形
     * @param url
     * @param imageView
     * @param drawable
     */
    public void showImageViewCircle(String url, ImageView imageView,int drawable){
        // Applies CenterCrop before the circle transform, while the resource variant below applies
        // the circle transform alone.
        Glide.with(context)
                .load(url)
                .placeholder(drawable)
                .error(drawable)
                .crossFade()
                .transform(new CenterCrop(context), new GlideCircleTransform(context))
                .into(imageView);
    }

    /**
     * 显示图片，位图转型为圆形
     * @param res
     * @param imageView
     * @param drawable
     */
    public void showImageViewCircleRes(int res, ImageView imageView,int drawable){
        // Loads from a resource id rather than a URL, using the same placeholder and error
        // drawable.
        Glide.with(context)
                .load(res)
                .placeholder(drawable)
                .error(drawable)
                .transform(new GlideCircleTransform(context))
                .crossFade()
                .into(imageView);
    }
}
