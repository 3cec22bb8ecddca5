/*
 * Loads a CSV table of goods into a map keyed by id, and counts how many rows are pens and how
 * many are balls. Parsing happens in loadAsync, which stores the result in the data field for
 * loadSync to return, so loadAsync must run first for the same file. The id column is required. A
 * blank type, coin, resources, animation or icon gets a fixed default instead, and any numeric
 * value that is not an integer rejects the row.
 */
package com.brivolix.loveball.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.brivolix.loveball.assets.GoodData;
import com.csvreader.CsvReader;

import java.nio.charset.Charset;

public class GoodDataLoader extends AsynchronousAssetLoader<GoodDataLoader.GoodsData,GoodDataLoader.ChapterParameter> {
    /**
     * Shared between loadAsync and loadSync, and replaced on each load.
     */
    private GoodsData data;
    public GoodDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ChapterParameter parameter) {
        data = new GoodsData();
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            // The first line is skipped and the second holds the column names read by parse.
            reader.skipLine();
            reader.readHeaders();
            while (reader.readRecord()) {
                GoodData good = parse(reader);
                if(good != null){
                    data.put(good.getId(), good);
                    // Type 0 counts as a pen and any other type as a ball. Because a blank type
                    // becomes 0, such rows add to penNum. The counters rise once per accepted row,
                    // even when a repeated id replaces an earlier map entry.
                    if(good.getType() == 0 ){
                        data.penNum++;
                    }else {
                        data.ballNum++;
                    }
                }
            }
        } catch (Exception e) {
            // A read error ends the loop, and loadSync still returns whatever was gathered up to
            // that row.
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    private GoodData parse(CsvReader reader) {
        GoodData data = new GoodData();
        try {
            data.setId(Integer.parseInt(reader.get("id")));
            String type = reader.get("type");
            // An absent or empty type is treated as 0. A non-empty value that is not an integer
            // throws, and parse returns null.
            if(type == null || type.equals("")){
                data.setType(0);
            }else {
                data.setType(Integer.parseInt(type));
            }

            String coin = reader.get("coin");
            if(coin == null || coin.equals("")){
                // An empty coin column gives a price of 999999.
                data.setCoin(999999);
            }else {
                data.setCoin(Integer.parseInt(coin));
            }

            // Each blank text column takes a fixed default name: resources, animation and icon, in
            // that order below.
            String resource = reader.get("resources");
            if(resource == null || resource.equals("")){
                data.setResources("pen_lanqianbi");
            }else {
                data.setResources(resource);
            }

            String animation = reader.get("animation");
            if(animation == null || animation.equals("")){
                data.setAnimation("boom");
            }else {
                data.setAnimation(animation);
            }

            String icon = reader.get("icon");
            if(icon == null || icon.equals("")){
                data.setIcon("nullIcon");
            }else {
                data.setIcon(icon);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public GoodsData loadSync(AssetManager manager, String fileName, FileHandle file, ChapterParameter parameter) {
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ChapterParameter parameter) {
        return null;
    }

    public static class GoodsData extends ArrayMap<Integer, GoodData> {
        /**
         * Counts of accepted rows by type, filled while loading. They start at zero for each new
         * GoodsData.
         */
        public int ballNum;
        public int penNum;
    }

    /**
     * Parameter class with no options, typed to GoodsData.
     */
    public static class ChapterParameter extends AssetLoaderParameters<GoodsData> {}
}
