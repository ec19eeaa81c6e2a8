/*
 * Wraps an SQL query editor (a text pane in a scroll pane) with a newest-first query history and
 * an optional history toolbar docked by configuration. Queries reach the history through
 * addHistoryElement, either one at a time or from saved sets through updateHistorySet at
 * construction. The navigation actions move the currentQuery index through that list and copy the
 * chosen entry into the editor, and Ctrl+U or clear() reset it. setActionManager must run before
 * the toolbar or the run-query key binding exist. updateUI binds that key again whenever the look
 * and feel changes.
 */
package org.Calvadex.isql.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import org.Calvadex.isql.swing.action.iSQLActionConstants;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.isql.util.iSQLUtilites;

@SuppressWarnings("rawtypes")
public class iSQLCommandConsole extends JPanel implements KeyListener {


	/**
	 * Checked in keyPressed against the keystroke built from each key event, so only Ctrl+U with
	 * no other modifier clears the editor.
	 */
	static private final KeyStroke CTRL_U = iSQLUtilites.createKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);

	private SQLConf config = SQLConf.getInstance();
	private iSQLActionManager manager;

	private JTextPane sQueryField = new JTextPane();
	private JScrollPane jsp = new JScrollPane(sQueryField);

	/**
	 * Position in QueryHistory of the entry on screen; 0 is the newest, -1 none.
	 */
	private int currentQuery             = -1;
	/**
	 * Holds raw Object entries with index 0 as the newest; every entry goes in through
	 * addHistoryElement, which puts it at the front.
	 */
	private LinkedList QueryHistory = null;
	private iSQLCommandToolBar tb = null;
	/**
	 * While true, adding a query that is already stored moves it to the front instead of storing
	 * it a second time.
	 */
	private boolean discardDuplicates = true;

	public void addCaretListener(CaretListener l) {
		sQueryField.addCaretListener(l);
	}

	/**
	 * Ignores null, empty and "null" entries. A known entry moves to the front; otherwise, when
	 * the list has reached General.History.MaxSize, the oldest entry is dropped first, so with a
	 * limit of 3 and entries [c,b,a], adding d gives [d,c,b].
	 */
	public void addHistoryElement(Object obj) {
		if (obj == null)
			return;
		try {

			if (obj.toString().length() == 0 || obj.toString().trim().equalsIgnoreCase("null"))
				return;

			if (QueryHistory.contains(obj) && discardDuplicates) {
				QueryHistory.remove(obj);
				QueryHistory.addFirst(obj);
			} else {
				if (QueryHistory.size() >= config.getIntProperty("General.History.MaxSize")) {
					QueryHistory.removeLast();
					QueryHistory.addFirst(obj);
				} else
					QueryHistory.addFirst(obj);
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable size limit or removeLast on an empty list when
			// the limit is 0, drops the entry and leaves the list as it was.
			;
		}
	}

	public void setHIstoryElement(int idx) {
		String s = getHistoryElement(idx);
		if (s == null)
			sQueryField.setText("");
		else
			sQueryField.setText(s);
	}

	/**
	 * Returns null instead of throwing when idx is above the configured limit, outside the list,
	 * or when the entry is not a String.
	 */
	public String getHistoryElement(int idx) {
		try {
			if (idx <= config.getIntProperty("General.History.MaxSize"))
				return (String)QueryHistory.get(idx);
			else
				return null;
		} catch (Exception e) {
			return null;
		}

	}


	/**
	 * Cuts the list at the last "null" or, failing that, the last empty entry; with neither,
	 * subList(0,-1) throws and the catch returns the live list itself rather than a copy.
	 */
	public Collection getHistory() {
		try {
			int idx = QueryHistory.lastIndexOf("null");
			idx = idx < 0 ? QueryHistory.lastIndexOf("") : idx;
			return QueryHistory.subList(0,idx);
		} catch (Exception e) {
			return QueryHistory;
		}
	}

	public void clearHistory() {
		QueryHistory.clear();
	}

	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}

	public void removeToolBar() {
		if (tb != null)

			try {
				remove(tb);
			} catch (Exception e) { tb = null; } finally { Runtime.getRuntime().runFinalization(); }
		revalidate();
	}

	/**
	 * The configured dock string is used directly as the BorderLayout constraint, so it must be a
	 * BorderLayout name such as "North" or "East"; East and West get a vertical toolbar.
	 */
	public void addToolBar () {

		if (!config.getBooleanProperty("ToolBar.History.visible")) {
			return;
		}
		removeToolBar ();
		String s = config.getStringProperty("ToolBar.History.Dock");

		tb = new iSQLCommandToolBar(manager);
		if (s.equalsIgnoreCase("East") || s.equalsIgnoreCase("West"))
			tb.setOrientation(SwingConstants.VERTICAL);
		add(tb,s);
		revalidate();
	}

	public JTextComponent getTextComponent() {
		return sQueryField;
	}

	public String getText() {
		return sQueryField.getText();
	}

	/**
	 * Binds the run-query accelerator to action "17" in the editor's keymap, then builds the
	 * toolbar, which needs this manager for its buttons.
	 */
	public void setActionManager(iSQLActionManager manager) {
		if (manager == null)
			throw new NullPointerException();

		this.manager = manager;
		sQueryField.getKeymap().addActionForKeyStroke(iSQLActionConstants.CMD_EXECSQL_ACCEL, manager.getAction("17"));
		addToolBar();
	}

	public boolean isRequestFocusEnabled() {
		return true;
	}

	public boolean isFocusTraversable() {
		return true;
	}

	public boolean isFocusCycleRoot() {
		return true;
	}

	/**
	 * Writes at most MaxSize entries, newest first, one per line; i only counts entries actually
	 * written, so a limit of 2 over 3 entries writes 2. The caller's writer is closed afterwards.
	 */
	public void save(PrintWriter pw) throws Exception {
		int maxSize = config.getIntProperty("General.History.MaxSize");
		int i = 0;
		for (Iterator itr = QueryHistory.iterator(); itr.hasNext() && i++ < maxSize;) {
			pw.println(itr.next());
		}
		pw.flush();
		pw.close();
	}

	/**
	 * With clear set, the old entries are discarded first; each element then passes through
	 * addHistoryElement's filtering, duplicate and size rules.
	 */
	public void updateHistorySet(Collection c, boolean clear) {
		if (c == null)
			return;

		Iterator itr = c.iterator();

		if (clear)
			QueryHistory.clear();

		while (itr.hasNext()) {
			addHistoryElement(itr.next());
		}
	}

	/**
	 * Any exception, including one from loading the saved history, skips initUI and leaves the
	 * panel with no editor added.
	 */
	public iSQLCommandConsole() {
		try {
			QueryHistory = new LinkedList();
			if (config.getBooleanProperty("General.History.Autoload")) {
				// the saved set lists the newest first, and each entry added goes to the front
				java.util.List saved = config.getLastHistorySet();
				java.util.Collections.reverse(saved);
				updateHistorySet(saved,true);
			}
			initUI();
		} catch (Exception e) {;}
	}
	private synchronized void initUI() throws Exception {

		setLayout(new BorderLayout());
		sQueryField.addKeyListener(this);
		sQueryField.setCaretPosition(0);
		updateFont(config.getFontProperty("Query"));
		updateColor(config.getColorProperty("Query.Foreground",Color.black),config.getColorProperty("Query.Background",Color.white));
		add(jsp,BorderLayout.CENTER);
		setPreferredSize(new Dimension (320,100));
	}


	public void updateColor(Color fg, Color bg) {
		sQueryField.setForeground(fg);
		sQueryField.setBackground(bg );
	}

	public void updateFont(Font fnt) {
		sQueryField.setFont(fnt);
	}

	public void actionShowLastQuery() {

		try {
			currentQuery = 0;
			if (QueryHistory.getFirst() != null) {
				sQueryField.setText((String)QueryHistory.getFirst());
				sQueryField.setCaretPosition(sQueryField.getText().length());
			}
		} catch (Exception e) {;}
	}

	public void actionShowFirstQuery() {


		try {
			currentQuery = QueryHistory.size() - 1;
			if (QueryHistory.getLast() != null) {
				sQueryField.setText((String)QueryHistory.getLast());
				sQueryField.setCaretPosition(sQueryField.getText().length());
			}
		} catch (Exception e) { ; }
	}

	/**
	 * Moves toward newer entries. Stepping onto index 0 or past it falls through to
	 * actionShowLastQuery, so from -1 (nothing shown) the result is the newest entry at index 0.
	 */
	public void actionShowNextQuery() {

		currentQuery--;
		if (currentQuery < QueryHistory.size() && currentQuery > 0) {
			if (QueryHistory.get(currentQuery) != null) {
				sQueryField.setText((String)QueryHistory.get(currentQuery));
				sQueryField.setCaretPosition(sQueryField.getText().length());
			}
		} else
			actionShowLastQuery();
	}

	/**
	 * Moves toward older entries. From -1 this shows index 0; stepping past the oldest calls
	 * actionShowFirstQuery, which stays on the last index, so with 3 entries index 3 becomes 2.
	 */
	public void actionShowPreviousQuery() {

		currentQuery++;
		if (currentQuery < QueryHistory.size() && currentQuery >= 0) {
			if (QueryHistory.get(currentQuery) != null) {
				sQueryField.setText((String)QueryHistory.get(currentQuery));
				sQueryField.setCaretPosition(sQueryField.getText().length());
			}
		} else
			actionShowFirstQuery();
	}

	public void keyPressed(KeyEvent e) {
		KeyStroke ev = KeyStroke.getKeyStrokeForEvent(e);
		if (ev.equals(CTRL_U)){
			sQueryField.setText("");
			sQueryField.setCaretPosition(0);
			currentQuery = -1;}
	}

	public void clear() {
		sQueryField.setText("");
		sQueryField.setCaretPosition(0);
		currentQuery = -1;
	}

	/**
	 * Utilities.getRowStart works on the laid-out rows, so on a wrapped line the column counts
	 * from the start of the visual row.
	 */
	public int getCaretCol(int idx) throws Exception {
		return  Math.abs(Utilities.getRowStart(sQueryField, idx) - idx);
	}

	/**
	 * Counts lines of the document model, so a wrapped line still counts as one row, unlike
	 * getCaretCol.
	 */
	public int getCaretRow(int idx) throws Exception {
		return getLineOfOffset(idx);

	}

	/**
	 * Accepts offsets from 0 to the document length inclusive and returns the index of the
	 * paragraph element holding the offset.
	 */
	protected int getLineOfOffset(int offset) throws BadLocationException {
		Document doc = sQueryField.getDocument();
		if (offset < 0) {
			throw new BadLocationException("", -1);
		} else if (offset > doc.getLength()) {
			throw new BadLocationException("", doc.getLength()+1);
		} else {
			Element map = sQueryField.getDocument().getDefaultRootElement() ;
			return map.getElementIndex(offset);
		}
	}

	public void updateUI() {
		super.updateUI();
		// manager is still null when JPanel's constructor first calls updateUI, so the first
		// binding is left to setActionManager.
		if (manager != null) {
			// updateComponentTreeUI gives the text pane its new UI, and so a new keymap, after this
			// panel; the binding goes in once that is done.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					sQueryField.getKeymap().addActionForKeyStroke(iSQLActionConstants.CMD_EXECSQL_ACCEL, manager.getAction("17"));
				}
			});
		}
	};
}
