/*
 * Computes points along a cubic Bezier curve for an animator: evaluate blends the animation's
 * start and end points with the two control points given to the constructor.
 */
package com.cyvevex.funny.funny.click_good;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    /**
     * Control points P1 and P2, used by every evaluate call.
     */
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * With t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the result is a weighted
     * mix of all four points; t = 0 gives startValue and t = 1 gives endValue, each as a new
     * PointF.
     */
    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        float timeLeft = 1.0f - time;
        PointF point = new PointF();

        /**
         *
         * 贝塞尔曲线的公式
         *  B（t）= P0 * (1 - t)^3 + 3 * P1 * t * (1 - t)^2 + 3 * P2 * t^2 * (1 - t) + P3 * t^3, t ∈ [0,1]
         *
         *  P0 为起始点 也就是此处的startValue ， P3为终点 此处的endValue
         *  P1,P2 为两个控制点
         *
         */

        point.x = (float) Math.pow(timeLeft, 3.0) * (startValue.x)
                + (float) Math.pow(timeLeft, 2.0) * 3.0f * time * (pointF1.x)
                + 3.0f * timeLeft * (float) Math.pow(time, 2.0) * (pointF2.x)
                + (float) Math.pow(time, 3.0) * (endValue.x);

        point.y = (float) Math.pow(timeLeft, 3.0) * (startValue.y)
                + (float) Math.pow(timeLeft, 2.0) * 3.0f * time * (pointF1.y)
                + 3.0f * timeLeft * (float) Math.pow(time, 2.0) * (pointF2.y)
                + (float) Math.pow(time, 3.0) * (endValue.y);

        return point;
    }
}
