package com.brivolix.loveball.spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Resolves attachments in one shared atlas whose regions are named after their skeleton: the reader
 * sets prefix (e.g. "zombie_") before reading a skeleton and resets it to "" afterwards, and each
 * attachment path p is looked up as prefix + p.
 */
public class MAtlasAttachmentLoader extends AtlasAttachmentLoader {
    /**
     * One static value is shared by all instances, so skeletons must be read one at a time.
     */
    public static String prefix = "";

    public MAtlasAttachmentLoader(TextureAtlas atlas) {
        super(atlas);
    }

    @Override
    public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
        // For example, with the prefix "zombie_", the path "head" is looked up as "zombie_head".
        return super.newRegionAttachment(skin, name, prefix + path);
    }

    @Override
    public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
        return super.newMeshAttachment(skin, name, prefix + path);
    }
}
