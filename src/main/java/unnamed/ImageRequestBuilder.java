/*
 * Collects the settings for one image load, then either attaches them to a DraweeView through into
 * or decodes the image to a Bitmap through loadBitmap. Setters store the uri, priority, resize
 * size, disk cache choice, postprocessor and hierarchy in fields, or on a Fresco controller
 * builder created with the object, and all return this. The fields are read only when into or
 * loadBitmap runs, so every setter must be called first. loadBitmap uses only the uri, priority
 * and resize size. getCachedPath separately looks up an image's file in the main disk cache.
 */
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

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

public final class ImageRequestBuilder {

    private ResizeOptions resizeOptions;
    /**
     * Requests default to low priority; callers may assign another Priority directly.
     */
    public Priority priority = Priority.LOW;
    /**
     * Created once per object: caller context, retry and listener settings accumulate here, and
     * into adds the old controller and image request before building.
     */
    private PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
    private GenericDraweeHierarchy hierarchy;
    public Uri uri;
    public Postprocessor postprocessor;

    public static ImageRequestBuilder newBuilder() {
        return new ImageRequestBuilder();
    }

    /**
     * Installs a fresh hierarchy that has only a placeholder, so any rounding or scale settings
     * the view had are dropped.
     */
    public static void setPlaceholder(DraweeView<GenericDraweeHierarchy> view, Drawable drawable) {
        GenericDraweeHierarchyBuilder q = GenericDraweeHierarchyBuilder.newInstance(view.getResources());
        q.setPlaceholderImage(drawable);
        view.setHierarchy(q.build());
    }

    public final ImageRequestBuilder setHierarchy(HierarchyBuilder hierarchyBuilder) {
        if (hierarchyBuilder != null) {
            // Builds at once, so later changes to the HierarchyBuilder have no effect here; a null
            // builder keeps the current hierarchy.
            hierarchy = hierarchyBuilder.build();
        }
        return this;
    }

    /** Takes an already built hierarchy; null keeps any hierarchy set earlier. */
    public final ImageRequestBuilder setHierarchy(GenericDraweeHierarchy hierarchy) {
        if (hierarchy != null) {
            this.hierarchy = hierarchy;
        }
        return this;
    }

    /**
     * Null unless setOptions is called; into then leaves Fresco's default cache choice.
     */
    private DiskCachePolicy diskCache;

    /** The options' hierarchy and disk cache. */
    public final ImageRequestBuilder setOptions(ImageOptions options) {
        // options must not be null. A null options.diskCache clears an earlier choice, while a
        // null options.hierarchy keeps an earlier hierarchy, because setHierarchy ignores null.
        diskCache = options.diskCache;
        return setHierarchy(options.hierarchy);
    }

    /** As setResizeOptions. */
    public final ImageRequestBuilder resize(int width, int height) {
        return setResizeOptions(width, height);
    }

    /** As setHierarchy(GenericDraweeHierarchy). */
    public final ImageRequestBuilder options(GenericDraweeHierarchy hierarchy) {
        return setHierarchy(hierarchy);
    }

    /** As setUri. */
    public final ImageRequestBuilder load(String url) {
        return setUri(url);
    }

    public final ImageRequestBuilder setUri(String url) {
        // Null or empty input is replaced by a fixed one-letter string, so Uri.parse always gets
        // text and uri is never null after this call.
        uri = Uri.parse(TextUtils.isEmpty(url) ? "A" : url);
        return this;
    }

    public final ImageRequestBuilder setResourceId(@DrawableRes int resId) {
        uri = UriUtil.getUriForResourceId(resId);
        return this;
    }

    public final ImageRequestBuilder setCallerContext(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "A";
        }
        // The tag is parsed as a uri and set as the low-resolution request, which the controller
        // shows before the main image; an empty tag becomes the same one-letter string as in
        // setUri.
        controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(tag));
        return this;
    }

    public final ImageRequestBuilder enableRetry() {
        // Tap-to-retry is only turned on from API level 23; on older devices this call changes
        // nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            controllerBuilder.setTapToRetryEnabled(true);
        }
        return this;
    }

    public final ImageRequestBuilder setResizeOptions(int width, int height) {
        // Fresco downsamples during decoding toward this size.
        resizeOptions = new ResizeOptions(width, height);
        return this;
    }

    public final ImageRequestBuilder setControllerListener(final ImageLoadListener listener) {
        // Replaces any earlier listener. Only final success and failure reach the
        // ImageLoadListener, and intermediate, submit and release events are dropped; a null
        // listener throws when success or failure fires.
        controllerBuilder.setControllerListener(new ControllerListener<Object>() {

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

    public final void into(DraweeView<GenericDraweeHierarchy> draweeView) {
        // Passing the view's current controller lets Fresco reuse it instead of creating a new
        // one.
        controllerBuilder.setOldController(draweeView.getController());
        // Fully qualified because this class shares its simple name with Fresco's request builder.
        com.facebook.imagepipeline.request.ImageRequestBuilder h = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri);
        h.setRequestPriority(priority);
        if (diskCache != null) {
            h.setCacheChoice(diskCache.cacheChoice);
        }
        if (resizeOptions != null) {
            ResizeOptions resizeOptions = this.resizeOptions;
            h.setResizeOptions(resizeOptions);
        }
        if (postprocessor != null) {
            Postprocessor postprocessor = this.postprocessor;
            h.setPostprocessor(postprocessor);
        }
        ImageRequest req = h.build();
        controllerBuilder.setImageRequest(req);
        // The hierarchy is set before the controller, and only when one was given; otherwise the
        // view keeps its existing hierarchy.
        if (hierarchy != null) {
            draweeView.setHierarchy(hierarchy);
        }
        // Builds from the shared controller builder, so its settings also apply to a second into
        // call on the same object.
        draweeView.setController(controllerBuilder.build());
    }

    public final void loadBitmap(final BitmapConsumer consumer) {
        com.facebook.imagepipeline.request.ImageRequestBuilder h = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri);
        h.setRequestPriority(priority);
        if (resizeOptions != null) {
            h.setResizeOptions(resizeOptions);
        }
        // Subscribed with CallerThreadExecutor, so callbacks run on whichever thread delivers the
        // result, and consumer.onBitmap may run off the main thread.
        DataSubscriber<CloseableReference<CloseableImage>> cons = (new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results are skipped; only the finished result is handed on.
                if (!dataSource.isFinished()) {
                    return;
                }
                // getResult returns a reference this code owns, and the clone adds a second one.
                // Both are closed in finally, so the bitmap is only valid during onBitmap and must
                // be copied if it is needed afterwards.
                CloseableReference<CloseableImage> ref = dataSource.getResult();
                if (ref != null) {
                    CloseableReference<CloseableImage> bitmapRef = ref.clone();

                    try {
                        // A result that is not a CloseableBitmap, such as an animated image,
                        // throws ClassCastException here; the exception is swallowed and the
                        // consumer is not called.
                        final Bitmap bitmap = ((CloseableBitmap) bitmapRef.get()).getUnderlyingBitmap();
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

            // Failures are dropped, so the consumer is never called for them.
            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        });
        // The application context is passed as the caller context.
        Fresco.getImagePipeline().fetchDecodedImage(h.build(), SmsApp.appContext)
                .subscribe(cons, CallerThreadExecutor.getInstance());
    }

    @SuppressWarnings("WeakerAccess")
    public static String getCachedPath(String uri) {

        // A null or empty uri gives null without touching the cache.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
        Context context = SmsApp.appContext;

        // disk cache lookup
        CacheKey key = cacheKeyFactory.getEncodedCacheKey(imageRequest, null);
        // The key is the encoded-image key for a request built from the uri alone. Only the main
        // file cache is searched, so a file held in the small-image cache gives null.
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (resource != null) {
            // The cast relies on the main file cache returning file-backed resources.
            FileBinaryResource binaryResource = (FileBinaryResource) resource;
            File cachePath = binaryResource.getFile();

            return cachePath.getPath();
        } else {
            return null;
        }
    }

}
