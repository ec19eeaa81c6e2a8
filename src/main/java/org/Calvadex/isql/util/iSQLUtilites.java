package org.Calvadex.isql.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The client's shared helpers: its strings (the bundle org.Calvadex.isql.util.iSQLResources),
 * key strokes, icons and the reporting of exceptions.
 */
public final class iSQLUtilites {

	private static ResourceBundle strings = ResourceBundle.getBundle("org.Calvadex.isql.util.iSQLResources");

	private iSQLUtilites() {
	}

	/**
	 * A missing key gives the key itself, so a label still shows something.
	 */
	public static String getString(String key) {
		try {
			return strings.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The string of the key with {0}, {1}, ... replaced by the arguments.
	 */
	public static String getString(String key, String[] args) {
		return MessageFormat.format(getString(key), (Object[]) args);
	}

	/**
	 * Prints the message (when given) and the exception on System.err, with its stack trace when
	 * showTrace is true.
	 */
	public static void HandleException(Throwable t, String msg, boolean showTrace) {
		if (msg != null)
			System.err.println(msg);
		System.err.println(t);
		if (showTrace)
			t.printStackTrace();
	}

	public static KeyStroke createKeyStroke(int keyCode, int modifiers) {
		return KeyStroke.getKeyStroke(keyCode, modifiers);
	}

	/**
	 * The icon org/Calvadex/isql/icons/NAME.png, or null when there is none.
	 */
	public static ImageIcon loadIconResource(String name) {
		java.net.URL url = iSQLUtilites.class.getResource("/org/Calvadex/isql/icons/" + name + ".png");
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * The icon of a toolbar button in the size ToolBar.IconSize asks for (16 or 24).
	 */
	public static ImageIcon loadToolbarIconResource(String name) {
		return loadIconResource(name + SQLConf.getInstance().getIntProperty("ToolBar.IconSize", 24));
	}
}
