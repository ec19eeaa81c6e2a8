package org.Calvadex.lib.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts names ending in "." plus the extension, case-sensitively, and every directory so the
 * chooser can still be browsed.
 */
public class ExtensionFileFilter extends FileFilter {

	private String extension = "";

	public ExtensionFileFilter(String ext) {
		if(ext == null)
			throw new NullPointerException("File Extensions Cannont Be null");
		extension = new String(ext);
	}

	public boolean accept(File file) {
		return ((file.getName().endsWith("." + extension)) || file.isDirectory());
	}

	public String getDescription() {
		return "(XML) Extensible Markup Language";
	}
}
