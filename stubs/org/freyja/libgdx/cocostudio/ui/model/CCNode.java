// Part of the stand-in for org.freyja.libgdx.cocostudio (no registry serves it): one node of a
// layout file, read by libGDX Json.
package org.freyja.libgdx.cocostudio.ui.model;

/**
 * One actor of a layout. Positions are those of the anchor point in the parent; anchors default
 * to the centre, or to the bottom left for the root (null means not given).
 */
public class CCNode {
    public String name;
    public String type = "Group";
    public float x, y, width, height;
    public Float anchorX, anchorY;
    public float scaleX = 1, scaleY = 1, rotation;
    public boolean visible = true;
    public String color = "ffffffff";
    public String image;
    public String font;
    public String text = "";
    public String align = "center";
    public float fontScale = 1;
    public CCNode[] children;
}
