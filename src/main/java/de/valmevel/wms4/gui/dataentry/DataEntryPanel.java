package de.valmevel.wms4.gui.dataentry;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.NormCalculator;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.MainCallback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Main data-entry view for one subject. It holds tabs for raw values, screening, observations and
 * the two result charts.
 */
public class DataEntryPanel extends JPanel {

    private static final long serialVersionUID = 4189867325047557442L;

    /**
     * The tabbed pane holding the data-entry components.
     */
    private final JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * The component for entering subtest data.
     */
    private final SubtestData subtestData;

    /**
     * The component for behavioral observations.
     */
    private final BehavioralObservation behavioralObservation;

    /**
     * The component for Cognitive Screening.
     */
    private final CognitiveScreening screening;

    /**
     * The component for index scale data.
     */
    private final IndexChart indexChart = new IndexChart();

    /**
     * The component for detailed scale data.
     */
    private final ScaleChart scaleChart = new ScaleChart();

    /**
     * The button panel.
     */
    private final JButton[] button = new JButton[4];

    /**
     * Descriptive labels for the buttons.
     */
    private static final String[] BUTTON_LABELS = { "Personenverwaltung", "Zurücksetzen", "Auswerten", "Protokoll" };

    /**
     * The session id for this panel.
     */
    private long sessionid = -1;

    /**
     * The callback interface for mediating between the main tasks.
     */
    MainCallback callback;

    /**
     * The id of the current subject.
     */
    private long personid = -1;

    /**
     * Instantiates a data-entry panel for a given subject.
     * 
     * @param callback the callback interface for mediating between the main tasks
     * @param personid the id of the current subject
     */
    public DataEntryPanel(MainCallback callback, long personid) {

        this.personid = personid;
        this.callback = callback;
        // Must run before init, which adds the buttons created here to the button bar.
        initButtonPanel();
        subtestData = new SubtestData(personid);
        behavioralObservation = new BehavioralObservation();
        screening = new CognitiveScreening();
        init();

    }

    /**
     * Instantiates a data-entry panel for a test-session with a given id.
     * 
     * @param callback the callback interface for mediating between the main tasks
     * @param personid the id of the current subject
     * @param sessionid the id of a test session (&gt; -1 if an existing sessions is loaded)
     */
    public DataEntryPanel(MainCallback callback, long personid, long sessionid) {

        this.personid = personid;
        this.callback = callback;
        this.sessionid = sessionid;
        initButtonPanel();

        TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);
        subtestData = new SubtestData(session);
        behavioralObservation = new BehavioralObservation(session);
        screening = new CognitiveScreening(session);
        init();

        tabbedPane.setEnabledAt(2, true);
        tabbedPane.setEnabledAt(3, true);

        /* Calculate */

        try {

            // An exception anywhere in this block leaves the charts unfilled and is reported. The
            // constructor still completes.
            NormCalculator.normalize(session);

            indexChart.setValues(session.getIndexData(), session.getTestVersion());

            int[] scales = new int[session.getIndexScale().length];

            for (int i = 0; i < scales.length; i++)
                scales[i] = session.getIndexScale(i).getIndex();

            scaleChart.setValues(scales, session.getTestVersion());

            // Read after normalize has run on the session.
            screening.setInterpretation(session.getScreeningInterpretation());

        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(tabbedPane, "Bei der Auswertung ist ein Fehler aufgetreten.\n\nFehlermeldung:\n" + e.getMessage(),
                    "Fehler", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Initializes components.
     */
    private void init() {

        setName("dataentry");

        tabbedPane.addTab("Rohwerte", subtestData.getPanel());
        tabbedPane.addTab("Kognitives Kurzscreening", screening.getPanel());
        tabbedPane.addTab("Verhaltensbeobachtungen", behavioralObservation.getPanel());
        tabbedPane.addTab("Skalenwerte", indexChart.getPanel());
        tabbedPane.addTab("Indexwerte", scaleChart.getPanel());

        // The chart tabs stay disabled until the session has an id, meaning it has been stored.
        if (sessionid == -1) {
            tabbedPane.setEnabledAt(3, false);
            tabbedPane.setEnabledAt(4, false);
        }

        else {
            tabbedPane.setEnabledAt(3, true);
            tabbedPane.setEnabledAt(4, true);
        }

        FormLayout layout = new FormLayout("center:pref:grow", "pref:grow, 7dlu, center:pref, 8dlu");

        CellConstraints cc = new CellConstraints();

        setLayout(layout);

        add(tabbedPane, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));

        ButtonBarBuilder builder = new ButtonBarBuilder();

        // Button order follows BUTTON_LABELS and the listener indices in initButtonPanel.
        builder.addGriddedButtons(button);

        add(builder.getPanel(), cc.xy(1, 3));

    }

    /**
     * Initializes the button panel.
     */
    private void initButtonPanel() {

        ActionListener[] actionListener = new ActionListener[4];

        // "Yes" leaves only if storing succeeds, "No" leaves without saving, and closing the
        // dialog stays on the panel.
        actionListener[0] = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                int choice = JOptionPane.showConfirmDialog(tabbedPane, "Sollen die Eingaben gespeichert werden?",
                        "Speichern?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (choice == JOptionPane.YES_OPTION) {
                    TestSession session = storeData();
                    // A null result means the raw-value input was rejected or could not be stored,
                    // so the Rohwerte tab is shown again.
                    if (session == null) {
                        JOptionPane.showMessageDialog(tabbedPane, "Bitte überprüfen Sie die Eingaben.", "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                        tabbedPane.setSelectedIndex(0);
                        return;
                    }

                    callback.administratePerson(personid);
                }
                else if (choice == JOptionPane.NO_OPTION) {
                    callback.administratePerson(personid);
                }
            }
        };

        // Clears the raw values and the observations. The screening fields keep their contents.
        actionListener[1] = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                tabbedPane.setSelectedIndex(0);

                subtestData.reset();
                behavioralObservation.resetData();

                if (sessionid == -1) {
                    tabbedPane.setEnabledAt(3, false);
                    tabbedPane.setEnabledAt(4, false);
                }

                else {
                    tabbedPane.setEnabledAt(3, true);
                    tabbedPane.setEnabledAt(4, true);
                }
            }
        };

        actionListener[2] = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Storing first gives a new session its id, which is needed before the chart tabs
                // can be enabled.
                TestSession session = storeData();
                if (session == null) {
                    JOptionPane.showMessageDialog(tabbedPane, "Bitte überprüfen Sie die Eingaben.", "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    tabbedPane.setSelectedIndex(0);
                    return;
                }

                tabbedPane.setEnabledAt(3, true);
                tabbedPane.setEnabledAt(4, true);

                NormCalculator.normalize(session);

                indexChart.setValues(session.getIndexData(), session.getTestVersion());

                screening.setInterpretation(session.getScreeningInterpretation());

                int[] scales = new int[session.getIndexScale().length];

                for (int i = 0; i < scales.length; i++)
                    scales[i] = session.getIndexScale(i).getIndex();

                scaleChart.setValues(scales, session.getTestVersion());

                // Switches to Skalenwerte only from the Rohwerte or Verhaltensbeobachtungen tab.
                // From any other tab the selection stays.
                if (tabbedPane.getSelectedIndex() == 0 || tabbedPane.getSelectedIndex() == 2)
                    tabbedPane.setSelectedIndex(3);

            }
        };

        actionListener[3] = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // storeData runs before the id check, so a new session is inserted and receives
                // its id first.
                TestSession session = storeData();

                if (DataEntryPanel.this.sessionid >= 0 && session != null) {
                    if (sessionid > -1)
                        callback.displayProtocol(sessionid);
                }

                else {
                    JOptionPane.showMessageDialog(tabbedPane, "Bitte überprüfen Sie die Eingaben.", "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    tabbedPane.setSelectedIndex(0);
                }

            }

        };

        for (int i = 0; i < button.length; i++) {
            button[i] = new JButton(BUTTON_LABELS[i]);
            button[i].addActionListener(actionListener[i]);
        }

    }

    /**
     * Takes the data entered in this panel and stores them in the database under the id of the current
     * session.
     * 
     * @return A TestSession reflecting the data of this data-entry panel, or null if the input is
     *         invalid or could not be stored
     */
    private TestSession storeData() {

        // A null result means invalid raw input, and nothing is written.
        TestSession session = subtestData.getData();

        if (session == null)
            return session;

        session.setPersonID(personid);
        session.setCCData(screening.getValues());
        session.setCognitiveScreeeningValue(screening.getCognitiveScreeningValue());
        session.setComments(behavioralObservation.getComments());

        String log = "";

        // The first store inserts and keeps the returned id, and later stores update that session.
        // If the insert fails, sessionid stays -1, so the next store tries to insert again.
        if (sessionid == -1) {
            sessionid = DatabaseConnector.getInstance().insertTestSession(personid, session);

            if (sessionid == -1)
                log = "Die Testergebnisse konnten nicht in der Datenbank abgelegt werden.";
        }

        else {
            session.setTestSessionID(sessionid);
            log = DatabaseConnector.getInstance().updateTestSession(session);
        }

        // An empty log means success. Otherwise it holds the error text, either from the update or
        // set above when the insert failed.
        if (log.length() > 0) {
            JOptionPane.showMessageDialog(tabbedPane,
                    "Beim Speichern der Daten ist ein Fehler aufgetreten.\n\n" + "Fehlermeldung:\n" + log,
                    "Speichern fehlgeschlagen", JOptionPane.INFORMATION_MESSAGE);
            // A failed write gives null like invalid input, so callers keep the panel and its input.
            return null;
        }

        return session;
    }

    /**
     * Activates or deactivates the control buttons.
     * 
     * @param active <code>true</code> if the buttons should be active
     */
    public void activateButtons(boolean active) {
        // Index 2 is Auswerten and index 3 is Protokoll.
        button[2].setEnabled(active);
        button[3].setEnabled(active);
        // An invalid tab index makes setEnabledAt throw, and that exception is printed here.
        try {
            if (active) {
                tabbedPane.setEnabledAt(3, true);
                tabbedPane.setEnabledAt(4, true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
