package org.Calvadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.Calvadex.isql.forms.frmiSQLMain;
import org.Calvadex.isql.iSQLViewer;
import org.Calvadex.isql.util.SQLConf;

/** Starts the client as a user does (iSQLViewer.main) and works its menus and keys. */
public class Gui {
	public final JFrame frame;
	public final frmiSQLMain main;

	Gui(JFrame frame) {
		this.frame = frame;
		this.main = (frmiSQLMain) frame.getContentPane();
	}

	/** Starts the program on the current settings. */
	public static Gui start() throws Exception {
		onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				w.dispose();
		});
		iSQLViewer.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof frmiSQLMain)
				return new Gui((JFrame) f);
		throw new AssertionError("no main window");
	}

	/** Settings with one service "NAME" on a new in-memory H2 database. */
	public static SQLConf settingsWithService(String name) throws Exception {
		SQLConf conf = H2.settings();
		conf.setStringProperty("ServerList", name);
		conf.setStringProperty("Server." + name + ".url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		conf.setStringProperty("Server." + name + ".driver", "org.h2.Driver");
		conf.setStringProperty("Server." + name + ".user", "sa");
		conf.setBooleanProperty("General.ShowSplash", false);
		return conf;
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The menu item at the path of texts, e.g. "File", "Exit". */
	public JMenuItem item(String... path) {
		Container menu = frame.getJMenuBar();
		JMenuItem found = null;
		for (String text : path) {
			found = null;
			Component[] children = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
			for (Component c : children)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found == null)
				throw new AssertionError("no menu item " + text);
			menu = found;
		}
		return found;
	}

	public void click(String... path) throws Exception {
		JMenuItem item = item(path);
		onEdt(item::doClick);
	}

	public List<String> menus() {
		List<String> names = new ArrayList<>();
		for (Component c : frame.getJMenuBar().getComponents())
			names.add(((JMenu) c).getText());
		return names;
	}

	/** Types the query and presses Ctrl+Enter in the query console. */
	public void run(String sql) throws Exception {
		javax.swing.text.JTextComponent text = main.inputConsole.getTextComponent();
		onEdt(() -> {
			text.setText(sql);
			text.dispatchEvent(key(text, KeyEvent.VK_ENTER));
		});
	}

	/** The key pressed with Ctrl, as the keyboard sends it to the component. */
	public static KeyEvent key(Component c, int code) {
		return new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED);
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs the code and gives the status System.exit was called with, or null. */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Step code) throws Exception {
		Integer[] status = new Integer[1];
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit " + s);
			}
		});
		try {
			code.run();
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** Clicks the menu item without waiting: for items that open a modal dialog. */
	public void clickLater(String... path) {
		JMenuItem item = item(path);
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The modal dialog showing now, waiting for it up to five seconds. */
	public static javax.swing.JDialog dialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).isModal() && w.isShowing())
					return (javax.swing.JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button of the text in the container and waits for what it does. */
	public static void press(Container c, String text) throws Exception {
		javax.swing.AbstractButton button = button(c, text);
		if (button == null)
			throw new AssertionError("no button " + text);
		onEdt(button::doClick);
		onEdt(() -> { });
	}

	static javax.swing.AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText()))
				return (javax.swing.AbstractButton) child;
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}

	/** Picks the file in the file chooser that shows now. */
	public static void choose(java.io.File file) throws Exception {
		javax.swing.JFileChooser chooser = find(dialog(), javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		onEdt(() -> { });
	}

	/** The rows of a key and value table, as KEY=VALUE lines. */
	public static String text(javax.swing.JTable table) {
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++)
			text.append(table.getValueAt(r, 0)).append('=').append(table.getValueAt(r, 1)).append('\n');
		return text.toString();
	}

	public void dispose() throws Exception {
		onEdt(frame::dispose);
	}
}
