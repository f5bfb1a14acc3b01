package de.valmevel.wms4.gui.normcalculator;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.tools.Evaluation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Frame that converts a value between the usual norm scales and shows its percentile rank, its
 * verbal evaluation and a small chart on the index scale with the average range shaded.
 */
public class NormFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	private static final String[] SCALE = { "Wertpunkte", "Indexwert", "T-Wert", "z-Wert" };
	private static final double[] MEAN = { 10, 100, 50, 0 };
	private static final double[] SD = { 3, 15, 10, 1 };

	private final DecimalFormat valueFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.GERMAN));
	private final DecimalFormat percentFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.GERMAN));

	/** One input field per scale, in SCALE order. */
	final JTextField[] fields = new JTextField[SCALE.length];
	final JTextField percentile = new JTextField(6);
	final JLabel evaluationLabel = new JLabel(" ");
	private final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	private final Evaluation evaluation;

	/**
	 * Creates and shows the calculator.
	 * @param evaluation The verbal evaluation of z values.
	 * @param name The component name of the frame.
	 * @param text A text shown above the fields, or an empty string for none.
	 * @param title The frame title.
	 * @param averageMin The lower z bound of the average range.
	 * @param averageMax The upper z bound of the average range.
	 */
	public NormFrame(Evaluation evaluation, String name, String text, String title, double averageMin, double averageMax)
	{
		super(title);
		this.evaluation = evaluation;
		setName(name);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		initComponents(text, averageMin, averageMax);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initComponents(String text, double averageMin, double averageMax)
	{
		FormLayout layout = new FormLayout("pref, 8dlu, pref:grow",
				"pref, 8dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 8dlu, pref, 8dlu, pref, 8dlu, p:grow");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout, new JPanel());
		builder.setDefaultDialogBorder();

		if (text.length() > 0)
			builder.addLabel(text, cc.xyw(1, 1, 3));

		for (int i = 0; i < fields.length; i++)
		{
			final int scale = i;
			fields[i] = new JTextField(6);
			fields[i].setHorizontalAlignment(JTextField.CENTER);
			fields[i].setToolTipText(SCALE[i] + " (Mittelwert " + valueFormat.format(MEAN[i])
					+ ", Standardabweichung " + valueFormat.format(SD[i]) + ")");
			// Recomputes the other scales from this field on every key release.
			fields[i].addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyReleased(KeyEvent e)
				{
					calculate(scale);
				}
			});
			builder.addLabel(SCALE[i], cc.xy(1, 3 + 2 * i));
			builder.add(fields[i], cc.xy(3, 3 + 2 * i, "left, center"));
		}

		percentile.setEnabled(false);
		percentile.setHorizontalAlignment(JTextField.CENTER);
		builder.addLabel("Prozentrang", cc.xy(1, 11));
		builder.add(percentile, cc.xy(3, 11, "left, center"));
		builder.add(evaluationLabel, cc.xyw(1, 13, 3));

		ChartPanel chartPanel = new ChartPanel(createChart(100 + 15 * averageMin, 100 + 15 * averageMax));
		chartPanel.setPreferredSize(new Dimension(380, 130));
		builder.add(chartPanel, cc.xyw(1, 15, 3, "fill, fill"));

		setContentPane(builder.getPanel());
	}

	/**
	 * Horizontal bar on the index scale, in the style of the data entry's ScaleChart.
	 */
	private JFreeChart createChart(double markerMin, double markerMax)
	{
		dataset.addValue(null, "", "");
		JFreeChart chart = ChartFactory.createBarChart("", "", "Indexwert", dataset,
				PlotOrientation.HORIZONTAL, false, true, false);
		chart.setBackgroundPaint(getContentPane().getBackground());
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setForegroundAlpha(0.85f);
		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setRange(35, 165);
		// Shades the average range behind the bar.
		IntervalMarker target = new IntervalMarker(markerMin, markerMax);
		target.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
		target.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
		target.setPaint(new Color(150, 150, 255, 100));
		target.setLabel("Durchschnitt");
		plot.addRangeMarker(target, Layer.BACKGROUND);

		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		// Set on the renderer, because the chart theme replaces the default painter.
		renderer.setBarPainter(new StandardBarPainter());
		renderer.setMaximumBarWidth(0.4);
		renderer.setSeriesPaint(0, new Color(0.2f, 0.7f, 0.6f));
		renderer.setDrawBarOutline(false);
		renderer.setShadowVisible(false);
		return chart;
	}

	/**
	 * Converts the value of one field to the other scales. An empty field or one that holds no
	 * number leaves everything as it is.
	 * @param scale The index of the field that was edited.
	 */
	private void calculate(int scale)
	{
		double value;
		try
		{
			// Accepts the German decimal comma as well as a point.
			value = Double.parseDouble(fields[scale].getText().trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return;
		}
		if (Double.isNaN(value) || Double.isInfinite(value))
			return;

		double z = (value - MEAN[scale]) / SD[scale];
		for (int i = 0; i < fields.length; i++)
			if (i != scale)
				fields[i].setText(valueFormat.format(MEAN[i] + SD[i] * z));
		percentile.setText(percentFormat.format(100 * normalDistribution(z)));
		evaluationLabel.setText(evaluation.getText(z));
		dataset.setValue(100 + 15 * z, "", "");
	}

	/**
	 * Standard normal distribution function, after Abramowitz and Stegun 7.1.26 (error below
	 * 1.5e-7).
	 */
	private static double normalDistribution(double z)
	{
		double x = Math.abs(z) / Math.sqrt(2);
		double t = 1 / (1 + 0.3275911 * x);
		double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741
				+ t * (-1.453152027 + t * 1.061405429)))) * Math.exp(-x * x);
		return z < 0 ? (1 - erf) / 2 : (1 + erf) / 2;
	}
}
