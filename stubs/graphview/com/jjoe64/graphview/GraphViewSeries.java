// Stand-in for GraphView 3.x: one named series of points with its line style.
package com.jjoe64.graphview;

public class GraphViewSeries {

	public static class GraphViewStyle {
		public int color = 0xFF0077CC;
		public int thickness = 3;
	}

	final String description;
	final GraphViewStyle style;
	final GraphView.GraphViewData[] values;

	public GraphViewSeries(String description, GraphViewStyle style, GraphView.GraphViewData[] values) {
		this.description = description;
		this.style = style != null ? style : new GraphViewStyle();
		this.values = values;
	}

	public GraphView.GraphViewData[] getValues() {
		return values;
	}
}
