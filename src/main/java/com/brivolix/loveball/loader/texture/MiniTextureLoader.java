/*
 * loadAsync builds the scaled texture data and prepares it on the loader thread. loadSync then
 * turns that data into a Texture on the GL thread and applies the parameter's filter and wrap. The
 * data field carries the prepared data from the first call to the second.
 */
package com.brivolix.loveball.loader.texture;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a texture downscaled to half size, through MiniFileTextureData. The pixmap is
 * read on the loader thread and uploaded on the GL thread.
 */
public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
    MiniFileTextureData data;
    /**
     * This factor is handed to MiniFileTextureData for each texture it prepares.
     */
    final float scale = 0.5f;

    public MiniTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        // With no parameter, no format is forced and no mipmaps are generated.
        data = new MiniFileTextureData(file, null, parameter == null ? null : parameter.format,
                parameter != null && parameter.genMipMaps, scale);
        data.prepare();
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        Texture texture = new Texture(data);
        // Without a parameter, the texture keeps Texture's default filter and wrap.
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        // Clearing the field lets the prepared data go once the texture holds it, and the next
        // loadAsync builds fresh data.
        data = null;
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        return null;
    }
}
