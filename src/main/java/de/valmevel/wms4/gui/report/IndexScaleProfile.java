package de.valmevel.wms4.gui.report;

import java.awt.Color;
import java.awt.Image;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Profile of the index values for the protocol, one point per index on a fixed 35 to 165 axis; a
 * value of -1 draws no point.
 */
public class IndexScaleProfile {

	/**
	 * Size of the chart in points, the width of the narrow column of the protocol's first page.
	 */
	static final int WIDTH = 210;
	static final int HEIGHT = 210;

	private final String[] scales;
	private final int[] values;

	/**
	 * @param scales the index names
	 * @param values the index values in the same order, -1 for none
	 */
	public IndexScaleProfile(String[] scales, int[] values) {
		this.scales = scales;
		this.values = values;
	}

	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < scales.length; i++) {
			if (values[i] > -1) {
				dataset.addValue(values[i], "", scales[i]);
			} else {
				dataset.addValue(null, "", scales[i]);
			}
		}
		return dataset;
	}

	private JFreeChart createChart() {
		JFreeChart chart = ChartFactory.createLineChart(
				"",				// chart title
				"",				// domain axis label
				"Indexwert",	// range axis label
				createDataset(),
				PlotOrientation.VERTICAL,
				false,			// legend
				false,			// tooltips
				false			// URLs
		);
		LineAndShapeRenderer renderer = ValuepointProfile.style(chart, 35, 165, 85, 115);
		renderer.setSeriesPaint(0, new Color(31, 73, 125));
		return chart;
	}

	/**
	 * @return the profile as an image of WIDTH x HEIGHT points at the resolution of
	 * ValuepointProfile
	 */
	public Image getImage() {
		return ValuepointProfile.draw(createChart(), WIDTH, HEIGHT);
	}
}
