package org.Calvadex.isql.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.Calvadex.isql.iSQLViewer;

/**
 * Renders the table wizard's data-set tree: the root, databases, tables, then columns and
 * properties, each with the icon of its level.
 */
public class DataSetCellRenderer extends DefaultTreeCellRenderer
{
	private static final String[] ICONS = {"J2EEApplication16", "Jar16", "EnterpriseJavaBean16", "Bean16", "Applet16"};

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof DefaultMutableTreeNode)
			setIcon(iSQLViewer.loadIconResource(ICONS[Math.min(((DefaultMutableTreeNode) value).getLevel(), ICONS.length - 1)]));
		return this;
	}
}
