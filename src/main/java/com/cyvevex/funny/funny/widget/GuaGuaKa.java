/*
 * A scratch-card view. A grey bitmap with centred text covers the view, and each touch stroke is
 * drawn into that bitmap with a CLEAR paint, which makes the touched pixels fully transparent. The
 * bitmap is built in onSizeChanged, changed in onTouchEvent and painted in onDraw. When the finger
 * lifts, a snapshot of the bitmap is counted on a worker thread. If enough pixels are clear, the
 * main thread sets isComplete once, stops drawing the coating and calls the listener.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡：一层灰色涂层盖在下面的内容上，手指划过的地方被刮开。
 * 抬手时统计刮开的面积，超过六成就去掉整个涂层，并回调一次GuaGuaKaCompleteListener.Complete()。
 */
public class GuaGuaKa extends View {

    /** 刮开面积达到这个比例即算刮完 */
    private static final int COMPLETE_PERCENT = 60;

    /**
     * May be null; completion then shows only as the coating vanishing.
     */
    private GuaGuaKaCompleteListener listener;
    /**
     * Stroke paint for scratching. Its CLEAR transfer mode makes every pixel it covers
     * transparent, so the red colour never shows. The 30dp stroke width is converted to pixels,
     * for example 90px at density 3.
     */
    private Paint outterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Collects every stroke since the view was created and is never reset. Each redraw therefore
     * repaints all earlier strokes too, which changes nothing, because clearing a pixel twice
     * leaves it clear.
     */
    private Path path = new Path();
    /**
     * Null until the first non-empty size; onTouchEvent ignores touches while it is null.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;
    /**
     * Once true, the view stops reacting to touch and no longer draws the coating. It is only set
     * on the main thread, inside the posted runnable.
     */
    private volatile boolean isComplete = false;
    /**
     * Carries the counting result from the worker thread back to the UI thread, where invalidate
     * and the listener run.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GuaGuaKa(Context context, GuaGuaKaCompleteListener listener) {
        super(context);
        this.listener = listener;
        outterPaint.setColor(Color.RED);
        outterPaint.setStyle(Paint.Style.STROKE);
        outterPaint.setStrokeJoin(Paint.Join.ROUND);
        outterPaint.setStrokeCap(Paint.Cap.ROUND);
        outterPaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
        outterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        // CLEAR混合模式需要软件绘制才能透出下面的内容
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so an empty size keeps whatever
        // coating existed before, or none.
        if (w <= 0 || h <= 0) {
            return;
        }
        // 画涂层
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Every real size change builds a fresh coating, so strokes scratched before the change
        // are lost.
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(Color.parseColor("#c0c0c0"));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so with ascent -20 and descent 6 the
        // baseline sits 7 pixels below the middle.
        cacheCanvas.drawText("刮一刮", w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on once the card is done, or before it has a coating.
        if (isComplete || cacheCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke: the previous point is the control point and the midpoint to
                // the new point is the end. For example, going from (0,0) to (10,20), the curve
                // ends at (5,10).
                path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finishes the stroke at the lift point, which the midpoint curves stop short of.
                path.lineTo(x, y);
                cacheCanvas.drawPath(path, outterPaint);
                invalidate();
                // The count runs only when a finger lifts or the gesture is cancelled, not on
                // every move.
                checkComplete();
                return true;
        }
        // Down and move events redraw the path at once, so the scratch follows the finger.
        cacheCanvas.drawPath(path, outterPaint);
        invalidate();
        return true;
    }

    /**
     * 在后台线程统计透明像素的比例
     */
    private void checkComplete() {
        // An immutable copy taken on the UI thread. The worker reads a fixed snapshot while later
        // strokes keep changing cacheBitmap.
        final Bitmap bitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                long wipe = 0;
                for (int pixel : pixels) {
                    // Only fully transparent pixels count; CLEAR sets all four channels to zero,
                    // so a cleared pixel is exactly 0.
                    if (pixel == 0) {
                        wipe++;
                    }
                }
                bitmap.recycle();
                // Integer percentage, truncated. With 1000 pixels, 600 cleared gives 60 and
                // completes, while 599 gives 59 and does not.
                if (wipe * 100 / pixels.length >= COMPLETE_PERCENT) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Several lifts can each start a check; this guard lets only the first
                            // passing result fire the listener.
                            if (!isComplete) {
                                isComplete = true;
                                invalidate();
                                if (listener != null) {
                                    listener.Complete();
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After completion nothing is drawn here, so whatever lies beneath the view shows through
        // in full.
        if (!isComplete && cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
    }
}
