/*
 * Lets the user pick a person and then one of their test sessions, and shows two profile images
 * for that session. The person list is filled once from DatabaseConnector at construction, with
 * nothing selected. Picking a person refills the session list with no session selected, so both
 * images clear. Picking a session runs it through NormCalculator.normalize and builds a
 * scaled-score profile and an index profile, which two ImagePanels scale to fit. The session's
 * test version decides which subtests and indexes go into them.
 */
package de.valmevel.wms4.gui.profile;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.NormCalculator;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.gui.report.IndexScaleProfile;
import de.valmevel.wms4.gui.report.ValuepointProfile;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the two profiles of a test session: the user picks a person and one of their sessions,
 * which is then evaluated and drawn as scaled-score profile and index profile.
 */
public class ChartManager {

	private final JPanel panel = new JPanel();
	private final JComboBox<PersonLabel> persons = new JComboBox<PersonLabel>();
	private final JComboBox<SessionLabel> sessions = new JComboBox<SessionLabel>();
	private final ImagePanel valuepointProfile = new ImagePanel();
	private final ImagePanel indexProfile = new ImagePanel();

	public ChartManager() {
		initComponents();
	}

	private void initComponents() {
		for (PersonLabel person : DatabaseConnector.getInstance().getPersonLabels()) {
			persons.addItem(person);
		}
		// Adding the first item to an empty combo box selects it, so the selection is reset here.
		// The listener is attached only afterwards, so filling the list never calls showSessions.
		persons.setSelectedIndex(-1);
		persons.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSessions();
			}
		});
		sessions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showProfiles();
			}
		});

		JLabel title = new JLabel("Profile");
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		valuepointProfile.setBorder(BorderFactory.createTitledBorder("Werteprofil"));
		indexProfile.setBorder(BorderFactory.createTitledBorder("Index-Wertprofil"));

		// The 0px width with grow weights shares the spare width 0.6 to 0.4 between the two combo
		// columns, and so between the two profiles below them. The last row takes all remaining
		// height for the images.
		FormLayout layout = new FormLayout(
				"right:pref, 4dlu, fill:0px:grow(0.6), 10dlu, right:pref, 4dlu, fill:0px:grow(0.4)",
				"p, 12dlu, p, 10dlu, fill:0px:grow");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout, panel);
		builder.setDefaultDialogBorder();
		builder.add(title, cc.xyw(1, 1, 7, "center, center"));
		builder.addLabel("Person:", cc.xy(1, 3));
		builder.add(persons, cc.xy(3, 3));
		builder.addLabel("Testsitzung:", cc.xy(5, 3));
		builder.add(sessions, cc.xy(7, 3));
		builder.add(valuepointProfile, cc.xyw(1, 5, 3));
		builder.add(indexProfile, cc.xyw(5, 5, 3));
	}

	/**
	 * Lists the sessions of the chosen person; no session is chosen yet, so the profiles clear.
	 */
	private void showSessions() {
		// Cleared first so that sessions of the previously chosen person never remain. The
		// selected person is null when none is chosen.
		sessions.removeAllItems();
		PersonLabel person = (PersonLabel) persons.getSelectedItem();
		if (person != null) {
			for (SessionLabel session : DatabaseConnector.getInstance().getTestSessionLabels(
					person.getId())) {
				sessions.addItem(session);
			}
		}
		// Adding the first session selected it, so the selection is reset. showProfiles then finds
		// no session and clears both images until the user picks one.
		sessions.setSelectedIndex(-1);
		showProfiles();
	}

	/**
	 * Evaluates the chosen session and draws its profiles, with the subtests and indexes of its
	 * test version as in the protocol.
	 */
	private void showProfiles() {
		SessionLabel label = (SessionLabel) sessions.getSelectedItem();
		if (label == null) {
			valuepointProfile.setImage(null);
			indexProfile.setImage(null);
			return;
		}
		TestSession session = NormCalculator.normalize(label.getSessionID());
		String[] scales = {"AUG", "VIG", "VAGD"};
		ValuepointProfile values;
		IndexScaleProfile indexes;
		if (session.getTestVersion() == 0) {
			String[][] tests = {
					{"LG I", "LG II", "VP I", "VP II"},
					{"MP I", "MP II", "VW I", "VW II"},
					{"RE", "SF"}
			};
			int[][] data = {
					{session.getIndexData(0), session.getIndexData(1),
						session.getIndexData(2), session.getIndexData(3)},
					{session.getIndexData(4), session.getIndexData(5),
						session.getIndexData(6), session.getIndexData(7)},
					{session.getIndexData(8), session.getIndexData(9)}
			};
			values = new ValuepointProfile(scales, tests, data, 0);
			indexes = new IndexScaleProfile(new String[] {"AUG", "VIG", "VAGD", "UWG", "VWG"},
					new int[] {session.getIndexScale(0).getIndex(), session.getIndexScale(1).getIndex(),
						session.getIndexScale(2).getIndex(), session.getIndexScale(3).getIndex(),
						session.getIndexScale(4).getIndex()});
		} else {
			// Adults II have no MP I, MP II and RE, and no VAGD index.
			String[][] tests = {
					{"LG I", "LG II", "VP I", "VP II"},
					{"VW I", "VW II"},
					{"SF"}
			};
			int[][] data = {
					{session.getIndexData(0), session.getIndexData(1),
						session.getIndexData(2), session.getIndexData(3)},
					{session.getIndexData(6), session.getIndexData(7)},
					{session.getIndexData(9)}
			};
			values = new ValuepointProfile(scales, tests, data, 1);
			indexes = new IndexScaleProfile(new String[] {"AUG", "VIG", "UWG", "VWG"},
					new int[] {session.getIndexScale(0).getIndex(), session.getIndexScale(1).getIndex(),
						session.getIndexScale(3).getIndex(), session.getIndexScale(4).getIndex()});
		}
		valuepointProfile.setImage(values.getImage());
		indexProfile.setImage(indexes.getImage());
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Paints an image as large as the panel allows, keeping its proportions, centred at the top.
	 */
	static class ImagePanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private Image image;

		/**
		 * Repaints at once, so a null image shows as an empty panel.
		 */
		void setImage(Image image) {
			this.image = image;
			repaint();
		}

		Image getImage() {
			return image;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image == null) {
				return;
			}
			int width = getWidth() - getInsets().left - getInsets().right;
			int height = getHeight() - getInsets().top - getInsets().bottom;
			// The smaller ratio makes the image fit both ways. In a 300 by 200 interior, a 600 by
			// 300 image gets min(0.5, 0.667) = 0.5 and is drawn 300 by 150.
			double scale = Math.min((double) width / image.getWidth(null),
					(double) height / image.getHeight(null));
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			int imageWidth = (int) (image.getWidth(null) * scale);
			// Only the horizontal offset centres the image; vertically it starts at the top inset,
			// so leftover height stays below it.
			g.drawImage(image, getInsets().left + (width - imageWidth) / 2, getInsets().top,
					imageWidth, (int) (image.getHeight(null) * scale), null);
		}
	}
}
