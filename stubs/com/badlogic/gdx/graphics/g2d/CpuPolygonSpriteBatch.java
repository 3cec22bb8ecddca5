// Stands in for CpuPolygonSpriteBatch of a patched libGDX (no registry serves it): the stock
// PolygonSpriteBatch, which draws the same polygons and sprites.
package com.badlogic.gdx.graphics.g2d;

public class CpuPolygonSpriteBatch extends PolygonSpriteBatch {
}
