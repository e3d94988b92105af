package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in (Android Image Cropper): shows the picture with a crop frame over it, the whole picture
 * at first. Dragging moves the frame's corner nearest to the touch; getCroppedImage() cuts the
 * picture to the frame.
 */
public class CropImageView extends ImageView {
    private Bitmap source;
    /** The frame in the picture's pixels. */
    private final RectF frame = new RectF();
    private int corner;
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        super.setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage() {
        if (source == null) {
            return null;
        }
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(source, left, top, Math.max(1, Math.round(frame.right) - left),
                Math.max(1, Math.round(frame.bottom) - top));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        toPicture.mapPoints(p);
        float x = Math.max(0, Math.min(source.getWidth(), p[0]));
        float y = Math.max(0, Math.min(source.getHeight(), p[1]));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // corners 0..3: left-top, right-top, left-bottom, right-bottom
            corner = (Math.abs(x - frame.left) < Math.abs(x - frame.right) ? 0 : 1)
                    + (Math.abs(y - frame.top) < Math.abs(y - frame.bottom) ? 0 : 2);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (corner % 2 == 0) {
                frame.left = Math.min(x, frame.right - 1);
            } else {
                frame.right = Math.max(x, frame.left + 1);
            }
            if (corner < 2) {
                frame.top = Math.min(y, frame.bottom - 1);
            } else {
                frame.bottom = Math.max(y, frame.top + 1);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null) {
            RectF shown = new RectF(frame);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
