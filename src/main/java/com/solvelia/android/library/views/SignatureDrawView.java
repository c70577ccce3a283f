/*
 * Records finger strokes as lists of points and draws each stroke as connected line segments, both
 * on screen and into a cropped bitmap. Touches arrive through onTouch once init has set the
 * listener. A down starts the stroke in progress, moves add points to it, and up or cancel adds it
 * to the stroke list and tells the optional DrawListener. getImage redraws the finished strokes on
 * a white bitmap sized to their bounding box.
 */
package com.solvelia.android.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SignatureDrawView extends View implements View.OnTouchListener {

	public interface DrawListener {
		public void onDrawBegan();
		public void onDrawEnded();
	};

	private DrawListener listener = null;
	private Paint paint = new Paint();
	private ArrayList<ArrayList<PointF>> strokes = new ArrayList<ArrayList<PointF>>();
	private ArrayList<PointF> drawing = null;
	/**
	 * getImage reads this field for its padding, while the line width on screen is the value given
	 * to the paint in init.
	 */
	public int strokeWidth;

	public SignatureDrawView(Context context) {
		super(context);
	}
	public SignatureDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SignatureDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Counts finished strokes only, so a stroke still under the finger does not make the view
	 * non-empty.
	 */
	public boolean isEmpty() {
		return strokes.size() == 0;
	}

	public void init(int strokeWidth, DrawListener listener) {
		this.strokeWidth = strokeWidth;
		this.listener = listener;
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Until init runs no touch listener is set, so the view records nothing.
		setOnTouchListener(this);
	}

	public void clear() {
		strokes.clear();
		drawing = null;
		invalidate();
	}

	public Bitmap getImage() {
		Float left = null, right = null, top = null, bottom = null;
		for(ArrayList<PointF> stroke : strokes) {
			for(PointF point : stroke) {
				if(left == null || left > point.x) {
					left = point.x;
				}
				if(right == null || right < point.x) {
					right = point.x;
				}
				if(top == null || top > point.y) {
					top = point.y;
				}
				if(bottom == null || bottom < point.y) {
					bottom = point.y;
				}
			}
		}
		if (left == null) {
			return null; // nothing drawn
		}
		// make a bitmap that is just big enough for the signature, with white background and a bit of padding
		Bitmap image = Bitmap.createBitmap((int)(right - left + strokeWidth*2), (int)(bottom - top + strokeWidth*2), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		// draw all the strokes again, as if they were drawn to an image
		for(ArrayList<PointF> stroke : strokes) {
			ArrayList<PointF> imageStroke = new ArrayList<PointF>();
			for(PointF point : stroke) {
				imageStroke.add(new PointF(point.x - (left - strokeWidth), point.y - (top - strokeWidth)));
			}
			drawStroke(imageStroke, canvas);
		}
		return image;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for(ArrayList<PointF> stroke : strokes) {
			drawStroke(stroke, canvas);
		}
		if(drawing != null) {
			drawStroke(drawing, canvas);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchEnded();
				break;
		}
		invalidate();
		// Returning true consumes the down event, which lets the view receive the move and up
		// events that follow it.
		return true;
	}

	private void onTouchBegan(MotionEvent event) {
		drawing = new ArrayList<PointF>();
		drawing.add(new PointF(event.getX(), event.getY()));
		if(listener != null) {
			listener.onDrawBegan();
		}
	}

	private void onTouchMoved(MotionEvent event) {
		if(drawing != null) {
			drawing.add(new PointF(event.getX(), event.getY()));
			invalidate();
		}
	}

	private void onTouchEnded() {
		if(drawing == null) {
			return;
		}
		int count = drawing.size();
		if(count == 0) {
			drawing = null;
			return;
		} else if(count == 1) {
			PointF point = drawing.get(0);
			// A tap gives one point, and drawStroke skips strokes with fewer than 2 points, so a
			// second point one pixel away turns the tap into a visible dot.
			drawing.add(new PointF(point.x + 1, point.y + 1));
		}
		strokes.add(drawing);
		drawing = null;
		invalidate();
		// The listener hears of an end only when a stroke was actually added.
		if(listener != null) {
			listener.onDrawEnded();
		}
	}

	private void drawStroke(ArrayList<PointF> stroke, Canvas canvas) {
		if(stroke.size() < 2) {
			return;
		}
		PointF last = null;
		for(PointF current : stroke) {
			if(last != null) {
				canvas.drawLine(last.x, last.y, current.x, current.y, paint);
			}
			last = current;
		}
	}
}
