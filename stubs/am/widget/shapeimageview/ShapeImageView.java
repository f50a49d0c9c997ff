// Stand-in for the ShapeImageView view library (not served): an ImageView masked to a circle or a round rect, attributes read through the committed am.widget.shapeimageview.R.
package am.widget.shapeimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 布局属性 sivShape：Circle(0，默认) 圆形、RoundRect(1) 圆角矩形；
 * sivRoundRectRadius 圆角半径；sivBorderWidth / sivBorderColor 边框。
 */
public class ShapeImageView extends ImageView {

    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_ROUND_RECT = 1;

    private int mShape;
    private float mRoundRectRadius;
    private float mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView, defStyleAttr, 0);
        mShape = a.getInt(R.styleable.ShapeImageView_sivShape, SHAPE_CIRCLE);
        mRoundRectRadius = a.getDimension(R.styleable.ShapeImageView_sivRoundRectRadius, 0);
        mBorderWidth = a.getDimension(R.styleable.ShapeImageView_sivBorderWidth, 0);
        int borderColor = a.getColor(R.styleable.ShapeImageView_sivBorderColor, 0x00000000);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(borderColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        mClipPath.reset();
        if (mShape == SHAPE_CIRCLE) {
            float radius = Math.min(mBounds.width(), mBounds.height()) / 2f;
            mClipPath.addCircle(mBounds.centerX(), mBounds.centerY(), radius, Path.Direction.CW);
        } else if (mShape == SHAPE_ROUND_RECT) {
            mClipPath.addRoundRect(mBounds, mRoundRectRadius, mRoundRectRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShape != SHAPE_CIRCLE && mShape != SHAPE_ROUND_RECT) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0 && mBorderPaint.getColor() != 0) {
            float half = mBorderWidth / 2f;
            if (mShape == SHAPE_CIRCLE) {
                float radius = Math.min(mBounds.width(), mBounds.height()) / 2f - half;
                canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, mBorderPaint);
            } else {
                RectF border = new RectF(mBounds.left + half, mBounds.top + half, mBounds.right - half, mBounds.bottom - half);
                float radius = Math.max(0, mRoundRectRadius - half);
                canvas.drawRoundRect(border, radius, radius, mBorderPaint);
            }
        }
    }
}
