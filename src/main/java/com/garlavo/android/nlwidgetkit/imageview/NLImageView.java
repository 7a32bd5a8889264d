/*
 * Fresco drawee that loads URL images, marking network URLs for the low-bandwidth interceptor on
 * request and swapping in a local placeholder when that interceptor refuses the download.
 * loadImageWithOptions builds a controller whose listener reports to an optional
 * NLImageViewCallback and evicts the image from memory or disk cache once it is shown. Two other
 * paths fetch decoded bitmaps straight from the pipeline: an outline cut started by
 * NLImageViewOutlineCutTask, and a joint of two bitmaps started by NLImageViewJointConfigTask,
 * whose delegate is picked by config level. Processed bitmaps come back through a weakly held
 * callback that sets them on the view.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper;
import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;
import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;
import com.garlavo.android.nlwidgetkit.imageview.delegate.BaseNLImageViewJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewDiagonalJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewHelper;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewHorizontalJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewVerticalJointDelegate;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * NLImageView
 */
public class NLImageView extends SimpleDraweeView implements NLImageViewAware {
    /**
     * This is the drawable shown on the low-bandwidth fallback. -1 means XML gave none, so
     * icon_low_bandwidth is used, and views built without attrs always keep -1.
     */
    private int lowBandwidthImageRes = -1;
    /**
     * Holds the most recent joint delegate, which is replaced on each applyJointConfig call with
     * level 1, 2 or 3.
     */
    private BaseNLImageViewJointDelegate jointDelegate;

    /**
     * Sets processed bitmaps on the view while holding it weakly, so pending work does not keep a
     * discarded view reachable; if the view has been collected, the bitmap is dropped.
     */
    static class BitmapProcessedCallbackImpl implements NLImageViewHelper.BitmapProcessedCallback {
        private WeakReference<NLImageView> viewRef;

        public BitmapProcessedCallbackImpl(NLImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onBitmapProcessed(Bitmap bitmap) {
            NLImageView view = viewRef.get();
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Defers an applyJointConfig call; both fields must be assigned before run, because neither is
     * checked for null.
     */
    static class NLImageViewJointConfigTask implements Runnable {
        NLImageJointConfig config;
        NLImageView view;

        @Override
        public void run() {
            view.applyJointConfig(config);
        }
    }

    public NLImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        readAttributes(context, null);
    }

    public NLImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public NLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Only the low-bandwidth image is read here, and without attrs the -1 default stays.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NLImageView, 0, 0);
        lowBandwidthImageRes = typedArray.getResourceId(R.styleable.NLImageView_lowBandwidthImage, -1);
        typedArray.recycle();
    }

    @Override
    public void setImageUrl(String url) {
        // Loads with the low-bandwidth check and keeps the image in both memory and disk cache.
        loadImage(url, true);
    }

    /**
     * load image, optionally with low bandwidth check
     *
     * @param url
     * @param checkLowBandwidth
     */
    public void loadImage(String url, boolean checkLowBandwidth) {
        loadImageWithOptions(url, true, true, checkLowBandwidth, null);
    }

    /**
     * load image, optionally with low bandwidth check, and store in memory cache only
     *
     * @param url
     */
    public void loadImageWithoutDiskCache(String url, boolean checkLowBandwidth) {
        loadImageWithOptions(url, true, false, checkLowBandwidth, null);
    }

    /**
     * load image with options
     *
     * @param url
     * @param keepOnMemoryCache
     * @param keepOnDiskCache
     * @param checkLowBandwidth
     * @param callback
     */
    public void loadImageWithOptions(String url, final boolean keepOnMemoryCache, final boolean keepOnDiskCache, boolean checkLowBandwidth, final NLImageViewCallback callback) {
        // A null or empty url returns before any controller is built, so the view keeps what it
        // was showing and no callback fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Pattern.compile("res://.*").matcher(url).matches() ? Uri.parse(url) : (checkLowBandwidth && LowBandwidthHelper.getInstance().isEnabled() ? Uri.parse(url + "_checkLowBandwidth") : Uri.parse(url));

        final Uri imageUri = uri;

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo img, Animatable anim) {
                applyFinalImage(id, img, anim);
            }

            // This runs after the image is set, so eviction drops only cached copies, not the
            // displayed image. Eviction uses imageUri, marker included, which is the same URI the
            // controller requested.
            protected void applyFinalImage(String id, ImageInfo img, Animatable anim) {
                super.onFinalImageSet(id, img, anim);
                if (callback != null) {
                    callback.onImageLoaded();
                }
                if (imageUri != null) {
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    if (!keepOnMemoryCache) {
                        imagePipeline.evictFromMemoryCache(imageUri);
                    }
                    if (!keepOnDiskCache) {
                        imagePipeline.evictFromDiskCache(imageUri);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The interceptor's refusal arrives as an IOException whose message contains
                // code=666, and only that case shows the placeholder, fitted inside the bounds
                // with CENTER_INSIDE. Every other failure, including an IOException without that
                // text, goes to onImageLoadFailed.
                if (throwable instanceof IOException && !TextUtils.isEmpty(throwable.getMessage()) && Pattern.compile(".*code=666.*").matcher(throwable.getMessage()).matches()) {
                    if (callback != null) {
                        callback.onLowBandwidthFallback();
                    }
                    setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    setImageResource(lowBandwidthImageRes == -1 ? R.drawable.icon_low_bandwidth : lowBandwidthImageRes);
                } else {
                    if (callback != null) {
                        callback.onImageLoadFailed();
                    }
                }
            }
        };

        // Passing the current controller as the old one lets Fresco reuse it instead of allocating
        // a new one.
        DraweeController dc = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(imageUri)
                .setOldController(getController())
                .build();
        setController(dc);
    }

    /**
     * NLImageViewOutlineCutTask calls this. Width and height are read when the bitmap arrives, so
     * a view not yet laid out passes 0 for both, and a null bitmap or a failed fetch leaves the
     * view unchanged.
     */
    final void loadOutlineCutImage(String url, final int shape, final int alpha) {
        fetchImage(url, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                NLImageOutlineCutConfig config = new NLImageOutlineCutConfig.Builder(bitmap)
                        .setShape(shape)
                        .setHeight(NLImageView.this.getHeight())
                        .setWidth(NLImageView.this.getWidth())
                        .setAlpha(alpha)
                        .build();
                NLImageViewHelper.getInstance().processOutlineCut(config, new BitmapProcessedCallbackImpl(NLImageView.this));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        });
    }

    /**
     * Levels 1, 2 and 3 pick horizontal, vertical or diagonal joining; any other level returns
     * before any fetch and leaves the previous delegate in place.
     */
    private void applyJointConfig(NLImageJointConfig config) {
        BitmapProcessedCallbackImpl callback = new BitmapProcessedCallbackImpl(this);
        switch (config.getLevel()) {
            case 1:
                jointDelegate = new NLImageViewHorizontalJointDelegate(this, config, callback);
                break;
            case 2:
                jointDelegate = new NLImageViewVerticalJointDelegate(this, config, callback);
                break;
            case 3:
                jointDelegate = new NLImageViewDiagonalJointDelegate(this, config, callback);
                break;
            default:
                return;
        }
        // The subscribers capture this local copy, so if a later call replaces jointDelegate,
        // results of earlier fetches still reach the delegate they were started for.
        final BaseNLImageViewJointDelegate delegate = jointDelegate;
        // The key and title bitmaps are fetched on their own and may arrive in either order, and
        // the delegate takes them as its first and second bitmap. A failure or cancellation of
        // either fetch calls clearCallback.
        fetchImage(config.getKey(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                delegate.setFirstBitmap(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                delegate.clearCallback();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                delegate.clearCallback();
            }
        });
        fetchImage(config.getTitle(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                delegate.setSecondBitmap(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                delegate.clearCallback();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                delegate.clearCallback();
            }
        });
    }

    /**
     * An empty url returns without subscribing, so the listener gets neither result nor failure,
     * and in applyJointConfig the delegate never receives that bitmap. Results are delivered on
     * the UI thread, at once when already on it.
     */
    private void fetchImage(String url, BaseBitmapDataSubscriber listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        Fresco.getImagePipeline().fetchDecodedImage(request, this)
                .subscribe(listener, UiThreadImmediateExecutorService.getInstance());
    }

}
