/*
 * Applies alpha and translation to a view through a zero-length, fill-after Animation, instead of
 * the view's own properties. getOrAttach keeps one instance per view in a weak map and reattaches
 * it if the view lost its animation. Setters store a value and invalidate only the affected area.
 * On each draw, applyTransformation rebuilds the matrix from pivot, rotation, scale and
 * translation, in that order. Only alpha and translationX have setters, so the other transform
 * fields keep their initial values.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TransformAnimation extends Animation {

    /**
     * Read by ViewPropertyCompat to choose between this animation and the view's own properties.
     */
    public static boolean enabled;

    /**
     * Weak keys let views be collected, and each value refers to its view only through a
     * WeakReference, so entries don't keep views alive.
     */
    private static final WeakHashMap<View, TransformAnimation> animations = new WeakHashMap<>();

    private final WeakReference<View> viewRef;
    private final Camera camera = new Camera();

    private float alpha = 1;

    private float scaleX = 1;
    private float scaleY = 1;

    private float pivotX;
    private float pivotY;
    private boolean hasPivot;

    private float rotationX;
    private float rotationY;
    private float rotationZ;

    private float translationX;
    private float translationY;

    private final RectF previousBounds = new RectF();
    private final RectF currentBounds = new RectF();
    private final Matrix matrix = new Matrix();

    public static TransformAnimation getOrAttach(View view) {

        TransformAnimation animation = animations.get(view);
        Animation animation1 = view.getAnimation();

        // A new instance is made when the map has none for the view or the view carries a
        // different animation; if the stored one was only cleared from the view, it is reattached
        // and keeps its values.
        if (animation == null || animation != animation1 && animation1 != null) {
            animation = new TransformAnimation(view);
            animations.put(view, animation);
        } else if (animation1 == null) {
            view.setAnimation(animation);
        }
        return animation;
    }

    private TransformAnimation(View view) {
        super();

        // Zero duration with fill-after makes the transformation apply at once and stay in effect
        // after the animation ends.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    public final void setAlpha(float i) {
        // Alpha doesn't change the view's bounds, so invalidating the view itself is enough.
        if (alpha != i) {
            alpha = i;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public final void setTranslationX(float i) {
        if (translationX != i) {
            // Bounds before the change are recorded so the parent can repaint both the old area
            // and the new one.
            View view = viewRef.get();
            if (view != null) {
                computeBounds(previousBounds, view);
            }
            translationX = i;
            view = viewRef.get();
            if (view != null) {
                if (view.getParent() != null) {
                    RectF rect = currentBounds;
                    computeBounds(rect, view);
                    // The union of the old and new bounds, rounded outward, so partly covered edge
                    // pixels are repainted too.
                    rect.union(previousBounds);
                    ((View) view.getParent()).invalidate((int) Math.floor(rect.left), (int) Math.floor(rect.top), (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
                }
            }
        }
    }

    public final float getX() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        // Only translationX is added to the left edge; rotation and scale do not affect the
        // result.
        return view.getLeft() + translationX;
    }

    private void computeBounds(RectF bounds, View view) {
        // Maps the untransformed view rect through the same matrix used for drawing, then shifts
        // it into parent coordinates.
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        Matrix matrix = this.matrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        // Keeps left <= right and top <= bottom before the rect is used in a union.
        if (bounds.right < bounds.left) {
            float i = bounds.right;
            bounds.right = bounds.left;
            bounds.left = i;
        }

        if (bounds.bottom < bounds.top) {
            float i = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = i;
        }
    }

    private void applyMatrix(Matrix matrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        // Without an explicit pivot, rotation and scale center on the view: 200x100 gives a pivot
        // of (100, 50).
        float pivotX = hasPivot ? this.pivotX : width / 2;
        float pivotY = hasPivot ? this.pivotY : height / 2;

        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;

        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();

            // The pre- and post-translation move the pivot to the origin for the rotation and back
            // again afterwards.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);

            // Shifts the scaled view so the pivot stays fixed: width 200, scale 1.5 and pivot 100
            // give -(100/200) * (300 - 200) = -50.
            float offsetX = -(pivotX / width) * ((width * scaleX) - width);
            float offsetY = -(pivotY / height) * ((height * scaleY) - height);
            matrix.postTranslate(offsetX, offsetY);
        }

        // Translation is applied last, so it is in parent pixels and is neither scaled nor
        // rotated.
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            // Alpha and the matrix are rebuilt from the stored fields on every frame; nothing
            // happens once the view has been collected.
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }
}
