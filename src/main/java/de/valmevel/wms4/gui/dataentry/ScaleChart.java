/*
 * Shows a titled Swing panel holding a vertical bar chart of five index values labelled by
 * TestLabel.SCALE. In mode 1 the third index is left out. The panel first shows a placeholder in
 * which every value is -1, so every category is empty. setValues and resetData build a new dataset
 * and chart from an array and put it into the same ChartPanel. Unlike IndexChart, the values are
 * not kept in a field, so each rebuild needs the array passed in.
 */
package de.valmevel.wms4.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.data.TestLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class ScaleChart {

    private final JPanel panel = new JPanel();
    /**
     * Read by createDataset; mode 1 drops index 2 from the chart.
     */
    private int mode = 0;
    ChartPanel chartPanel;

    /**
     * The mode is set before initComponents, so the placeholder chart already uses the right
     * categories before setValues puts in the real values.
     */
    public ScaleChart(int[] scaleValues, int mode) {
        this.mode = mode;
        initComponents();
        setValues(scaleValues, mode);
    }

    public ScaleChart() {
        initComponents();
    }

    private void initComponents() {
        JLabel title = new JLabel("Indexwerte");
        title.setFont(new Font("Dialog", Font.BOLD, 28));
        title.setPreferredSize(new Dimension(300, 60));
        title.setHorizontalAlignment(JLabel.CENTER);

        FormLayout layout = new FormLayout("pref:grow", "p, 12dlu, p:grow");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout, panel);
        builder.setDefaultDialogBorder();

        builder.add(title, cc.xy(1, 1, "center, center"));

        // All -1 gives five empty categories, or four in mode 1.
        chartPanel = new ChartPanel(createChart(createDataset(new int[]{-1, -1, -1, -1, -1})));
        chartPanel.setMaximumDrawHeight(1050);
        chartPanel.setMaximumDrawWidth(1680);
        builder.add(chartPanel, cc.xy(1, 3, "fill, fill"));

    }

    private CategoryDataset createDataset(int[] indexValues) {
        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // The array needs at least five entries. For example, mode 1 with {100, 90, 110, 95, -1}
        // gives bars of 100, 90 and 95 for SCALE[0], SCALE[1] and SCALE[3], and an empty slot for
        // SCALE[4].
        for (int i = 0; i < 5; i++) {
            // mode 1 has no third index
            if(mode == 1 && i==2)
                continue;
            if (indexValues[i] > -1)
                dataset.addValue(indexValues[i], "", TestLabel.SCALE[i]);
            else
                dataset.addValue(null, "", TestLabel.SCALE[i]);
        }
        return dataset;
    }

    public void setValues(int[] indexValues, int mode) {
        // Assigned first because createDataset reads the field while the chart is built.
        this.mode = mode;
        chartPanel.setChart(createChart(createDataset(indexValues)));
        panel.revalidate();
    }

    private JFreeChart createChart(final CategoryDataset dataset) {
        // Must run before createBarChart, which creates the renderer that uses this default
        // painter.
        BarRenderer.setDefaultBarPainter(new StandardBarPainter());
        final JFreeChart chart = ChartFactory.createBarChart(
                "",       // chart title
                "Index",               // domain axis label
                "Indexwert",                  // range axis label
                dataset,                  // data
                PlotOrientation.VERTICAL, // orientation
                false,                     // include legend
                true,                     // tooltips?
                false                     // URLs?
        );

        chart.setBackgroundPaint(panel.getBackground());
        final CategoryPlot plot = (CategoryPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.lightGray);
        plot.setDomainGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.lightGray);
        plot.setForegroundAlpha(0.85f);
        final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setUpperMargin(0.15);
        // A fixed 35 to 165 scale with a shaded band from 85 to 115, so results can be compared
        // across cases.
        rangeAxis.setRange(35, 165);
        IntervalMarker target = new IntervalMarker(85, 115);
        target.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
        target.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
        target.setPaint(new Color(150, 150, 255, 100));
        target.setLabel("Normalbereich");
        plot.addRangeMarker(target, Layer.BACKGROUND);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setSeriesPaint(0, new Color(0.2f, 0.7f, 0.6f));
        renderer.setDrawBarOutline(false);
        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        renderer.setShadowVisible(false);
        plot.setRenderer(renderer);
        return chart;

    }

    public JPanel getPanel(){
        return panel;
    }

    public void resetData() {
        // Goes back to the empty placeholder, using whatever mode was last set.
        chartPanel.setChart(createChart(createDataset(new int[]{-1, -1, -1, -1, -1})));
        panel.revalidate();
    }

}
