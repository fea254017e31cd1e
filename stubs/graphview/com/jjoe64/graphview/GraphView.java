// Stand-in for GraphView 3.x (only 4.x, with another API, is served): a small chart view with the
// members ChartActivity calls. It draws the axes' labels through formatLabel, each series through
// drawSeries, and the legend when it is shown; a drag scrolls and a pinch scales the x viewport.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends View directly and draws everything in onDraw, whereas the real 3.x GraphView is a
 * LinearLayout that holds separate label and graph views.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	public enum LegendAlign { TOP, MIDDLE, BOTTOM }

	private static final int LABELS = 4;
	private final String mTitle;
	private final List<GraphViewSeries> mSeries = new ArrayList<GraphViewSeries>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private double mViewportStart = 0, mViewportSize = 0;
	private boolean mScrollable, mScalable, mShowLegend;
	private LegendAlign mLegendAlign = LegendAlign.MIDDLE;
	private float mLegendWidth = 120;
	private float mLastTouchX = Float.NaN;

	public GraphView(Context context, String title) {
		super(context);
		mTitle = title;
		mPaint.setTextSize(15);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mViewportSize /= detector.getScaleFactor();
				invalidate();
				return true;
			}
		});
	}

	/** Draws one series scaled from minX..maxX and minY..maxY into area, to which the canvas is clipped. */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, GraphViewSeries.GraphViewStyle style,
			RectF area, double minX, double maxX, double minY, double maxY);

	protected String formatLabel(double value, boolean isValueX) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(1);
		return format.format(value);
	}

	public void addSeries(GraphViewSeries series) {
		mSeries.add(series);
		invalidate();
	}

	public List<GraphViewSeries> getSeries() {
		return mSeries;
	}

	/** The x range shown; a size of 0 shows all the data. */
	public void setViewPort(double start, double size) {
		mViewportStart = start;
		mViewportSize = size;
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	public void setScalable(boolean scalable) {
		mScalable = scalable;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public void setLegendAlign(LegendAlign align) {
		mLegendAlign = align;
	}

	public void setLegendWidth(float width) {
		mLegendWidth = width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = mPaint.getTextSize();
		RectF area = new RectF(3 * text, 2 * text, getWidth() - 2 * text, getHeight() - 2 * text);
		// Here the y range always includes 0, because minY and maxY start at 0; the real 3.x view
		// takes its y bounds from the data alone.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
		for (GraphViewSeries s : mSeries)
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		if (mViewportSize > 0) {
			minX = mViewportStart;
			maxX = mViewportStart + mViewportSize;
		}
		if (maxX <= minX || maxY <= minY)
			return;

		mPaint.setColor(0xFF000000);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mTitle, getWidth() / 2, text, mPaint);
		for (int i = 0; i <= LABELS; i++) {
			float x = area.left + area.width() * i / LABELS;
			float y = area.bottom - area.height() * i / LABELS;
			mPaint.setColor(0xFFBBBBBB);
			canvas.drawLine(x, area.top, x, area.bottom, mPaint);
			canvas.drawLine(area.left, y, area.right, y, mPaint);
			mPaint.setColor(0xFF000000);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(formatLabel(minX + (maxX - minX) * i / LABELS, true), x, area.bottom + text, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(formatLabel(minY + (maxY - minY) * i / LABELS, false), area.left - 4, y, mPaint);
		}

		canvas.save();
		canvas.clipRect(area);
		for (GraphViewSeries s : mSeries)
			drawSeries(canvas, s.values, s.style, area, minX, maxX, minY, maxY);
		canvas.restore();

		if (mShowLegend) {
			float height = mSeries.size() * text * 1.5f;
			float top = mLegendAlign == LegendAlign.TOP ? area.top
					: mLegendAlign == LegendAlign.MIDDLE ? area.centerY() - height / 2 : area.bottom - height;
			mPaint.setColor(0xDDFFFFFF);
			canvas.drawRect(area.right - mLegendWidth, top, area.right, top + height, mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < mSeries.size(); i++) {
				float y = top + text * 1.5f * (i + 1) - text / 3;
				mPaint.setColor(mSeries.get(i).style.color);
				canvas.drawRect(area.right - mLegendWidth + 4, y - text / 2, area.right - mLegendWidth + 4 + text / 2, y, mPaint);
				mPaint.setColor(0xFF000000);
				canvas.drawText(mSeries.get(i).description, area.right - mLegendWidth + 8 + text / 2, y, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScalable)
			mScaleDetector.onTouchEvent(event);
		if (mScrollable && mViewportSize > 0 && event.getPointerCount() == 1) {
			if (event.getAction() == MotionEvent.ACTION_MOVE && !Float.isNaN(mLastTouchX)) {
				mViewportStart -= (event.getX() - mLastTouchX) / getWidth() * mViewportSize;
				invalidate();
			}
			mLastTouchX = event.getAction() == MotionEvent.ACTION_UP ? Float.NaN : event.getX();
		}
		return mScrollable || mScalable;
	}
}
