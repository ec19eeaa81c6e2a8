package org.Calvadex.isql.plugin;

/**
 * A data plug-in named by a data-set document (its "data-plugin" attribute). An implementation has
 * a public constructor taking the Data-Source element's attributes as a java.util.Map.
 */
public interface ISQLPlugin {
}
