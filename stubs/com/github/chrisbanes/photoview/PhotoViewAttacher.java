package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Stand-in (PhotoView): zoom on an image view. A double tap toggles between the whole picture and
 * twice its size around the middle; update() shows the whole picture again.
 */
public class PhotoViewAttacher {
    private final ImageView view;
    private boolean zoomed;

    public PhotoViewAttacher(ImageView view) {
        this.view = view;
        view.setOnClickListener(new android.view.View.OnClickListener() {
            private long last;

            @Override
            public void onClick(android.view.View v) {
                long now = System.currentTimeMillis();
                if (now - last < 300) {
                    zoom(!zoomed);
                }
                last = now;
            }
        });
    }

    public void update() {
        zoom(false);
    }

    private void zoom(boolean in) {
        zoomed = in;
        if (!in) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        Matrix m = new Matrix(view.getImageMatrix());
        m.postScale(2f, 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(m);
    }
}
