package org.Calvadex.isql.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the table wizard's list of driver classes by class name, with the package as its tool
 * tip.
 */
public class ClassListCellRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus)
	{
		String name = value == null ? "" : value.toString();
		super.getListCellRendererComponent(list, name, index, selected, hasFocus);
		setToolTipText(name.lastIndexOf('.') < 0 ? null : name.substring(0, name.lastIndexOf('.')));
		return this;
	}
}
