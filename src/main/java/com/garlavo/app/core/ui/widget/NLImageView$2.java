/*
 * Controller listener that hands the final image to the base implementation once Fresco reports
 * it. It then evicts the uri field from the image pipeline's caches, and evicts nothing while that
 * field is null.
 */
package com.garlavo.app.core.ui.widget;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class NLImageView$2 extends BaseControllerListener {
    Uri uri;

    @Override
    public void onFinalImageSet(String s, Object o, Animatable animatable) {
        evictImageCache(s, (ImageInfo) o, animatable);
    }

    public void evictImageCache(String s, ImageInfo imageInfo,
                                Animatable animatable) {
        super.onFinalImageSet(s, imageInfo, animatable);
        if (null != uri) {
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }
}
