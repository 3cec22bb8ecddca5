/*
 * Loads a libGDX texture atlas through the AssetManager and then moves each region's texture
 * coordinates inward onto whole pixels of a texture reduced by scale. getDependencies parses the
 * atlas file into the data field and asks for one Texture per page. load runs after those textures
 * are ready, attaches them to the pages, builds the atlas, adjusts the regions and clears data.
 * For a given file, getDependencies must therefore come before load.
 */
package com.brivolix.loveball.loader.texture;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class MiniTextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, MiniTextureAtlasLoader.TextureAtlasParameter> {
    TextureAtlasData data;
    /**
     * Reduction factor used when snapping region edges. It is 0.5 unless a value is passed to the
     * second constructor.
     */
    final float scale;

    public MiniTextureAtlasLoader (FileHandleResolver resolver) {
        this(resolver, 0.5f);
    }

    public MiniTextureAtlasLoader (FileHandleResolver resolver, float scale){
        super(resolver);
        this.scale = scale;
    }

    @Override
    public TextureAtlas load (AssetManager assetManager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
        final Array<Page> pages = data.getPages();
        for (Page page : pages) {
            // Backslashes become forward slashes so the lookup uses the same path form on every
            // platform.
            page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
        }

        TextureAtlas textureAtlas = new TextureAtlas(data);

        // Pull region UVs inward to whole pixels of the downscaled texture
        Array<AtlasRegion> regions = textureAtlas.getRegions();
        for(AtlasRegion ar : regions){
            // Regions carrying a split value are left exactly as the atlas defines them.
            if(ar.findValue("split") != null)
                continue;
            float atlasWidth = ar.getTexture().getWidth();
            float atlasHeight = ar.getTexture().getHeight();
            float u0 = ar.getU();
            float u1 = ar.getU2();
            float v0 = ar.getV();
            float v1 = ar.getV2();
            // Each edge is snapped in scaled pixels, inward to a whole pixel plus 0.25/scale, and
            // converted back to UV. Example: width 512, scale 0.5, U 0.1: 25.6 rounds up to 26,
            // plus 0.5 gives 26.5, divided by 0.5 gives 53, and 53/512 is about 0.1035. U2 0.2
            // becomes 50.5, then 101, then about 0.1973.
            u0 = (MathUtils.ceil(u0*atlasWidth*scale) + 0.25f/scale)/scale/atlasWidth;
            u1 = (MathUtils.floor(u1*atlasWidth*scale) - 0.25f/scale)/scale/atlasWidth;
            v0 = (MathUtils.ceil(v0*atlasHeight*scale) + 0.25f/scale)/scale/atlasHeight;
            v1 = (MathUtils.floor(v1*atlasHeight*scale) - 0.25f/scale)/scale/atlasHeight;
            // Each narrowed range, U and V apart, is kept only when it is still non-empty, and a
            // region too thin for that keeps its original edges on that axis.
            if(u0 < u1){
                ar.setU(u0);
                ar.setU2(u1);
            }
            if(v0 < v1){
                ar.setV(v0);
                ar.setV2(v1);
            }
        }

        // Dropped once the atlas is built, so each load needs a fresh getDependencies call.
        data = null;
        return textureAtlas;
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle atlasFile, TextureAtlasParameter parameters) {
        FileHandle imgDir = atlasFile.parent();

        // With no parameter, the atlas is read without vertical flipping.
        if (parameters != null)
            data = new TextureAtlasData(atlasFile, imgDir, parameters.flip);
        else {
            data = new TextureAtlasData(atlasFile, imgDir, false);
        }

        data.getRegions();

        Array<AssetDescriptor> dependencies = new Array();

        for (TextureAtlasData.Page page : data.getPages()) {
            // Each page texture is requested with the format, mip-map and filter settings its
            // atlas page declares.
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.format = page.format;
            params.genMipMaps = page.useMipMaps;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
        }

        return dependencies;
    }


    /**
     * Options read by getDependencies when it parses the atlas file.
     */
    static public class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas> {
        /** whether to flip the texture atlas vertically **/
        public boolean flip = false;

        public TextureAtlasParameter () {
        }

        public TextureAtlasParameter (boolean flip) {
            this.flip = flip;
        }
    }
}
