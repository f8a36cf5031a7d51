// Stand-in for MPAndroidChart's PieDataSet: the slices, their colours and spacing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<PieEntry> entries;
	private final String label;
	private List<Integer> colors = new ArrayList<>();
	private float sliceSpace, selectionShift;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
		this.label = label;
		colors.add(Color.LTGRAY);
	}

	public List<PieEntry> getEntries() {
		return entries;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The colour of slice i (colours repeat when there are fewer than slices). */
	public int getColor(int i) {
		return colors.isEmpty() ? Color.LTGRAY : colors.get(i % colors.size());
	}

	/** Gap between slices, in pixels. */
	public void setSliceSpace(float space) {
		sliceSpace = space;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}
}
