/*
 * Declares shared Swing KeyStroke constants that implementing classes can use by simple name when
 * binding keys. Each stroke is created with onKeyRelease false, so it fires on the key press. Each
 * pairs a key code with the older ALT_MASK, CTRL_MASK and SHIFT_MASK modifier flags, or with no
 * modifier.
 */
package org.Calvadex.isql.util;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * <p>Description: Interface Holding Keystroke Definitions</p>
 */

public interface keyStrokeDefs
{	  // keyboard actions
	  /**
	   * Alt combinations: the letters C and R and the up and down arrows.
	   */
	  public static final KeyStroke ALT_C 		   	  = KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.ALT_MASK,false);
	  public static final KeyStroke ALT_R 			  = KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.ALT_MASK,false);
	  public static final KeyStroke ALT_UP 		   	  = KeyStroke.getKeyStroke(KeyEvent.VK_UP,KeyEvent.ALT_MASK,false);
	  public static final KeyStroke ALT_DOWN 		  = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,KeyEvent.ALT_MASK,false);
	  /**
	   * Control plus one key. CTRL_C, CTRL_V and CTRL_X use the keys of the common copy, paste and
	   * cut shortcuts, and CTRL_INSERT and SHIFT_INSERT below are the Insert-key forms of copy and
	   * paste.
	   */
	  public static final KeyStroke CTRL_U 			  = KeyStroke.getKeyStroke(KeyEvent.VK_U,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_C 			  = KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_R 			  = KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_V 			  = KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_P 			  = KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_K 			  = KeyStroke.getKeyStroke(KeyEvent.VK_K,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_S 			  = KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_O 			  = KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_X 			  = KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_UP 		  = KeyStroke.getKeyStroke(KeyEvent.VK_UP,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_DOWN 		  = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_ENTER		  = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.CTRL_MASK,false);
	  public static final KeyStroke CTRL_INSERT		  = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,KeyEvent.CTRL_MASK,false);

	  /**
	   * The masks are added rather than ORed; each is a distinct single bit, so the sum equals the
	   * bitwise OR and means Control and Shift held together.
	   */
	  public static final KeyStroke CTRL_SHIFT_P 	  = KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK,false);
	  public static final KeyStroke CTRL_SHIFT_S 	  = KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK,false);
	  public static final KeyStroke CTRL_SHIFT_UP 	  = KeyStroke.getKeyStroke(KeyEvent.VK_UP,KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK,false);
	  public static final KeyStroke CTRL_SHIFT_DOWN	  = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK,false);
	  public static final KeyStroke SHIFT_INSERT	  = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,KeyEvent.SHIFT_MASK,false);

	  /**
	   * A modifier value of 0 means the stroke matches the bare key with no modifier held.
	   */
	  public static final KeyStroke DELETE 			  = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,false);
	  public static final KeyStroke INSERT 			  = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0,false);
	  public static final KeyStroke HOME 			  = KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0,false);
	  public static final KeyStroke END 			  = KeyStroke.getKeyStroke(KeyEvent.VK_END,0,false);

	  /**
	   * Unmodified function keys F1 to F6 and F9; F7 and F8 have no constant.
	   */
	  public static final KeyStroke F1    		 	  = KeyStroke.getKeyStroke(KeyEvent.VK_F1,0,false);
      public static final KeyStroke F2 				  = KeyStroke.getKeyStroke(KeyEvent.VK_F2,0,false);
      public static final KeyStroke F3 				  = KeyStroke.getKeyStroke(KeyEvent.VK_F3,0,false);
      public static final KeyStroke F4 				  = KeyStroke.getKeyStroke(KeyEvent.VK_F4,0,false);
      public static final KeyStroke F5 				  = KeyStroke.getKeyStroke(KeyEvent.VK_F5,0,false);
      public static final KeyStroke F6 				  = KeyStroke.getKeyStroke(KeyEvent.VK_F6,0,false);
      public static final KeyStroke F9    			  = KeyStroke.getKeyStroke(KeyEvent.VK_F9,0,false);
}
