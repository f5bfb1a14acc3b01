/*
 * Stores a person with a test session through the shared DatabaseConnector, normalizes the session
 * with NormCalculator and checks the report built from it, once as a PDF and once in the
 * ReportViewer window. pdfText has ReportGenerator write the PDF into a temporary file and reads
 * its text back page by page. The tests also share the user preferences node of the WMS4 package,
 * where one test switches the main analysis off. find walks a Swing component tree to reach the
 * editor pane and toolbar button of the viewer.
 */
package de.valmevel.wms4.gui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.computation.DataStore;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.NormCalculator;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.MainCallback;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The protocol as PDF and in the window, from a stored and evaluated session.
 */
public class ReportTest {

	/**
	 * Each test gets a fresh folder that JUnit deletes afterwards, so the PDF files of different
	 * runs never collide.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Stores a person "Jörg0/1 Prüfer" with a session of the version; returns the session id. */
	public static long storeSession(int version) {
		DataStore store = DatabaseConnector.getInstance();
		Person person = new Person();
		person.setFirstName("J\u00f6rg" + version);
		person.setLastName("Pr\u00fcfer");
		// The birth year depends on the version: version 0 gets 1970 and any other version 1935.
		person.setBirthDay(new int[] {version == 0 ? 1970 : 1935, 3, 7});
		person.setDegree(2);
		long personid = store.insertPerson(person);
		TestSession session = new TestSession();
		session.setTestVersion(version);
		session.setTestDay(new int[] {2010, 5, 1});
		// The raw values for items 0 to 9 cycle through 5, 6, 7, 8, 5, 6, 7, 8, 5, 6, so item 0
		// holds 5.
		for (int k = 0; k < 10; k++) session.setRawData(k, 5 + k % 4);
		return store.insertTestSession(personid, session);
	}

	/**
	 * Normalizes the stored session again and looks up its person by the id the session carries,
	 * so the PDF is built from data read back from the store.
	 */
	private String pdfText(long sessionid) throws Exception {
		TestSession session = NormCalculator.normalize(sessionid);
		Person person = DatabaseConnector.getInstance().getPerson(session.getPersonID());
		File file = tmp.newFile();
		// The result is not kept because the constructor writes the PDF to the given file.
		new ReportGenerator(person, session, file);
		PdfReader reader = new PdfReader(file.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to and including the page count.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(i));
		return text.toString();
	}

	@Test
	public void pdfOfEachVersionHoldsNameAndIndex() throws Exception {
		for (int version = 0; version < 2; version++) {
			long id = storeSession(version);
			// A separate normalization gives the index of the first scale, which the PDF text must
			// quote.
			int index = NormCalculator.normalize(id).getIndexScale(0).getIndex();
			assertTrue(index > 0);
			String text = pdfText(id);
			assertTrue(text.contains("Name der Testperson: J\u00f6rg" + version + " Pr\u00fcfer"));
			assertTrue(text.contains("einen Indexwert von " + index));
		}
	}

	@Test
	public void otherPartsWrittenWithoutMainAnalysis() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
		// Switches the main analysis off in the program's preferences node; the finally block
		// removes the key so later tests see the default again.
		prefs.putBoolean("analysis1", false);
		try {
			String text = pdfText(storeSession(0));
			assertFalse(text.contains("Name der Testperson"));
			assertTrue(text.contains("Prozesswerte"));
			assertTrue(text.contains("Kurzreport"));
		} finally {
			prefs.remove("analysis1");
		}
	}

	@Test
	public void windowShowsResultsAndLeadsToDataEntry() throws Exception {
		long id = storeSession(0);
		TestSession session = NormCalculator.normalize(id);
		List<Object> called = new ArrayList<Object>();
		// The proxy records each call as the method name followed by its first argument, e.g.
		// "administrateSession" plus id 7 gives "administrateSession7".
		MainCallback callback = (MainCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MainCallback.class}, (p, m, a) -> called.add(m.getName() + a[0]));
		ReportViewer viewer = new ReportViewer(id, callback);

		Document doc = find(viewer.getPanel(), JEditorPane.class).getDocument();
		String text = doc.getText(0, doc.getLength());
		assertTrue(text.contains("J\u00f6rg0 Pr\u00fcfer"));
		assertTrue(text.contains("IQ-Wert von " + session.getIndexScale(0).getIndex()));
		// Item 0 was stored with raw value 5, so the window lists the scale name, then 5, then the
		// normalized value of item 0.
		assertTrue(text.contains("Logisches Ged\u00e4chtnis I\n5\n" + session.getIndexData(0)));
		// The first button found in the toolbar is expected to hand the session id to the
		// callback.
		find(viewer.getToolBar(), JButton.class).doClick();
		assertEquals("administrateSession" + id, called.get(0));
	}

	/**
	 * Searches depth first, checking the component itself before its children, and returns the
	 * first match or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}
}
