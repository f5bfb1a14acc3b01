/*
 * Shows a titled Swing panel holding a vertical bar chart of per-subtest values, one category per
 * subtest picked for the current mode. The subtest order for the chart comes from
 * TestLabel.SUBTEST_SELECTION. indexValues is read by subtest number, and a missing or negative
 * value keeps its category but draws no bar. setValues swaps in new values and a new mode. Both
 * setValues and resetData build a fresh dataset and chart and put it into the existing ChartPanel.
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

public class IndexChart {

    /**
     * Indexed by subtest number, not by position in the selection; -1 marks a subtest with no
     * value.
     */
    private int[] indexValues;
    private final JPanel panel = new JPanel();
    private ChartPanel chartPanel;
    /**
     * Row of TestLabel.SUBTEST_SELECTION to chart; the no-argument constructor leaves it at 0.
     */
    private int mode = 0;

    public IndexChart(int[] indexValues, int mode) {
        this.indexValues = indexValues;
        this.mode = mode;
        initComponents();
    }

    /**
     * With an empty array, every lookup in createDataset falls into the catch, so each selected
     * subtest shows as an empty category.
     */
    public IndexChart() {
        indexValues = new int[]{};
        initComponents();
    }

    private void initComponents() {
        JLabel title = new JLabel("Wertpunkte");
        title.setFont(new Font("Dialog", Font.BOLD, 28));
        title.setPreferredSize(new Dimension(300, 60));
        title.setHorizontalAlignment(JLabel.CENTER);

        // One stretching column; the rows are the title, a 12-dialog-unit gap, and the chart,
        // which takes the remaining height.
        FormLayout layout = new FormLayout("pref:grow", "p, 12dlu, p:grow");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout, panel);
        builder.setDefaultDialogBorder();

        builder.add(title, cc.xy(1, 1, "center, center"));

        chartPanel = new ChartPanel(createChart(createDataset()));
        // Above these sizes ChartPanel draws at the maximum and scales the image, so large windows
        // render at full resolution up to 1680 by 1050.
        chartPanel.setMaximumDrawHeight(1050);
        chartPanel.setMaximumDrawWidth(1680);
        builder.add(chartPanel, cc.xy(1, 3, "fill, fill"));
    }

    private CategoryDataset createDataset() {
        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // the subtest selection of a mode ends with an index of 10 or more
        for (int index, nr = 0;
             (index = TestLabel.SUBTEST_SELECTION[mode][nr]) < 10;
             nr++)
            try{
                // A negative entry is stored as null, so its subtest still gets a slot on the axis
                // but no bar.
                if(indexValues[index]>-1)
                    dataset.addValue(indexValues[index], "", TestLabel.SUBTEST_SHORT[index]);
                else
                    dataset.addValue(null, "", TestLabel.SUBTEST_SHORT[index]);
            }catch (ArrayIndexOutOfBoundsException e){
                // An array shorter than the subtest number also yields an empty slot; for example,
                // subtest 7 with a five-element array lands here.
                dataset.addValue(null, "", TestLabel.SUBTEST_SHORT[index]);
            }
        return dataset;
    }

    public void setValues(int[] indexValues, int mode) {
        this.indexValues = indexValues;
        this.mode = mode;
        // createDataset reads both fields, so they must be assigned before the chart is rebuilt.
        chartPanel.setChart(createChart(createDataset()));
        panel.revalidate();
    }

    private JFreeChart createChart(final CategoryDataset dataset) {
        // Static setting read when the renderer is created inside createBarChart, so it must run
        // first; it gives flat bars without gradients.
        BarRenderer.setDefaultBarPainter(new StandardBarPainter());
        final JFreeChart chart = ChartFactory.createBarChart(
                "",       // chart title
                "Untertest",               // domain axis label
                "Wertpunkte",                  // range axis label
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
        // A fixed 0 to 19 scale keeps charts comparable between cases instead of fitting each one
        // to its own data.
        rangeAxis.setRange(0, 19);
        // Shades the band from 8 to 12 behind the bars.
        IntervalMarker target = new IntervalMarker(8, 12);
        target.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
        target.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
        target.setPaint(new Color(150, 150, 255, 100));
        target.setLabel("Normalbereich");
        plot.addRangeMarker(target, Layer.BACKGROUND);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setSeriesPaint(0, new Color(0.2f, 0.6f, 0.7f));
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
        // Rebuilds from the values and mode already stored; it does not clear them.
        chartPanel.setChart(createChart(createDataset()));
        panel.revalidate();
    }

}
