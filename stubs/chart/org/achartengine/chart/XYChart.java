/*
 * Stand-in for the chart library's XY line chart (the library is served by no registry).
 * Draws each series as a line through its points over the renderer's colour-code bands.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class XYChart {
	private final XYMultipleSeriesRenderer renderer;
	private final List<double[][]> series = new ArrayList<double[][]>();
	private final List<Integer> seriesColors = new ArrayList<Integer>();

	public XYChart(XYMultipleSeriesRenderer renderer) {
		this.renderer = renderer;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	public void addSeries(double[] x, double[] y, int color) {
		series.add(new double[][] {x, y});
		seriesColors.add(color);
	}

	/**
	 * Draws only colour bands, points and lines, with no axes, grid, labels or legend, unlike the
	 * library's XYChart, which draws those as its renderer sets them.
	 */
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
		for (double[][] s : series) {
			for (int i = 0; i < s[0].length; i++) {
				minX = Math.min(minX, s[0][i]);
				maxX = Math.max(maxX, s[0][i]);
				maxY = Math.max(maxY, s[1][i]);
			}
		}
		for (Pair<Double, Integer> item : renderer.getYColorCodeRanges()) {
			maxY = Math.max(maxY, item.first);
		}
		maxY = (maxY <= 0) ? 1 : maxY * 1.1;
		if (minX >= maxX) {
			minX -= 1;
			maxX += 1;
		}
		paint.setStyle(Paint.Style.FILL);
		double bandBottom = 0;
		for (Pair<Double, Integer> item : renderer.getYColorCodeRanges()) {
			paint.setColor(item.second);
			canvas.drawRect(0, toY(item.first, maxY, height), width, toY(bandBottom, maxY, height), paint);
			bandBottom = item.first;
		}
		if (renderer.getYColorCodeLastItem() != null) {
			paint.setColor(renderer.getYColorCodeLastItem().second);
			canvas.drawRect(0, 0, width, toY(bandBottom, maxY, height), paint);
		}
		paint.setStrokeWidth(3);
		for (int k = 0; k < series.size(); k++) {
			double[][] s = series.get(k);
			paint.setColor(seriesColors.get(k));
			for (int i = 0; i < s[0].length; i++) {
				float px = toX(s[0][i], minX, maxX, width);
				float py = toY(s[1][i], maxY, height);
				canvas.drawCircle(px, py, 4, paint);
				if (i > 0) {
					canvas.drawLine(toX(s[0][i - 1], minX, maxX, width),
							toY(s[1][i - 1], maxY, height), px, py, paint);
				}
			}
		}
	}

	private static float toX(double value, double minX, double maxX, int width) {
		float pad = 8;
		return (float) (pad + (value - minX) / (maxX - minX) * (width - 2 * pad));
	}

	private static float toY(double value, double maxY, int height) {
		return (float) (height - value / maxY * height);
	}
}
