package org.Calvadex.lib.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter for use with the JFileChooser
 */
public  final class ExtensionFileFilter extends FileFilter
{
		private String ext= "" ;
		private String desc= "" ;

		/**
		 * Both arguments are required and null throws NullPointerException; an empty extension
		 * matches any name ending in a dot.
		 */
		public ExtensionFileFilter( String ext, String description)
		{
			if (ext == null)
			throw new NullPointerException("File Extensions Cannont Be null") ;
			if (description == null)
			throw new NullPointerException("File Description Cannont Be null") ;

			this.ext= new String(ext) ;
			this.desc= new String(description) ;
		}	

		/**
		 * A filter for XML files of the given extension.
		 */
		public ExtensionFileFilter( String ext)
		{
			this( ext, "(XML) Extensible Markup Language") ;
		}

		/**
		 * Return true if this file should be shown in the directory pane,
		 * false if it shouldn't. 
		 */
		public boolean accept( File f) 
		{

			// Files that are neither readable nor writable are hidden, directories included.
			if(f.canRead()== false&& f.canWrite()== false)
				return false ;

			// Case-sensitive suffix match: ext "txt" accepts "a.txt" but not "a.TXT".
			if(f.getName().endsWith(
				"." + ext)
				|| f.isDirectory() || ( f.isDirectory() && f.isHidden()
				&&f.getName().startsWith("."))) 
				return true ;

			else
				return false ;

		}

		public String getDescription()
		{ return desc ; }


}
