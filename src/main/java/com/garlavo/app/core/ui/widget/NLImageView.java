/*
 * Extends Fresco's SimpleDraweeView with a loadImage(String) entry point that parses the URL and
 * installs a new controller. The controller's listener first lets the base listener handle the
 * final image. It then evicts that URI from Fresco's disk cache, so a later load of the same URI
 * finds no disk copy to reuse.
 */
package com.garlavo.app.core.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.garlavo.app.core.assist.NLImageViewAware;

public class NLImageView extends SimpleDraweeView implements NLImageViewAware {
    public NLImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public NLImageView(Context context) {
        super(context);
    }

    public NLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadImage(String url) {
        // A null or empty URL returns before any controller change, so the image already shown
        // stays in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final Uri uri = Uri.parse(url);

        // The anonymous listener captures the final local uri, which is what the eviction below
        // uses.
        loadUri(uri, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                evictImageCache(s, (ImageInfo) o, animatable);
            }

            public void evictImageCache(String s, ImageInfo imageInfo, Animatable animatable) {
                // The base listener runs before the eviction.
                super.onFinalImageSet(s, imageInfo, animatable);
                if(null != uri){
                    Fresco.getImagePipeline().evictFromDiskCache(uri);
                }
            }
        });
    }

    private void loadUri(Uri uri, ControllerListener listener) {
        if (uri == null) {
            return;
        }

        // Passing the current controller lets Fresco reuse it where possible instead of building a
        // fresh one each time.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(uri)
                .setOldController(getController())
                .build();

        setController(draweeController);
    }
}
