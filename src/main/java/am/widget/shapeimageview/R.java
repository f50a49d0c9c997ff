package am.widget.shapeimageview;

public final class R {
    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivShape}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivShape = 0;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivRoundRectRadius}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivRoundRectRadius = 1;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivBorderWidth}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivBorderWidth = 2;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivBorderColor}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivBorderColor = 3;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivCatchBitmapOnly}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivCatchBitmapOnly = 4;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivForeground}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivForeground = 5;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivWidthScale}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivWidthScale = 6;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivHeightScale}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivHeightScale = 7;
        /**
         * <p>This symbol is the offset where the {@link am.widget.shapeimageview.R.attr#sivScaleTarget}
         * attribute's value can be found in the {@link #ShapeImageView} array.
         */
        public static final int ShapeImageView_sivScaleTarget = 8;
        /**
         * Attributes that can be used with a ShapeImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ShapeImageView_sivShape am.widget.shapeimageview:sivShape}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivRoundRectRadius am.widget.shapeimageview:sivRoundRectRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivBorderWidth am.widget.shapeimageview:sivBorderWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivBorderColor am.widget.shapeimageview:sivBorderColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivCatchBitmapOnly am.widget.shapeimageview:sivCatchBitmapOnly}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivForeground am.widget.shapeimageview:sivForeground}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivWidthScale am.widget.shapeimageview:sivWidthScale}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivHeightScale am.widget.shapeimageview:sivHeightScale}</code></td><td></td></tr>
         * <tr><td><code>{@link #ShapeImageView_sivScaleTarget am.widget.shapeimageview:sivScaleTarget}</code></td><td></td></tr>
         * </table>
         * @see #ShapeImageView_sivShape
         * @see #ShapeImageView_sivRoundRectRadius
         * @see #ShapeImageView_sivBorderWidth
         * @see #ShapeImageView_sivBorderColor
         * @see #ShapeImageView_sivCatchBitmapOnly
         * @see #ShapeImageView_sivForeground
         * @see #ShapeImageView_sivWidthScale
         * @see #ShapeImageView_sivHeightScale
         * @see #ShapeImageView_sivScaleTarget
         */
        public static final int[] ShapeImageView = {
                0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c,
                0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130,
                0x7f010131
        };
    }

    public static final class attr {
        /**
         * shape
         */
        public static final int sivShape = 0x7f010129;
        /**
         * roundRect radius
         */
        public static final int sivRoundRectRadius = 0x7f01012a;
        /**
         * border width of shape
         */
        public static final int sivBorderWidth = 0x7f01012b;
        /**
         * border color of shape
         */
        public static final int sivBorderColor = 0x7f01012c;
        /**
         * drawable catching by bitmap only(not use colorFilter)
         */
        public static final int sivCatchBitmapOnly = 0x7f01012d;
        /**
         * foreground drawable
         */
        public static final int sivForeground = 0x7f01012e;
        /**
         * measure width depend on imageView size
         */
        public static final int sivWidthScale = 0x7f01012f;
        /**
         * measure height depend on imageView size
         */
        public static final int sivHeightScale = 0x7f010130;
        /**
         * scale size to src drawable or foreground drawable.
         */
        public static final int sivScaleTarget = 0x7f010131;
    }

    public static final class id {
        /**
         * circle mask
         */
        public static final int Circle = 0x7f0e004a;
        /**
         * round rect mask
         */
        public static final int RoundRect = 0x7f0e004b;
        public static final int auto = 0x7f0e004c;
        /**
         * scale size with height
         */
        public static final int height = 0x7f0e004d;
        /**
         * scale size with width
         */
        public static final int width = 0x7f0e004e;
    }
}
