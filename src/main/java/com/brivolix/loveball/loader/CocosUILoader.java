package com.brivolix.loveball.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import org.freyja.libgdx.cocostudio.ui.model.CCExport;

/**
 * Reads a screen layout (ui/*.json) into a CCExport. Only JSON is parsed here; the actors are built
 * later by the UI editor, once the atlases and fonts are loaded.
 */
public class CocosUILoader extends AsynchronousAssetLoader<CCExport, CocosUILoader.CocosUIParameter> {
    /**
     * This holds the parsed export between loadAsync and loadSync, so each file's result is handed
     * over before the next file is read.
     */
    private CCExport export;

    public CocosUILoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, CocosUIParameter parameter) {
        Json json = new Json();
        // Layout fields that CCExport lacks are skipped instead of failing the read.
        json.setIgnoreUnknownFields(true);
        export = json.fromJson(CCExport.class, file);
    }

    @Override
    public CCExport loadSync(AssetManager manager, String fileName, FileHandle file, CocosUIParameter parameter) {
        return export;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, CocosUIParameter parameter) {
        // Null means no dependencies, so the manager loads nothing else for a layout.
        return null;
    }

    public static class CocosUIParameter extends AssetLoaderParameters<CCExport> {}
}
