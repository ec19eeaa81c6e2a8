/*
 * Four shared Edit actions serve both the Edit menu and each registered component's popup. The
 * mutable target field, changed by focus listeners, decides which component they act on.
 */
package org.Calvadex.isql.swing;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.isql.util.keyStrokeDefs;

/**
 * Cut, Copy, Paste and Select All on the text components given to addJTextComponent: they act on
 * the one that had the focus last.
 */
public class JTextComponentPopup {

	private JTextComponent target;
	private Action[] actions = {
		new EditAction("Cut", keyStrokeDefs.CTRL_X),
		new EditAction("Copy", keyStrokeDefs.CTRL_C),
		new EditAction("Paste", keyStrokeDefs.CTRL_V),
		new EditAction("Select All", null)
	};

	/**
	 * @param popup true to also offer the actions on the component's right-click menu
	 */
	public void addJTextComponent(final JTextComponent comp, boolean popup) {
		// The first registered component becomes the target, so the actions work before any
		// component has had the focus.
		if (target == null)
			target = comp;
		comp.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				target = comp;
			}
		});
		if (popup) {
			final JPopupMenu menu = new JPopupMenu();
			for (int i = 0; i < actions.length; i++)
				menu.add(actions[i]);
			comp.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger())
						menu.show(comp, e.getX(), e.getY());
				}
			});
		}
	}

	/**
	 * The Edit menu.
	 */
	public JMenu toJMenu() {
		JMenu menu = new JMenu(iSQLUtilites.getString("MENU_Edit"));
		for (int i = 0; i < actions.length; i++)
			menu.add(actions[i]);
		return menu;
	}

	private class EditAction extends AbstractAction {
		EditAction(String name, javax.swing.KeyStroke key) {
			super(name);
			// For Select All the key is null, so it has no accelerator.
			putValue(ACCELERATOR_KEY, key);
		}

		public void actionPerformed(ActionEvent e) {
			if (target == null)
				return;
			// The action is chosen by its name, which must match the constructor strings; any
			// other name selects all.
			String name = (String) getValue(NAME);
			if (name.equals("Cut"))
				target.cut();
			else if (name.equals("Copy"))
				target.copy();
			else if (name.equals("Paste"))
				target.paste();
			else
				target.selectAll();
		}
	}
}
