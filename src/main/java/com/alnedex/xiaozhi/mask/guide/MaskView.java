/*
 * Draws a full-size overlay that darkens the screen and cuts a hole over targetRect. It places a
 * guide image near the bottom centre and positions any other children around the hole. onMeasure
 * takes the offered size and, unless rectFixed is set, resets boundsRect to it. onLayout then
 * places each child relative to targetRect using MaskView.LayoutParams and the scratch rectangle
 * tempRect. dispatchDraw paints the mask into an offscreen bitmap, clears the target shape with
 * SRC_OUT, copies the bitmap to the screen and then draws the children on top.
 */
package com.alnedex.xiaozhi.mask.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnedex.language.LanguageHelper;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ScreenUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AppHelper;

class MaskView extends ViewGroup {
    private ImageView guideImage;
    /**
     * Area that is left uncovered by the mask and that non-guide children anchor to in onLayout.
     */
    private final RectF targetRect = new RectF();
    /**
     * Whole-view rectangle used by updatePath; onMeasure resets it to the measured size unless
     * rectFixed is true.
     */
    private final RectF boundsRect = new RectF();
    /**
     * Scratch rectangle reused for every child during onLayout, so each case overwrites only the
     * edges it sets.
     */
    private final RectF tempRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Path maskPath = new Path();
    private int cornerRadius = 0;
    // 0: rounded rectangle, 1: circle
    private int shape = 0;
    /**
     * When false, onLayout makes the guide image GONE and gives it an empty rectangle.
     */
    private boolean guideVisible = true;

    private boolean rectFixed;
    /**
     * When true, dispatchDraw skips cutting the hole, so the mask covers the whole view evenly.
     */
    private boolean shapeHidden;

    private final Paint strokePaint = new Paint();
    private final Paint antiAliasPaint = new Paint();

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        antiAliasPaint.setAntiAlias(true);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStrokeWidth(10);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // With even-odd fill, a targetRect lying inside boundsRect becomes a hole in maskPath
        // rather than a doubly covered area.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        updatePath();

        addGuideImage();

    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chooses the guide drawable by flavor, then by product language. For a language other than
     * "en" or "hi", no image is set and the ImageView stays empty. The view is built on the
     * application context rather than the view's own context.
     */
    private void addGuideImage() {
        Context context = XZAplication.getInstance().getApplicationContext();
        guideImage = new ImageView(context);

        if (AppHelper.isMataFlavor() || AppHelper.isNoticiasFlavor()
            || AppHelper.isNoticiasBoomFlavor() || AppHelper.isNoticiasBoomChileFlavor()
            || AppHelper.isNoticiasBoomColombiaFlavor()) {
            guideImage.setImageResource(R.drawable.ok_guide);
        } else {
            String language = LanguageHelper.getProductLanguage(context);
            if (language.equals("en")) {
                guideImage.setImageResource(R.drawable.ok_guide);
            } else if (language.equals("hi")) {
                guideImage.setImageResource(R.drawable.ok_guide_hi);
            }
        }

        MaskView.LayoutParams lp = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        guideImage.setLayoutParams(lp);
        addView(guideImage, lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Any exception from clearFocus is printed and swallowed, so detaching still
            // completes.
            clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clearing the top two bits of a MeasureSpec removes its mode and keeps the size. The view
        // therefore always takes the full size it is offered; for example, an AT_MOST 1080 spec
        // measures as 1080.
        int w = widthMeasureSpec & ~(0x3 << 30);
        int h = heightMeasureSpec & ~(0x3 << 30);
        setMeasuredDimension(w, h);
        if (!rectFixed) {
            boundsRect.set(0, 0, w, h);
            updatePath();
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            MaskView.LayoutParams lp = (MaskView.LayoutParams) child.getLayoutParams();
            if (lp == null) {
                child.setLayoutParams(lp);
            }
            // 0x2 << 30 is MeasureSpec.AT_MOST, so wrap-content children are measured to fit
            // within this view's width and height.
            measureChild(child, w | (0x2 << 30), h | (0x2 << 30));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Converts the dp offsets in LayoutParams to pixels.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child.equals(guideImage)) {
                // The guide is sized by the intrinsic size of ok_guide even when ok_guide_hi was
                // set. It is centred horizontally with its bottom 70 dp above this view's bottom.
                // For example, with a width of 1080, a 600x200 drawable and density 3 (70 dp = 210
                // px), left is 240 and top is height − 410.
                Drawable drawable = getResources().getDrawable(R.drawable.ok_guide);
                int boundW = drawable.getIntrinsicWidth();
                int boundH = drawable.getIntrinsicHeight();
                int left = (getWidth() - boundW) / 2;
                int top = getHeight() - boundH - (int) ScreenUtils.dp2Px(
                    XZAplication.getInstance().getApplicationContext(), 70f);
                if (guideVisible) {
                    child.layout(left, top, left + boundW, top + boundH);
                } else {
                    guideImage.setVisibility(GONE);
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }

            MaskView.LayoutParams lp = (MaskView.LayoutParams) child.getLayoutParams();
            if (lp == null) {
                continue;
            }
            // anchorSide picks which edge of the target the child touches. Cases 1–4 fix one axis
            // against the target and hand the other axis to the align helpers. Case 5 centres the
            // child inside the target. Any other value leaves tempRect unchanged from the previous
            // child.
            switch (lp.anchorSide) {
            case 1:
                tempRect.right = targetRect.left;
                tempRect.left = tempRect.right - child.getMeasuredWidth();
                alignVertically(child, tempRect, lp.gravity);
                break;

            case 2:
                tempRect.bottom = targetRect.top;
                tempRect.top = tempRect.bottom - child.getMeasuredHeight();
                alignHorizontally(child, tempRect, lp.gravity);
                break;

            case 3:
                tempRect.left = targetRect.right;
                tempRect.right = tempRect.left + child.getMeasuredWidth();
                alignVertically(child, tempRect, lp.gravity);
                break;

            case 4:
                tempRect.top = targetRect.bottom;
                tempRect.bottom = tempRect.top + child.getMeasuredHeight();
                alignHorizontally(child, tempRect, lp.gravity);
                break;

            case 5:
                // Widths are truncated to int before halving. For example, a target 200 wide at
                // left 100 and a child 80 wide give 60..140, which the offset turns into 160..240.
                tempRect.left = ((int) targetRect.width() - child.getMeasuredWidth()) >> 1;
                tempRect.top = ((int) targetRect.height() - child.getMeasuredHeight()) >> 1;
                tempRect.right = ((int) targetRect.width() + child.getMeasuredWidth()) >> 1;
                tempRect.bottom = ((int) targetRect.height() + child.getMeasuredHeight()) >> 1;
                tempRect.offset(targetRect.left, targetRect.top);
                break;

            default:
                break;
            }

            // Adding 0.5 before truncating rounds the dp offset to the nearest pixel. For example,
            // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
            tempRect.offset((int) (lp.offsetX * density + 0.5f),
                (int) (lp.offsetY * density + 0.5f));

            child.layout((int) tempRect.left, (int) tempRect.top, (int) tempRect.right,
                (int) tempRect.bottom);
        }
    }

    /**
     * Sets left and right for children anchored above or below. 16 aligns left edges, 48 aligns
     * right edges and 32 centres the child over the target. Other gravity values leave left and
     * right untouched.
     */
    private void alignHorizontally(View view, RectF rect, int gravity) {
        switch (gravity) {
        case 16:
            rect.left = targetRect.left;
            rect.right = rect.left + view.getMeasuredWidth();
            break;

        case 48:
            rect.right = targetRect.right;
            rect.left = rect.right - view.getMeasuredWidth();
            break;

        case 32:
            rect.left = (targetRect.width() - view.getMeasuredWidth()) / 2;
            rect.right = (targetRect.width() + view.getMeasuredWidth()) / 2;
            rect.offset(targetRect.left, 0);
            break;

        default:
            break;
        }
    }

    /**
     * Sets top and bottom for children anchored left or right. 16 aligns top edges, 48 aligns
     * bottom edges and 32 centres the child vertically on the target. Other gravity values leave
     * top and bottom untouched.
     */
    private void alignVertically(View view, RectF rect, int gravity) {
        switch (gravity) {
        case 48:
            rect.bottom = targetRect.bottom;
            rect.top = targetRect.bottom - view.getMeasuredHeight();
            break;

        case 32:
            rect.top = (targetRect.height() - view.getMeasuredHeight()) / 2;
            rect.bottom = (targetRect.height() + view.getMeasuredHeight()) / 2;
            rect.offset(0, targetRect.top);
            break;

        case 16:
            rect.top = targetRect.top;
            rect.bottom = rect.top + view.getMeasuredHeight();
            break;

        default:
            break;
        }
    }

    /**
     * Rebuilds maskPath from the current targetRect and boundsRect, so it must run again after
     * either of them changes.
     */
    private void updatePath() {
        maskPath.reset();
        maskPath.addRect(targetRect, Path.Direction.CW);
        maskPath.addRect(boundsRect, Path.Direction.CW);
    }

    /**
     * Defaults place a child below the target, centred, with no dp offset.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {

        // 1: left of, 2: above, 3: right of, 4: below, 5: centered on the target
        public int anchorSide = 4;
        // 16: start, 32: center, 48: end
        public int gravity = 32;
        public int offsetX = 0;
        public int offsetY = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    protected MaskView.LayoutParams createLayoutParams() {
        return new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Children added without explicit params get MaskView.LayoutParams, the type that onMeasure
     * and onLayout cast to.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createLayoutParams();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        canvas.save();

        if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            // A full-size ARGB bitmap is allocated, and later recycled, on every draw pass.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // An alpha of 240 out of 255 makes the mask nearly opaque; its colour is whatever
            // maskPaint holds, which is black by default.
            maskPaint.setAlpha(240);
            c.drawRect(0, 0, c.getWidth(), c.getHeight(), maskPaint);

            Paint paint = new Paint();
            // SRC_OUT keeps the source only where the destination is empty. Over the alpha-240
            // mask, an opaque shape therefore ends at alpha 255 × (1 − 240/255) = 15, which leaves
            // a nearly clear hole.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            paint.setAntiAlias(true);

            if (!shapeHidden) {
                Path path = new Path();
                switch (shape) {
                case 1:
                    path.addCircle(targetRect.centerX(), targetRect.centerY(),
                        targetRect.width() / 2, Path.Direction.CCW);

                    break;
                case 0:
                    // cornerRadius stays 0 in this class, so this draws a plain rectangle.
                    c.drawRoundRect(targetRect, cornerRadius, cornerRadius, paint);
                    break;
                default:
                    c.drawRoundRect(targetRect, cornerRadius, cornerRadius, paint);
                }
            }
            // maskPaint's alpha applies again when the bitmap is copied, so the mask ends at about
            // 240 × 240 / 255 ≈ 226.
            canvas.drawBitmap(bitmap, 0, 0, maskPaint);

            bitmap.recycle();
            try {
                // Children are drawn after the mask so they sit above it. A NullPointerException
                // while drawing them is swallowed, which stops drawing the remaining children.
                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    drawChild(canvas, child, drawingTime);
                }
            } catch (NullPointerException e) {

            }
        } else {
            // When the canvas has zero size, neither the mask nor any child is drawn.
            LogFactory.createLog().i("The width or height is null, can't draw img !!!");
        }
    }
}
