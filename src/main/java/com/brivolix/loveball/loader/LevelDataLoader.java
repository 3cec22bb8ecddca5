/*
 * Loads the per-level CSV table into a map keyed by level id. loadAsync parses the file and keeps
 * the map in the data field, and loadSync returns it afterwards. parse treats most columns as
 * optional: some fall back to Integer.MAX_VALUE or to another column, and others are set only when
 * present. The four magnifier columns must always hold integers, or the row is dropped.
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
import com.brivolix.loveball.assets.LevelData;
import com.csvreader.CsvReader;

import java.nio.charset.Charset;

public class LevelDataLoader extends AsynchronousAssetLoader<LevelDataLoader.LevelsData,LevelDataLoader.ChapterParameter> {
    /**
     * Written by loadAsync and read by loadSync for the same file.
     */
    private LevelsData data;
    public LevelDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ChapterParameter parameter) {
        data = new LevelsData();
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            // Line one is skipped and line two supplies the header names looked up in parse.
            reader.skipLine();
            reader.readHeaders();
            while (reader.readRecord()) {
                LevelData level = parse(reader);
                // Rows whose parse failed come back null and are left out. A repeated id
                // overwrites the earlier level.
                if(level != null){
                    data.put(level.getId(), level);
                }
            }
        } catch (Exception e) {
            // Any read error stops the loop, leaving the rows parsed so far in the map.
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    private LevelData parse(CsvReader reader) {
        LevelData data = new LevelData();
        try {
            data.setId(Integer.parseInt(reader.get("id")));
            String inkAll = reader.get("inkall");
            if(inkAll == null || inkAll.equals("")){
                // A blank inkall becomes Integer.MAX_VALUE.
                data.setInkAll(Integer.MAX_VALUE);
            }else {
                data.setInkAll(Integer.parseInt(inkAll));
            }
            String gold = reader.get("reward_gold");
            // reward_gold, ink2 and ink3 are set only when non-empty. Otherwise LevelData keeps
            // whatever value it starts with.
            if(gold != null && !gold.equals("")){
                data.setReward(Integer.parseInt(gold));
            }
            String ink2 = reader.get("ink2");
            if(ink2 != null && !ink2.equals("")){
                data.setInk2(Integer.parseInt(ink2));
            }
            String ink3 = reader.get("ink3");
            if(ink3 != null && !ink3.equals("")){
                data.setInk3(Integer.parseInt(ink3));
            }

            String inkInitial = reader.get("initial");
            // A blank initial copies the inkAll already set above, so this step must stay after
            // the inkall step. Example: inkall 500 with initial blank gives 500. If both are
            // blank, it gives Integer.MAX_VALUE.
            if(inkInitial == null || inkInitial.equals("")){
                data.setInkInitial(data.getInkAll());
            }else {
                data.setInkInitial(Integer.parseInt(inkInitial));
            }

            String times = reader.get("times");
            if(times == null || times.equals("")){
                data.setTimes(Integer.MAX_VALUE);
            }else {
                data.setTimes(Integer.parseInt(times));
            }

            // Columns pushnull and push1 to push5 fill push slots 0 to 5. Each slot is set only
            // when its column has a value.
            String pushnull = reader.get("pushnull");
            if(pushnull != null && !pushnull.equals("")){
                data.setPush(0, Integer.parseInt(pushnull));
            }
            String push1 = reader.get("push1");
            if(push1 != null && !push1.equals("")){
                data.setPush(1, Integer.parseInt(push1));
            }
            String push2 = reader.get("push2");
            if(push2 != null && !push2.equals("")){
                data.setPush(2, Integer.parseInt(push2));
            }
            String push3 = reader.get("push3");
            if(push3 != null && !push3.equals("")){
                data.setPush(3, Integer.parseInt(push3));
            }
            String push4 = reader.get("push4");
            if(push4 != null && !push4.equals("")){
                data.setPush(4, Integer.parseInt(push4));
            }
            String push5 = reader.get("push5");
            if(push5 != null && !push5.equals("")){
                data.setPush(5, Integer.parseInt(push5));
            }

            String hintPrice = reader.get("hintprice");
            if(hintPrice != null && !hintPrice.equals("")){
                data.setHintPrice(Integer.parseInt(hintPrice));
            }
            String banner = reader.get("Banner");
            if(banner != null && !banner.equals("")){
                // The capitalised Banner column sets the banner only when it equals 0. Any other
                // integer leaves the flag untouched, and a non-integer rejects the row.
                if(Integer.parseInt(banner) == 0){
                    data.setBanner(true);
                }
            }

            // Unlike the columns above, magnifier1 to magnifier4 are parsed with no blank check,
            // so an empty or missing value throws and the level is dropped. Only the value 1 sets
            // a flag. Example: 1,0,2,1 gives true,false,false,true.
            boolean[] magnifiers = new boolean[4];
            for(int i=1;i<=4;i++){
                int value = Integer.parseInt(reader.get("magnifier"+i));
                if(value == 1){
                    magnifiers[i-1] = true;
                }
            }
            data.setMagnifier(magnifiers);

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public LevelsData loadSync(AssetManager manager, String fileName, FileHandle file, ChapterParameter parameter) {
        // Returns the map built by the preceding loadAsync call.
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ChapterParameter parameter) {
        return null;
    }

    public static class LevelsData extends ArrayMap<Integer, LevelData> {
    }

    public static class ChapterParameter extends AssetLoaderParameters<LevelsData> {}
}
