/*
 * Adds typed getters and setters to Properties, storing each value as its string form and parsing
 * it back on read. Every getter reads through getProperty, so keys absent here fall back to the
 * defaults table, and a value that fails to parse yields the caller's default instead of throwing.
 * A font is spread over three keys derived from a base key, and a color is kept as one integer.
 * Getters without a default return sentinels such as Integer.MIN_VALUE, NaN, the text "null" or
 * '\0'.
 */
package org.Calvadex.lib.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class xProperties extends Properties 
{
	private static final Font DEFAULT_FONT= new Font( "Lucinda Sans", Font.PLAIN, 10 ) ;
	
	public xProperties( Properties defaults )
	{
		super( defaults ) ;
	}

	public xProperties(){}

	public String removeProperty( String property )
	{
		// getProperty also looks in the defaults, but remove only deletes from this table, so a
		// value coming from the defaults is returned and stays readable afterwards; an absent key
		// returns "".
		String val= getProperty( property, "" ) ;
		remove( property ) ;
		return( val ) ;
	}

    /**
	 * Renames a property (key and value)
	 */
	public final synchronized void renameProperty( String oldKey, String newKey )
	{
		// get reads only this table, not the defaults, and the cast fails for a non-String value;
		// when the old key is absent the new key is still created with an empty value.
		String value= (String)get( oldKey ) ;
		if( value== null )
		{
			setStringProperty( newKey, "" ) ;
		}
		else
		{
			remove( oldKey ) ;
			setStringProperty( newKey, value ) ;
			rehash() ;
		}
	}

	/**
	 * Removes all k,v pairs in input Map from this Properties.
	 */
	public final synchronized void removeAll( Map map )
	{
		for( Iterator i = map.entrySet().iterator();  i.hasNext(); ) 
		{
			Map.Entry e = (Map.Entry)i.next();
			// Only the map's keys matter; matching entries are removed whatever their values.
			remove( e.getKey() ) ;
		}
	}

	public final boolean getBooleanProperty( String key, boolean defaultValue )
	{
		String val= getProperty( key, ""+defaultValue ) ;
		// Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
		// reads as false.
		return Boolean.valueOf( val ) ;
	}


	public final synchronized void setFontProperty( String key, Font fnt )
	{
		// A base key of "title" gives the keys title.Font.Family, title.Font.Style and
		// title.Font.Size.
		setStringProperty( key+ ".Font.Family", fnt.getFamily() ) ;
		setIntProperty( key+ ".Font.Style", fnt.getStyle() ) ;
		setIntProperty( key+ ".Font.Size", fnt.getSize() ) ;
	}

	public final Font getFontProperty( String key )
	{
		return( getFontProperty( key, DEFAULT_FONT ) ) ;
	}

	public final Font getFontProperty( String key, Font def )
	{
		// Each part falls back to the default font on its own, so a stored size without a stored
		// family mixes the two.
		return( new Font( getStringProperty( key+ ".Font.Family", def.getFamily() ),
		getIntProperty( key+ ".Font.Style", def.getStyle() ),
		getIntProperty( key+ ".Font.Size", def.getSize() ) ) ) ;
	}

	public final void setColorProperty( String key, java.awt.Color val )
	{ setIntProperty( key, val.getRGB() ) ; }

	public final java.awt.Color getColorProperty( String key, java.awt.Color def )
	{ return( java.awt.Color.decode( Integer.toString( getIntProperty( key, def.getRGB() ) ) ) ) ; }
	
	public final java.awt.Color getColorProperty( String key )
	{ return( getColorProperty( key, java.awt.Color.black ) ) ; }

	public final boolean getBooleanProperty( String key )
	{ return( getBooleanProperty( key, false ) ) ; }

	public final int getIntProperty( String key, int defaultValue )
	{
		String val= getProperty( key, ""+defaultValue ) ;
		try
		{ return Integer.valueOf( val ) ; }
		catch( NumberFormatException e )
		{ return defaultValue ; }
	}

	public final int getIntProperty( String key )
	{ return getIntProperty( key, Integer.MIN_VALUE )  ; }

	public final String getStringProperty( String key, String defaultValue )
	{
		return( getProperty( key, defaultValue ) ) ;
	}

	public final String getStringProperty( String key )
	{ return( getStringProperty( key, "null" ) ) ; }

	public final void setBooleanProperty( String key, boolean val )
	{ put( key, ""+ val ) ; }

	public final void setIntProperty( String key, int val )
	{ put( key, ""+ val ) ; }

	public final void setStringProperty( String key, String val )
	{ put( key, val ) ; }


	public final double getDoubleProperty( String key, double defaultValue )
	{
		String val= getProperty( key, ""+defaultValue ) ;
		try
		{ return Double.parseDouble( val ) ; }
		catch( NumberFormatException e )
		{ return defaultValue ; }
	}

	public final double getDoubleProperty( String key )
	{ return getDoubleProperty( key, Double.NaN ) ; }


	public final float getFloatProperty( String key, float defaultValue )
	{
		String val= getProperty( key, ""+defaultValue ) ;
		try
		{ return Float.parseFloat( val ) ; }
		catch( NumberFormatException e )
		{ return defaultValue ; }
	}

	public final long getLongProperty( String key )
	{ return getLongProperty( key, Long.MIN_VALUE ) ; }

	public final long getLongProperty( String key, long defaultValue )
	{
		String val= getProperty( key, ""+defaultValue ) ;
		try
		{ return Long.parseLong( val ) ; }
		catch( NumberFormatException e )
		{ return defaultValue ; }
	}

	public final float getFloatProperty( String key )
	{ return getFloatProperty( key, Float.NaN ) ; }

	public final char getCharacterProperty( String key, char defaultValue )
	{
		String val= getProperty( key, ""+defaultValue ) ;
		// An empty stored value makes charAt throw, which returns the default; a longer value
		// yields only its first character.
		try
		{ return val.charAt( 0 ) ; }
		catch( Exception e )
		{ return defaultValue ; }
	}

	public final char getCharacterProperty( String key )
	{ return getCharacterProperty( key, '\0' ) ; }
}
