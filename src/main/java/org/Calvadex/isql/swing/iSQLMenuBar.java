/*
 * Builds the main menu bar (File, Edit, Service, View, Tool, Help) from the action manager's
 * actions. configureMenu runs the create methods, which keep references to the service menu and
 * three result-set items. The toggle methods later swap actions on those kept items, and
 * refreshServiceMenu rebuilds the service list. Service entries are actions whose Default value
 * becomes the item's text and action command.
 */
package org.Calvadex.isql.swing;

import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.Calvadex.isql.swing.action.JCheckBoxAction;
import org.Calvadex.isql.swing.action.iSQLAction;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.lib.swing.UIMenuBar;

public class iSQLMenuBar extends UIMenuBar {

	private JMenu mServiceMenu;
	private JMenuItem jmiRowColDeleteAction;
	private JMenuItem jmiResultToggleAction;
	private JMenuItem jmiLockAction;
	/**
	 * Created once in configureMenu and reused if that runs again; setTextComponent needs it to
	 * exist.
	 */
	private JTextComponentPopup editmenu;

	public iSQLMenuBar(iSQLActionManager manager) {
		super(manager);
	}

	/**
	 * Needs createViewMenu to have run, since the item it updates is created there; a null action
	 * leaves the current one in place.
	 */
	public synchronized void toggleDeleteColumnRowAction(Action action) {
		if (action == null)
			return;
		jmiRowColDeleteAction.setAction(action);
		configureMenuItem(jmiRowColDeleteAction,action);
	}

	public synchronized void toggleLockAction(Action action) {
		if (action == null)
			return;
		jmiLockAction.setAction(action);
		configureMenuItem(jmiLockAction,action);
	}

	public synchronized void toggleResultSetViewAction(Action action) {
		if (action == null)
			return;
		jmiResultToggleAction.setAction(action);
		configureMenuItem(jmiResultToggleAction,action);
	}

	@Override
	protected synchronized void configureMenu() {
		add(createFileMenu(iSQLUtilites.getString("MENU_File"),'0'));
		// edit menu
		if (editmenu == null)
			editmenu = new JTextComponentPopup();
		// Order of add calls fixes the left-to-right order of the menus.
		add(editmenu.toJMenu());
		add(createServiceMenu(iSQLUtilites.getString("MENU_Service"),'0'));
		add(createViewMenu(iSQLUtilites.getString("MENU_View"),'0'));
		add(createToolMenu(iSQLUtilites.getString("MENU_Tool"),'0'));
		JMenu t = createMenu(iSQLUtilites.getString("MENU_Help"),'0');
		addMenuItem(t,manager.getAction("29"));
		addMenuItem(t,manager.getAction("37"));
		add(t);
		
	}

	public void setTextComponent(JTextComponent comp) {
		editmenu.addJTextComponent(comp, false);
	}
	
	
	private JMenu createViewMenu(String name, char mnemonic) {
		JMenu vMenu = createMenu(name,mnemonic);
		JMenu tbMenu = new JMenu(iSQLUtilites.getString("MENU_Toolbars"));
		JMenu HistoryMenu   = createMenu(iSQLUtilites.getString("MENU_Goto") ,'0');
		JMenu ResultSetMenu   = createMenu(iSQLUtilites.getString("MENU_Resultset") ,'0');
		addMenuItem(HistoryMenu,manager.getAction("19"));
		addMenuItem(HistoryMenu,manager.getAction("20"));
		HistoryMenu.addSeparator();
		addMenuItem(HistoryMenu,manager.getAction("21"));
		addMenuItem(HistoryMenu,manager.getAction("22"));
		// The second argument is the identifier each check box action is built with, one per
		// toolbar; the initial check state comes from the matching ToolBar.*.visible setting.
		JCheckBoxAction fjca = new JCheckBoxAction(iSQLUtilites.getString("File_Toolbar"),"0"); // file toolbar
		JCheckBoxAction hjca = new JCheckBoxAction(iSQLUtilites.getString("History_Toolbar"),"1"); // history toolbar
		JCheckBoxAction rjca = new JCheckBoxAction(iSQLUtilites.getString("Resultset_Toolbar"),"2"); // result set toolbar
		addCheckBoxMenuItem(tbMenu,fjca,SQLConf.getInstance().getBooleanProperty("ToolBar.File.visible"));
		addCheckBoxMenuItem(tbMenu,hjca,SQLConf.getInstance().getBooleanProperty("ToolBar.History.visible"));
		addCheckBoxMenuItem(tbMenu,rjca,SQLConf.getInstance().getBooleanProperty("ToolBar.ResultSet.visible"));
		vMenu.add(tbMenu);
		vMenu.addSeparator();
		vMenu.add(ResultSetMenu);
		vMenu.addSeparator();
		vMenu.add(HistoryMenu);
		addMenuItem(vMenu, manager.getAction("18"));
		addMenuItem(vMenu, manager.getAction("8"));
		addMenuItem(vMenu, manager.getAction("30"));
		// Kept in fields so the toggle methods can replace these items' actions later without
		// rebuilding the menu.
		jmiRowColDeleteAction = new JMenuItem(manager.getAction("24"));
		configureMenuItem(jmiRowColDeleteAction, manager.getAction("24"));
		ResultSetMenu.add(jmiRowColDeleteAction);
		jmiResultToggleAction = new JMenuItem(manager.getAction("33"));
		configureMenuItem(jmiResultToggleAction, manager.getAction("33"));
		ResultSetMenu.add(jmiResultToggleAction);
		jmiLockAction = new JMenuItem(manager.getAction("35"));
		configureMenuItem(jmiLockAction, manager.getAction("35"));
		ResultSetMenu.add(jmiLockAction);
		addMenuItem(ResultSetMenu, manager.getAction("34"));
		return vMenu;
	}

	private JMenu createFileMenu(String name, char mnemonic) {

		JMenu menu = createMenu(name,mnemonic);
		JMenu tImpMenu = createMenu(iSQLUtilites.getString("MENU_Import")  ,'0');
		JMenu tExpMenu = createMenu(iSQLUtilites.getString("MENU_Export"),'0');

		addMenuItem(menu,manager.getAction("0"));
		addMenuItem(menu,manager.getAction("1"));
		addMenuItem(menu,manager.getAction("39"));
		menu.addSeparator();
		addMenuItem(menu,manager.getAction("2"));
		addMenuItem(menu,manager.getAction("6"));
		menu.addSeparator();
		menu.add(tImpMenu);
		addMenuItem(tImpMenu,manager.getAction("11"));
		addMenuItem(tImpMenu,manager.getAction("7"));
		menu.add(tExpMenu);
		addMenuItem(tExpMenu,manager.getAction("12"));
		menu.addSeparator();
		addMenuItem(menu,manager.getAction("9"));
		return menu;
	}

	private JMenu createToolMenu(String name, char mnemonic) {

		JMenu menu = createMenu(name,mnemonic);
		JMenu tSubMenu = new JMenu(iSQLUtilites.getString("Transaction"));
		addMenuItem(menu,manager.getAction("3"));
		addMenuItem(menu,manager.getAction("4"));
		addMenuItem(menu,manager.getAction("5"));
		addMenuItem(menu,manager.getAction("27"));
		menu.addSeparator();
		menu.add(tSubMenu);
		addMenuItem(tSubMenu,manager.getAction("14"));
		addMenuItem(tSubMenu,manager.getAction("16"));
		addMenuItem(tSubMenu,manager.getAction("15"));
		return menu;
	}

	/**
	 * Rebuilds the menu created in createServiceMenu, so it needs configureMenu to have run first.
	 */
	public void refreshServiceMenu(Object[] services) {
		setServices(services, mServiceMenu);
	}

	/**
	 * Clears the menu, adds one item per service using its toString, then a separator and action
	 * "31" at the bottom. When no menu is given, the items go into a new menu that is not attached
	 * anywhere.
	 */
	protected void setServices(Object[] objs, JMenu menu) {
		if (menu == null) {
			menu = new JMenu();
		}
		menu.removeAll();
		for ( int i=0; i < objs.length; i++) {
			addMenuService(menu,objs[i].toString());
		}
		menu.addSeparator();
		addMenuItem(menu, manager.getAction("31"));
	}

	/**
	 * Builds a fresh action per service with command "23" and the service string under Default;
	 * configureMenuItem then shows that string instead of the generic name.
	 */
	public void addMenuService(JMenu menu, String Service) {
		iSQLAction action = new iSQLAction("SERVICE");
		action.putValue(Action.NAME, "iSQL-Service");
			action.putValue("Default", Service);
			action.putValue(Action.ACTION_COMMAND_KEY,"23");

		// only the first ten entries get a Ctrl+digit shortcut
		if (menu.getMenuComponentCount() >= 0 && menu.getMenuComponentCount() <= 9) {
			// The current item count picks the digit: with two items already present,
			// forDigit(2,10) gives '2', whose char code equals VK_2, so the new entry gets Ctrl+2.
			char code = Character.forDigit(menu.getMenuComponentCount(),10);
			KeyStroke ks = KeyStroke.getKeyStroke(code,InputEvent.CTRL_MASK,false);
			action.putValue(Action.ACCELERATOR_KEY, ks);
		}

		addMenuItem(menu,action);
	}

	private JMenu createServiceMenu(String name, char mnemonic) {
		mServiceMenu =  this.createMenu(name, mnemonic);
		setServices(SQLConf.getInstance().getServerList(),mServiceMenu);
		return mServiceMenu;
	}

	/**
	 * Each step has its own try, so a missing Default value or icon only skips that step. For
	 * iSQLActions, the text and command come from Default, overriding what the base class set.
	 */
	protected void configureMenuItem(JMenuItem menuItem, Action action) {
		super.configureMenuItem(menuItem, action);
		if (action instanceof iSQLAction) { 
			iSQLAction act = (iSQLAction)action;
			try {
				menuItem.setActionCommand((String)act.getValue("Default"));
			} catch (Exception e) { ; }
			try {
				menuItem.setText((String)act.getValue("Default"));
			} catch (Exception e) { ; }
			try {
				String s = (String)action.getValue("ICON_NAME");
				menuItem.setIcon(manager.getSmallIcon(s, "png"));
			} catch (Exception e) { ; }
		}
	}
}
