// Stand-in for GraphView 3.x's line chart: each series as a line through its points.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws only the connecting lines; unlike this stub, GraphView's LineGraphView can also fill the
 * area under each line through setDrawBackground.
 */
public class LineGraphView extends GraphView {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, GraphViewSeries.GraphViewStyle style,
			RectF area, double minX, double maxX, double minY, double maxY) {
		mLinePaint.setColor(style.color);
		mLinePaint.setStrokeWidth(style.thickness);
		for (int i = 1; i < values.length; i++) {
			canvas.drawLine(X(values[i - 1], area, minX, maxX), Y(values[i - 1], area, minY, maxY),
					X(values[i], area, minX, maxX), Y(values[i], area, minY, maxY), mLinePaint);
		}
	}

	private static float X(GraphViewData d, RectF area, double minX, double maxX) {
		return (float)(area.left + (d.valueX - minX) / (maxX - minX) * area.width());
	}

	private static float Y(GraphViewData d, RectF area, double minY, double maxY) {
		return (float)(area.bottom - (d.valueY - minY) / (maxY - minY) * area.height());
	}
}
