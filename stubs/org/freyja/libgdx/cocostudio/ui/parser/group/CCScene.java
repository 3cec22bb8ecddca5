// Stands in for org.freyja.libgdx.cocostudio's CCScene parser, which no registry serves: it reads
// a layout file (the format of ui/*.json) into a fresh actor tree.
package org.freyja.libgdx.cocostudio.ui.parser.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Json;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;
import org.freyja.libgdx.cocostudio.ui.model.CCExport;

import java.util.HashMap;

public class CCScene {
    /** Each file is read once; every parse still builds new actors from it. */
    private static final HashMap<String, CCExport> exports = new HashMap<String, CCExport>();

    public static Group parse(CocoStudioUIEditor editor, String path) {
        CCExport export = exports.get(path);
        if (export == null) {
            Json json = new Json();
            json.setIgnoreUnknownFields(true);
            export = json.fromJson(CCExport.class, Gdx.files.internal(path));
            exports.put(path, export);
        }
        return editor.createGroup(export);
    }
}
