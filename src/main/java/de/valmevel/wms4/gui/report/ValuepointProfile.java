package de.valmevel.wms4.gui.report;

import de.valmevel.wms4.data.TestLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Profile of the subtests' scaled scores (1 to 19) for the protocol, grouped by scale. Each scale
 * is one series whose points are joined by a line; a value of -1 draws no point.
 */
public class ValuepointProfile {

	/**
	 * Size of the chart in points, the width of the wide column of the protocol's first page.
	 */
	static final int WIDTH = 310;
	static final int HEIGHT = 250;
	/**
	 * The image holds this many pixels per point, so the chart stays sharp in print.
	 */
	static final int RESOLUTION = 3;

	private static final Color[] SERIES_COLOR = {
		new Color(31, 73, 125), new Color(192, 80, 77), new Color(79, 129, 65)
	};

	private final String[] scales;
	private final String[][] tests;
	private final int[][] values;
	private final int version;

	/**
	 * @param scales the name of each group
	 * @param tests the subtests of each group, in the same shape as values
	 * @param values the scaled scores, -1 for none
	 * @param version the test version, 0 or 1
	 */
	public ValuepointProfile(String[] scales, String[][] tests, int[][] values, int version) {
		this.scales = scales;
		this.tests = tests;
		this.values = values;
		this.version = version;
	}

	/**
	 * A group whose scale yields no index in this test version (VAGD for adults II) is named as
	 * such in the legend.
	 */
	private String getGroupName(int group) {
		for (int i : TestLabel.SCALE_SELECTION[version]) {
			if (TestLabel.SCALE[i].equals(scales[group])) {
				return scales[group];
			}
		}
		return scales[group] + " (kein Index)";
	}

	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < tests.length; i++) {
			for (int j = 0; j < tests[i].length; j++) {
				// Every other series gets a null at this test, so the lines break between groups.
				for (int k = 0; k < tests.length; k++) {
					Integer value = null;
					if (k == i && values[i][j] > -1) {
						value = values[i][j];
					}
					dataset.addValue(value, getGroupName(k), tests[i][j]);
				}
			}
		}
		return dataset;
	}

	private JFreeChart createChart() {
		JFreeChart chart = ChartFactory.createLineChart(
				"",				// chart title
				"",				// domain axis label
				"Skalenwert",	// range axis label
				createDataset(),
				PlotOrientation.VERTICAL,
				true,			// legend
				false,			// tooltips
				false			// URLs
		);
		chart.getLegend().setItemFont(new Font("SansSerif", Font.PLAIN, 8));
		LineAndShapeRenderer renderer = style(chart, 0.5, 19.5, 8, 12);

		CategoryAxis domainAxis = ((CategoryPlot) chart.getPlot()).getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		domainAxis.setLowerMargin(0.02);
		domainAxis.setUpperMargin(0.02);

		for (int i = 0; i < tests.length; i++) {
			renderer.setSeriesPaint(i, SERIES_COLOR[i % SERIES_COLOR.length]);
		}
		return chart;
	}

	/**
	 * @return the profile as an image of WIDTH x HEIGHT points at RESOLUTION pixels per point
	 */
	public Image getImage() {
		return draw(createChart(), WIDTH, HEIGHT);
	}

	/**
	 * Gives a profile the look the protocol's profiles share: white background, grey grid lines,
	 * small fonts, the range axis from min to max with the normal range from low to high shaded
	 * behind the points, and the values written at the points.
	 * @return the chart's renderer
	 */
	static LineAndShapeRenderer style(JFreeChart chart, double min, double max, double low, double high) {
		chart.setBackgroundPaint(Color.white);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.getDomainAxis().setTickLabelFont(new Font("SansSerif", Font.PLAIN, 8));

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 8));
		rangeAxis.setLabelFont(new Font("SansSerif", Font.PLAIN, 9));
		rangeAxis.setRange(min, max);
		IntervalMarker target = new IntervalMarker(low, high);
		target.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
		target.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
		target.setLabelFont(new Font("SansSerif", Font.PLAIN, 7));
		target.setPaint(new Color(150, 150, 255, 100));
		target.setLabel("Normalbereich");
		plot.addRangeMarker(target, Layer.BACKGROUND);

		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseShapesVisible(true);
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseItemLabelFont(new Font("SansSerif", Font.PLAIN, 7));
		return renderer;
	}

	/**
	 * Draws a chart at the given size in points into an image of RESOLUTION pixels per point.
	 */
	static BufferedImage draw(JFreeChart chart, int width, int height) {
		BufferedImage image = new BufferedImage(width * RESOLUTION, height * RESOLUTION,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.scale(RESOLUTION, RESOLUTION);
		chart.draw(g2, new Rectangle2D.Double(0, 0, width, height));
		g2.dispose();
		return image;
	}
}
