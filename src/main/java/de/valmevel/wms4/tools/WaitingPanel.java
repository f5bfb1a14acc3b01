package de.valmevel.wms4.tools;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel shown while the program is busy: a text above a progress bar.
 */
public class WaitingPanel extends JPanel {

	private static final long serialVersionUID = -6207461436283870934L;

	/**
	 * @param indeterminate true if the progress bar shows activity instead of progress
	 * @param text the text shown above the progress bar
	 */
	public WaitingPanel(boolean indeterminate, String text) {
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(indeterminate);

		FormLayout layout = new FormLayout("3dlu, 200px:grow, 3dlu", "3dlu, pref, 3dlu, pref, 3dlu");
		CellConstraints cc = new CellConstraints();
		PanelBuilder pb = new PanelBuilder(layout, this);
		pb.addLabel(text, cc.xy(2, 2, "center, center"));
		pb.add(progressBar, cc.xy(2, 4, "fill, center"));
	}
}
