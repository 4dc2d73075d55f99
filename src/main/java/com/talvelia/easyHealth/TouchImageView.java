/*
 * Two pieces of shared state drive the view: the total zoom factor and zoomMatrix, which holds
 * pinch steps and pans in view pixels. The scale detector and onTouchEvent both update that state
 * and then call applyZoom. applyZoom rebuilds the fit-to-view placement and appends zoomMatrix, or
 * falls back to FIT_CENTER at zoom 1.
 */
package com.talvelia.easyHealth;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch, up to setMaxZoom times its fitted size (4 unless set), and
 * pans while zoomed. A new image starts unzoomed. Touch listeners set on it still see every event first.
 */
public class TouchImageView extends ImageView {
	private float maxZoom = 4f;
	private float zoom = 1f;
	private float lastX, lastY;
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total to [1, maxZoom], then divides by the current zoom to get
				// this step. Example: zoom 3, maxZoom 4, gesture factor 2 gives min(4, 6) = 4, so
				// the step is 4/3 and zoom ends at 4.
				float factor = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyZoom();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		zoom = 1f;
		// ImageView's constructor can call setImageDrawable for a src attribute before this
		// class's field initializers run, so zoomMatrix may still be null here.
		if (zoomMatrix != null) {
			zoomMatrix.reset();
			applyZoom();
		}
	}

	private void applyZoom() {
		// At zoom 1 the FIT_CENTER scale type ignores any image matrix, so no matrix needs
		// building.
		setScaleType(zoom > 1f ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
		if (zoom > 1f && getDrawable() != null) {
			Matrix fitted = new Matrix();
			// Reproduces the FIT_CENTER placement in a matrix. Appending zoomMatrix then scales
			// and pans in view pixels around the gesture focus.
			fitted.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			fitted.postConcat(zoomMatrix);
			setImageMatrix(fitted);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Pans only while zoomed and not during a pinch, so two-finger movement does not also
		// translate the image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f && !scaleDetector.isInProgress()) {
			zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			applyZoom();
		}
		// The last position is stored on every event, including DOWN, so the first MOVE delta is
		// measured from the touch-down point.
		lastX = event.getX();
		lastY = event.getY();
		// Returning true keeps the following MOVE and UP events of the gesture coming to this
		// view.
		return true;
	}
}
