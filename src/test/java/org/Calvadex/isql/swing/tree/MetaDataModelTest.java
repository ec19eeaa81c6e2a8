/*
 * Builds the metadata tree over an H2 schema with two tables, a foreign key and a grant, then
 * drives it by hand with expansion and selection events instead of through a live JTree. A node's
 * children are loaded only when treeExpanded is called on it, so each level is expanded before its
 * children are searched. The selection callback clears its list on every call and then records
 * column 3 of the result set it receives, so the list always shows only the latest selection.
 */
package org.Calvadex.isql.swing.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.Calvadex.H2;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.junit.jupiter.api.Test;

class MetaDataModelTest {

	@Test
	void treeLoadsOnExpansionAndHandsRowsOnSelection() throws Exception {
		DatabaseConnection dbc = H2.connect("meta");
		dbc.executeUpdate("CREATE TABLE owner (id INT PRIMARY KEY)");
		dbc.executeUpdate("CREATE TABLE pet (id INT PRIMARY KEY, owner INT REFERENCES owner(id))");
		dbc.executeUpdate("GRANT SELECT ON pet TO PUBLIC");
		List<String> selected = new ArrayList<>();
		// The callback returns null, and a null result set leaves the recorded list empty.
		MetaDataModel model = new MetaDataModel(dbc.getDatabaseInformation(), rs -> {
			selected.clear();
			if (rs != null)
				selected.addAll(DatabaseConnection.getSingleColumn(rs, 3));
			return null;
		}, new JPanel());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		// The root is labelled with the connection URL.
		assertTrue(root.toString().startsWith("jdbc:h2:mem:meta"));
		DefaultMutableTreeNode tables = null;
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).toString().equals("BASE TABLE"))
				tables = (DefaultMutableTreeNode) root.getChildAt(i);
		assertNotNull(tables);
		// "General Info." is the seventh child from the end of the root.
		assertEquals("General Info.", root.getChildAt(root.getChildCount() - 7).toString());

		model.treeExpanded(new TreeExpansionEvent(this, new TreePath(tables.getPath())));
		DefaultMutableTreeNode pet = null;
		for (int i = 0; i < tables.getChildCount(); i++)
			if (tables.getChildAt(i).toString().equals("PET"))
				pet = (DefaultMutableTreeNode) tables.getChildAt(i);
		assertNotNull(pet);
		model.treeExpanded(new TreeExpansionEvent(this, new TreePath(pet.getPath())));
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < pet.getChildCount(); i++)
			groups.add(pet.getChildAt(i).toString());
		assertTrue(groups.containsAll(List.of("Column(s)", "Primary Key(s)", "Imported Key(s)", "Indicies", "Table Privilege(s)")), groups.toString());
		// Selecting the privilege group passes the table privileges, whose column 3 (TABLE_NAME in
		// JDBC) names PET once for the single grant.
		model.valueChanged(new TreeSelectionEvent(this, new TreePath(((DefaultMutableTreeNode) pet.getChildAt(groups.indexOf("Table Privilege(s)"))).getPath()), true, null, null));
		assertEquals(List.of("PET"), selected);

		// The columns group is the first child of the table node, and expanding it lists the two
		// columns, id and owner.
		DefaultMutableTreeNode columns = (DefaultMutableTreeNode) pet.getChildAt(0);
		model.treeExpanded(new TreeExpansionEvent(this, new TreePath(columns.getPath())));
		assertEquals(2, columns.getChildCount());
		// Selecting the columns group yields one row per column, and each row names PET.
		model.valueChanged(new TreeSelectionEvent(this, new TreePath(columns.getPath()), true, null, null));
		assertEquals(List.of("PET", "PET"), selected);
		// Selecting the table node itself yields a single row for PET.
		model.valueChanged(new TreeSelectionEvent(this, new TreePath(pet.getPath()), true, null, null));
		assertEquals(List.of("PET"), selected);
	}
}
