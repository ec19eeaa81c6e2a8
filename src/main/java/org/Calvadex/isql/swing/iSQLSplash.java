/*
 * Shows a borderless splash window with a logo above a progress bar, centred on the screen. The
 * bar's range is the number of action definitions, so callers report how many actions have been
 * built. Each progress update repaints the window at once, since the event thread is busy building
 * the actions.
 */
package org.Calvadex.isql.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;

import org.Calvadex.isql.swing.action.iSQLActionConstants;
import org.Calvadex.isql.util.iSQLUtilites;

public class iSQLSplash extends JWindow {

	/**
	 * Counts from 0 up to one step per entry in ISQLACTIONS; updateProgress values are meant to
	 * lie in that range.
	 */
	JProgressBar mProgressBar = new JProgressBar(0,iSQLActionConstants.ISQLACTIONS.length);
	JLabel mLogo = new JLabel(iSQLUtilites.loadIconResource("splash_logo"));

	public iSQLSplash() {
		// A failure while building the layout is swallowed, leaving an empty window that is still
		// usable as a splash.
		try {
			initUI();
		} catch (Exception e) { ; }
	}

	public void updateProgress(int value, String Text) {
		// The Text argument is not shown; only the numeric value reaches the bar, which paints its
		// own percentage string.
		mProgressBar.setValue(value);
		// The actions are built on the event thread, which can't paint the splash until they are
		// all built; so it is painted here.
		getRootPane().paintImmediately(getRootPane().getBounds());
	}

	private void initUI() throws Exception {
		setContentPane(new JPanel(new BorderLayout()));
		mProgressBar.setStringPainted(true);
		mLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		JPanel pPanel = new JPanel(new BorderLayout());
		pPanel.setBorder(BorderFactory.createEtchedBorder());
		mProgressBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.decode("#9999CC"),Color.decode("#DDDDDD")));
		pPanel.setBackground(Color.white);
		pPanel.setForeground(Color.white);
		pPanel.add(mProgressBar, BorderLayout.CENTER);
		getContentPane().add(pPanel,BorderLayout.SOUTH);
		getContentPane().add(mLogo,BorderLayout.CENTER);
		getContentPane().setBackground(Color.decode("#9999CC"));
		getContentPane().setForeground(Color.decode("#9999CC"));
		// Packing first gives the preferred size that the centring below relies on.
		pack();
		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres by half the screen minus half the window: on a 1920x1080 screen a 400x300 window
		// lands at (760,390).
		setLocation(sd.width / 2  - this.getPreferredSize().width / 2, sd.height / 2 - this.getPreferredSize().height / 2);
	}
}
