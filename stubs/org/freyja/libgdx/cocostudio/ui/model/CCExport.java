// Stands in for org.freyja.libgdx.cocostudio's CCExport (a CocoStudio UI export), which no
// registry serves: here it holds the node tree of one layout file in the format of ui/*.json.
package org.freyja.libgdx.cocostudio.ui.model;

/**
 * One layout file as read by libGDX Json: the root node of its actor tree.
 */
public class CCExport {
    public CCNode root;
}
