package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.view.DraweeView;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

/**
 * Fluent builder that collects URI, size, priority, postprocessor and hierarchy, then loads into a
 * DraweeView or delivers a Bitmap.
 */
public final class ImageRequestBuilder {

    private ResizeSpec resizeOptions;
    public ImagePriority priority = ImagePriority.LOW;
    private ImageControllerBuilder controllerBuilder = BootstrapHelper.newControllerBuilder();
    private ImageHierarchy hierarchy;
    public Uri uri;
    public ImagePostprocessor postprocessor;

    public static ImageRequestBuilder newBuilder() {
        return new ImageRequestBuilder();
    }

    /**
     * Replaces the view's hierarchy with a fresh one that has only this placeholder set.
     */
    public static void setPlaceholder(DraweeView<ImageHierarchy> view, Drawable drawable) {
        ImageHierarchyBuilder q = ImageHierarchyBuilder.fromResources(view.getResources());
        q.placeholderImage = drawable;
        view.setHierarchy(q.build());
    }

    public final ImageRequestBuilder setHierarchy(HierarchyBuilder hierarchyBuilder) {
        // A null argument keeps any hierarchy built earlier.
        if (hierarchyBuilder != null) {
            hierarchy = hierarchyBuilder.build();
        }
        return this;
    }

    public final ImageRequestBuilder setUri(String url) {
        // A null or empty url becomes "A", so uri is never left unset by this call.
        uri = Uri.parse(TextUtils.isEmpty(url) ? "A" : url);
        return this;
    }

    public final ImageRequestBuilder setResourceId(@DrawableRes int resId) {
        uri = ResourceUris.forResourceId(resId);
        return this;
    }

    public final ImageRequestBuilder setCallerContext(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "A";
        }
        // The tag is turned into the low-res request, with "A" used for an empty tag.
        controllerBuilder.lowResRequest = PipelineRequest.fromUrl(tag);
        return this;
    }

    public final ImageRequestBuilder enableRetry() {
        // Retry is only switched on from API 23. Earlier versions keep the builder's default.
        if (Build.VERSION.SDK_INT >= 23) {
            controllerBuilder.retryEnabled = true;
        }
        return this;
    }

    public final ImageRequestBuilder setResizeOptions(int width, int height) {
        resizeOptions = new ResizeSpec(width, height);
        return this;
    }

    public final ImageRequestBuilder setControllerListener(final ImageLoadListener listener) {
        controllerBuilder.controllerListener = (ImageControllerListener) (new ImageControllerListener() {

            @Override
            public void onFinalImageSet(String id, @Nullable Object extras, @Nullable Animatable animatable) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String p0, Throwable p1) {
                listener.onFailure();
            }

            @Override
            public void onRelease(String p0) {
            }

            @Override
            public void onSubmit(String p0, Object p1) {
            }

            @Override
            public void onIntermediateImageSet(String p0, Object p1) {
            }

            @Override
            public void onIntermediateImageFailed(String p0, Throwable p1) {
            }
        });
        return this;
    }

    public final void into(DraweeView<ImageHierarchy> draweeView) {
        // The view's current controller is handed over so the builder can reuse it.
        controllerBuilder.setOldController(draweeView.getController());
        PipelineRequestBuilder h = PipelineRequestBuilder.forUri(uri);
        h.priority = priority;
        if (resizeOptions != null) {
            ResizeSpec resizeOptions = this.resizeOptions;
            h.resizeSpec = resizeOptions;
        }
        if (postprocessor != null) {
            ImagePostprocessor postprocessor = this.postprocessor;
            h.postprocessor = postprocessor;
        }
        PipelineRequest req = h.build();
        controllerBuilder.setImageRequest(req);
        // Without a hierarchy the view keeps its existing one.
        if (hierarchy != null) {
            draweeView.setHierarchy(hierarchy);
        }
        draweeView.setController(controllerBuilder.build());
    }

    /**
     * Only priority and resize apply here. The postprocessor isn't used.
     */
    public final void loadBitmap(final BitmapConsumer consumer) {
        PipelineRequestBuilder h = PipelineRequestBuilder.forUri(uri);
        h.priority = priority;
        if (resizeOptions != null) {
            h.resizeSpec = resizeOptions;
        }
        ImageSubscriber cons = (ImageSubscriber) (new BaseImageSubscriber<ClosableRef<DecodedBitmapImage>>() {
            @Override
            public void onNewResult(ImageDataSource<ClosableRef<DecodedBitmapImage>> dataSource) {
                // Intermediate results are skipped; only a finished result is delivered.
                if (!dataSource.isFinished()) {
                    return;
                }
                ClosableRef<DecodedBitmapImage> ref = dataSource.getResult();
                if (ref != null) {
                    // The duplicate keeps the bitmap alive while the consumer runs. Both
                    // references are closed in finally, so the consumer must not keep the bitmap
                    // after it returns.
                    ClosableRef<DecodedBitmapImage> bitmapRef = ref.duplicate();

                    try {
                        final Bitmap bitmap = bitmapRef.get().getBitmap();
                        // A missing or recycled bitmap is dropped silently, and so is an exception
                        // thrown by the consumer.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            consumer.onBitmap(bitmap);
                        }
                    } catch (Exception ignored) {
                        // Ignore
                    } finally {
                        ref.close();
                        bitmapRef.close();
                    }

                }
            }

            @Override
            public void onFailure(ImageDataSource<ClosableRef<DecodedBitmapImage>> dataSource) {
            }
        });
        // Callbacks run on the executor passed here and aren't posted to the main thread.
        BootstrapHelper.getImagePipeline().fetchImage(h.build(), SmsApp.appContext)
                .subscribe(cons, ImmediateExecutor.getInstance());
    }

    @SuppressWarnings("WeakerAccess")
    public static String getCachedPath(String uri) {

        // Null or empty returns null without looking in the cache.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        PipelineRequest imageRequest = PipelineRequest.fromUrl(uri);
        ImageCacheKeys cacheKeyFactory = ImageCacheKeys.getInstance();
        Context context = SmsApp.appContext;

        // disk cache lookup
        ImageCacheKey key = cacheKeyFactory.keyFor(imageRequest);
        // Only the main disk cache is checked, and a miss returns null.
        CachedResource resource = PipelineFactory.getInstance().getMainDiskCache().getResource(key);
        if (resource != null) {
            // The cast assumes every resource in the disk cache is file-backed.
            FileCachedResource binaryResource = (FileCachedResource) resource;
            File cachePath = binaryResource.file;

            return cachePath.getPath();
        } else {
            return null;
        }
    }

}
