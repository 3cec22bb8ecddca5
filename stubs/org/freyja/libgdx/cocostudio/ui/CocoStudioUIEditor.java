// Stands in for org.freyja.libgdx.cocostudio's CocoStudioUIEditor, which no registry serves: it
// builds scene2d actors from a layout (the format of ui/*.json) with the given fonts and atlases.
package org.freyja.libgdx.cocostudio.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.freyja.libgdx.cocostudio.ui.model.CCExport;
import org.freyja.libgdx.cocostudio.ui.model.CCNode;

import java.util.Collection;
import java.util.Map;

public class CocoStudioUIEditor {
    private final Map<String, BitmapFont> bitmapFonts;
    private final Collection<TextureAtlas> atlases;
    private String dirName;
    private BitmapFont defaultBitmapFont;

    /**
     * Fonts are keyed by their file path (e.g. "font/comic.fnt"); image regions are looked up in
     * the atlases; a label that names no font gets libGDX's own default font. The layout file and
     * the default font file are not used: layouts come through createGroup.
     */
    public CocoStudioUIEditor(FileHandle jsonFile, Map<String, BitmapFont> bitmapFonts, FileHandle defaultFont,
                              Collection<TextureAtlas> atlases) {
        this.bitmapFonts = bitmapFonts;
        this.atlases = atlases;
    }

    /** Folder of the layout files, e.g. "ui/". */
    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    /** Builds a new actor tree on every call. */
    public Group createGroup(CCExport export) {
        return (Group) createActor(export.root, true);
    }

    private Actor createActor(CCNode node, boolean root) {
        Actor actor;
        if ("Image".equals(node.type)) {
            Image image = node.image == null ? new Image() : new Image(new TextureRegionDrawable(findRegion(node.image)));
            if (node.width == 0 && node.height == 0) {
                image.setSize(image.getPrefWidth(), image.getPrefHeight());
            } else {
                image.setSize(node.width, node.height);
            }
            actor = image;
        } else if ("Label".equals(node.type)) {
            BitmapFont font = node.font == null ? null : bitmapFonts.get(node.font);
            if (font == null) {
                if (defaultBitmapFont == null) defaultBitmapFont = new BitmapFont();
                font = defaultBitmapFont;
            }
            Label label = new Label(node.text, new Label.LabelStyle(font, Color.WHITE));
            label.setFontScale(node.fontScale);
            label.setAlignment("left".equals(node.align) ? Align.left : "right".equals(node.align) ? Align.right : Align.center);
            label.setSize(node.width == 0 ? label.getPrefWidth() : node.width, node.height == 0 ? label.getPrefHeight() : node.height);
            actor = label;
        } else {
            Group group = new Group();
            group.setSize(node.width, node.height);
            if (node.children != null) {
                for (CCNode child : node.children) {
                    group.addActor(createActor(child, false));
                }
            }
            actor = group;
        }
        float anchorX = node.anchorX != null ? node.anchorX : root ? 0 : 0.5f;
        float anchorY = node.anchorY != null ? node.anchorY : root ? 0 : 0.5f;
        actor.setName(node.name);
        actor.setOrigin(anchorX * actor.getWidth(), anchorY * actor.getHeight());
        actor.setPosition(node.x - actor.getOriginX(), node.y - actor.getOriginY());
        actor.setScale(node.scaleX, node.scaleY);
        actor.setRotation(node.rotation);
        actor.setVisible(node.visible);
        actor.setColor(Color.valueOf(node.color));
        return actor;
    }

    private TextureRegion findRegion(String name) {
        for (TextureAtlas atlas : atlases) {
            TextureRegion region = atlas.findRegion(name);
            if (region != null) return region;
        }
        throw new GdxRuntimeException("No region " + name + " in the atlases of " + dirName);
    }
}
