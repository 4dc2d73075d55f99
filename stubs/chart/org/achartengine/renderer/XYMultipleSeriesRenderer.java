/*
 * Stand-in for the chart library's renderer (the library is served by no registry).
 * Holds what the app sets: the Y colour-code ranges drawn behind the series.
 */
package org.achartengine.renderer;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<Pair<Double, Integer>> yColorCodeRanges = new ArrayList<Pair<Double, Integer>>();
	private Pair<Double, Integer> yColorCodeLastItem = null;

	public void clearYColorCodeRangeSet() {
		yColorCodeRanges.clear();
		yColorCodeLastItem = null;
	}

	/** Item k colours from the previous threshold (or the chart's bottom) up to its own threshold. */
	public void addYColorCodeRangeItem(Pair<Double, Integer> item) {
		yColorCodeRanges.add(item);
	}

	/** Colours everything above the highest threshold; its threshold value is ignored. */
	public void addYColorCodeRangeLastItem(Pair<Double, Integer> item) {
		yColorCodeLastItem = item;
	}

	public List<Pair<Double, Integer>> getYColorCodeRanges() {
		return yColorCodeRanges;
	}

	public Pair<Double, Integer> getYColorCodeLastItem() {
		return yColorCodeLastItem;
	}
}
