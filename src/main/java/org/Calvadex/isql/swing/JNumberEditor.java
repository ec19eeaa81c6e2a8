/*
 * A text field for whole numbers that also works as a combo box editor: each insert is allowed
 * only if the text it would produce is digits with an optional leading minus.
 */
package org.Calvadex.isql.swing;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes whole numbers only; it also serves as a combo box's editor.
 */
public class JNumberEditor extends JTextField implements ComboBoxEditor
{
	public JNumberEditor()
	{
		this(0L, 4);
	}

	public JNumberEditor(long value, int columns)
	{
		super(columns);
		setDocument(new PlainDocument()
		{
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
			{
				String result = getText(0, getLength());
				// The whole resulting text is checked. For example, typing "5" at offset 0 of "-3"
				// gives "5-3", which fails and is dropped silently; "" and "-" pass.
				result = result.substring(0, offset) + text + result.substring(offset);
				if (result.matches("-?[0-9]*"))
					super.insertString(offset, text, attributes);
			}
		});
		setValue(value);
	}

	/**
	 * The number typed, 0 when there is none.
	 */
	public long getValue()
	{
		try
		{
			return Long.parseLong(getText());
		}
		catch (NumberFormatException e)
		{
			// "", "-" or a number beyond the range of long all give 0.
			return 0L;
		}
	}

	public void setValue(long value)
	{
		setText(Long.toString(value));
	}

	public Component getEditorComponent()
	{
		return this;
	}

	public void setItem(Object item)
	{
		setText(item == null ? "" : item.toString().trim());
	}

	public Object getItem()
	{
		return getText();
	}
}
