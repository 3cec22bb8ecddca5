/*
 * Reads a CSV chapter table into a map keyed by chapter id, for libGDX's AssetManager. loadAsync
 * parses the file on a loader thread and keeps the result in the data field. loadSync later hands
 * back that field, so for a given file the two calls must run in that order. Each record is turned
 * into a ChapterData by parse, and a record that fails to parse is dropped rather than failing the
 * whole load.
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
import com.brivolix.loveball.assets.ChapterData;
import com.csvreader.CsvReader;

import java.nio.charset.Charset;

public class ChapterDataLoader extends AsynchronousAssetLoader<ChapterDataLoader.ChaptersData,ChapterDataLoader.ChapterParameter> {
    /**
     * Filled by loadAsync and returned by loadSync, so it holds only the most recently parsed
     * file.
     */
    private ChaptersData data;
    public ChapterDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ChapterParameter parameter) {
        data = new ChaptersData();
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            // The first line of the file is discarded and the second is taken as the header row,
            // so the column names used in parse must sit on line two.
            reader.skipLine();
            reader.readHeaders();
            while (reader.readRecord()) {
                ChapterData cd = parse(reader);
                // A null here means some field of the row failed to parse, so the row is skipped.
                // A repeated id replaces the earlier entry, because ArrayMap.put overwrites the
                // value of an existing key.
                if(cd != null){
                    data.put(cd.getId(), cd);
                }
            }
        } catch (Exception e) {
            // An I/O or format error stops reading at that row. Rows stored before it stay in the
            // map, and loadSync still returns that partial map.
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    private ChapterData parse(CsvReader reader) {
        ChapterData data = new ChapterData();
        try {
            data.setId(Integer.parseInt(reader.get("id")));
            data.setName(reader.get("chapter_name"));
            data.setChapterType(Integer.parseInt(reader.get("chapter_type")));
            data.setLife(Integer.parseInt(reader.get("life")));
            // Columns stage1 to stage10 fill level slots 0 to 9. A missing or non-integer stage
            // value throws, so the whole chapter is rejected.
            for(int i = 0;i<10;i++){
                data.setLevel(i,Integer.parseInt(reader.get("stage" + (i+1))));
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public ChaptersData loadSync(AssetManager manager, String fileName, FileHandle file, ChapterParameter parameter) {
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ChapterParameter parameter) {
        // The chapter table needs no other assets to be loaded before it.
        return null;
    }

    /**
     * Map from chapter id to parsed chapter, in file order.
     */
    public static class ChaptersData extends ArrayMap<Integer, ChapterData> {}

    public static class ChapterParameter extends AssetLoaderParameters<ChaptersData> {}
}
