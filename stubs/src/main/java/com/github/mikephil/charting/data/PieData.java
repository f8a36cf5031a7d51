// Stand-in for MPAndroidChart's PieData: the chart's one data set.
package com.github.mikephil.charting.data;

public class PieData {

	private final PieDataSet dataSet;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	/** Sum of all slice values. */
	public float getYValueSum() {
		float sum = 0;
		for (PieEntry e : dataSet.getEntries()) {
			sum += e.getValue();
		}
		return sum;
	}
}
