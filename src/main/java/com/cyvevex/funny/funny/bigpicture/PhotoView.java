/*
 * Turns an ImageView into a zoomable viewer once enable() is called. The drawn matrix is a base
 * matrix fitted from the chosen scale type, followed by a user matrix that pinch, drag, double tap
 * and two-finger rotation keep changing. Each touch event goes to the scale detector, the rotation
 * tracker and the gesture detector in that order. On release, scale and rotation snap back and
 * empty margins are closed. A new drawable, size or scale type rebuilds the base matrix and
 * discards the user's changes.
 */
package com.cyvevex.funny.funny.bigpicture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：enable()后支持双指缩放、拖动、双击放大/还原、双指旋转（松手对齐到90度），
 * 单击触发OnClickListener。未放大时横向滑动交给外层ViewPager。
 */
public class PhotoView extends ImageView implements OnRotateListener {
    /**
     * These bounds apply to the user scale relative to the fitted image. A pinch may go down to
     * MIN_SCALE, but onUp springs anything below 1 back to 1.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean isEnable = false;
    /**
     * This is the layout the base matrix reproduces; once enabled, the real ImageView scale type
     * stays MATRIX.
     */
    private ScaleType mScaleType = ScaleType.FIT_CENTER;

    /**
     * mBaseMatrix fits the drawable to the view, mSuppMatrix holds the user's zoom, pan and
     * rotation, and mDrawMatrix is their product handed to setImageMatrix.
     */
    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private Matrix mDrawMatrix;
    private RectF mDisplayRect;
    /**
     * Running total of rotation in degrees, which onUp snaps to the nearest multiple of 90.
     */
    private float mRotateDegrees;
    private float mLastAngle;
    private boolean isRotating;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        mDisplayRect = new RectF();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // The resulting total scale is clamped. At 2.8 with factor 1.2, the target is
                // min(3, 3.36) = 3, so the applied factor becomes 3 / 2.8 ≈ 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored during a pinch or with more than one finger down, so
                // two-finger moves only scale and rotate.
                if (mScaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                // Copied because getDisplayRect returns a shared RectF that the next call
                // overwrites.
                RectF before = new RectF(getDisplayRect());
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                // checkBounds undoes any part of the move that would open an empty margin, so at
                // an edge the left coordinate ends up unchanged.
                checkBounds();
                applyMatrix();
                // 横向已拖到边缘：交给外层（如ViewPager）翻页
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(getDisplayRect().left - before.left) < 0.5f) {
                    requestParentDisallowIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x (with a small tolerance), this zooms about the tap point to exactly 2x:
                // at 1x the factor is 2, at 1.5x about 1.33. At 2x or more, it resets to the
                // fitted layout and clears rotation.
                if (getScale() < DOUBLE_TAP_SCALE - 0.01f) {
                    float factor = DOUBLE_TAP_SCALE / getScale();
                    mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                } else {
                    mSuppMatrix.reset();
                    mRotateDegrees = 0;
                }
                checkBounds();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector confirms a single tap only after the double-tap window, so a
                // double tap never also fires the click listener.
                performClick();
                return true;
            }
        });
    }

    /**
     * 打开缩放等手势，之后的setScaleType只决定图片的初始摆放
     */
    public void enable() {
        if (isEnable) {
            return;
        }
        isEnable = true;
        // The scale type set before enabling, from XML or code, becomes the initial layout. If it
        // was already MATRIX, the FIT_CENTER default is kept.
        ScaleType current = super.getScaleType();
        if (current != ScaleType.MATRIX) {
            mScaleType = current;
        }
        super.setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (!isEnable) {
            super.setScaleType(scaleType);
            return;
        }
        // MATRIX requests are ignored once enabled, because ImageView only honours setImageMatrix
        // in MATRIX mode.
        if (scaleType != ScaleType.MATRIX) {
            mScaleType = scaleType;
            updateBaseMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the layout type rather than the internal MATRIX, so callers see what they set.
        return isEnable ? mScaleType : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (isEnable) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (isEnable) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isEnable) {
            updateBaseMatrix();
        }
    }

    private int viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * 按mScaleType算出图片的初始摆放，并清掉用户的缩放/拖动/旋转
     */
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        mRotateDegrees = 0;
        Drawable d = getDrawable();
        float vw = viewWidth();
        float vh = viewHeight();
        // Without a drawable or a laid-out size, the matrices stay identity until onSizeChanged or
        // setImageDrawable rebuilds them.
        if (d == null || vw <= 0 || vh <= 0) {
            applyMatrix();
            return;
        }
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : vw;
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : vh;
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, vw, vh);
        float scale;
        switch (mScaleType) {
            case CENTER:
                mBaseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                break;
            case CENTER_CROP:
                // Covers the view. A 2000x1000 image in a 1000x1000 view scales by max(0.5, 1) = 1
                // and shifts left by 500 to centre.
                scale = Math.max(vw / dw, vh / dh);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
                break;
            case CENTER_INSIDE:
                // Never enlarges. The same 2000x1000 image scales by 0.5 to 1000x500 and moves
                // down 250, while a 500x500 image stays at 1 and is offset 250 each way.
                scale = Math.min(1f, Math.min(vw / dw, vh / dh));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
                break;
            case FIT_START:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The user matrix is applied after the base one, so zoom focus points and drag distances
        // are in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            mDisplayRect.setEmpty();
            return mDisplayRect;
        }
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : viewWidth();
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : viewHeight();
        mDisplayRect.set(0, 0, dw, dh);
        // Maps through the last applied draw matrix, so changes to mSuppMatrix show up here only
        // after applyMatrix.
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 用户缩放倍数（相对初始摆放）
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Uses the length of the first column, so rotation does not change the result. A 2x zoom
        // rotated by 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * 图片比视图小的方向上按初始方式对齐，比视图大的方向上不留空边
     */
    private void checkBounds() {
        applyMatrix();
        RectF rect = getDisplayRect();
        float vw = viewWidth();
        float vh = viewHeight();
        float deltaX = 0;
        float deltaY = 0;
        // If the image fits vertically, it is aligned by its scale type (top, bottom or centre).
        // If it is taller than the view, only a gap at the top or bottom is closed.
        if (rect.height() <= vh) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaY = -rect.top;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaY = vh - rect.bottom;
            } else {
                deltaY = (vh - rect.height()) / 2f - rect.top;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < vh) {
            deltaY = vh - rect.bottom;
        }
        if (rect.width() <= vw) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaX = -rect.left;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaX = vw - rect.right;
            } else {
                // For example, a 540-wide image at left 100 in a 1080-wide view moves by (1080 -
                // 540) / 2 - 100 = 170.
                deltaX = (vw - rect.width()) / 2f - rect.left;
            }
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < vw) {
            deltaX = vw - rect.right;
        }
        // Only mSuppMatrix changes here, so callers apply the matrix again to show the correction.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public void onRotate(float rotationX, float rotationY, float rotationZ) {
        // 平面内的双指旋转只有绕Z轴的分量
        RectF rect = getDisplayRect();
        mRotateDegrees += rotationZ;
        // Rotates about the image's current on-screen centre, so the picture turns in place.
        mSuppMatrix.postRotate(rotationZ, rect.centerX(), rect.centerY());
        applyMatrix();
    }

    private void handleRotate(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mLastAngle = angle(event);
                    isRotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRotating && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    float delta = angle - mLastAngle;
                    // atan2 wraps at ±180. A jump from 170 to -175 gives -345, which is corrected
                    // to +15.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    mLastAngle = angle;
                    if (delta != 0) {
                        onRotate(0, 0, delta);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so two or fewer means
                // at most one finger remains.
                if (event.getPointerCount() <= 2) {
                    isRotating = false;
                }
                break;
        }
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * 松手：缩小过头的还原，旋转对齐到最近的90度，并收回空边
     */
    private void onUp() {
        isRotating = false;
        RectF rect = getDisplayRect();
        float scale = getScale();
        // A pinch below the fitted size is scaled back to 1 around the image centre. The rect is
        // read again because its new centre is the pivot for the rotation snap.
        if (scale < 1f) {
            mSuppMatrix.postScale(1f / scale, 1f / scale, rect.centerX(), rect.centerY());
            applyMatrix();
            rect = getDisplayRect();
        }
        // Rounds to the nearest quarter turn: 130 degrees gives round(1.44) = 1, so the image
        // turns back by 40 to 90.
        float target = Math.round(mRotateDegrees / 90f) * 90f;
        if (target != mRotateDegrees) {
            mSuppMatrix.postRotate(target - mRotateDegrees, rect.centerX(), rect.centerY());
            mRotateDegrees = target;
        }
        checkBounds();
        applyMatrix();
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // 放大后自己处理拖动，否则让外层可以翻页
            requestParentDisallowIntercept(getScale() > 1.01f);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            requestParentDisallowIntercept(true);
        }
        // All three handlers see every event, so pinch, rotation and taps can overlap; onUp runs
        // after them so it snaps the state they produced.
        mScaleDetector.onTouchEvent(event);
        handleRotate(event);
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onUp();
        }
        return true;
    }
}
