/*
 * Command-line asset tool that prefixes the PNG files in Assets/pic/<animationName> with the
 * animation name and an underscore, and main runs only that rename pass. A second path,
 * changeAnimation, parses the animation JSON under android/assets/animations into nested
 * PythonDict maps and walks each skin's inner maps. For every key that matches an unprefixed PNG
 * in the folder, it renames the file on disk and rewrites the key with the same prefix. It then
 * writes the whole document back over the source file.
 */
package com.brivolix.loveball.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivolix.loveball.utils.json.PythonDict;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * 动画处理工具
 */
public class AnimationProcess {
	public static void main(String[] args) {
		changePngName();
	}
	
	// 修改动画名字
	private static void changeAnimation(){
		String animationName = "zombie2";
		File file = new File("android/assets/animations/"+animationName+".json");
		File pic = new File("Assets/pic/"+animationName);
		
		// Without the image folder there is nothing to match against, so the JSON is left
		// untouched.
		if(!pic.exists()){
			return;
		}
		File[] files = pic.listFiles();
		Json json = new Json();
		// The casts that follow assume "skins" and each skin entry are themselves JSON objects
		// parsed as PythonDict.
		PythonDict pd = json.fromJson(PythonDict.class, new FileHandle(file).readString());
		
		PythonDict skins = (PythonDict) pd.get("skins");
		
		for(Object o : skins.keys()){
			PythonDict skin = (PythonDict) skins.get(o);
			processSkin(skin, animationName, files);
		}
		
		System.out.println("ssss");
		
		// Writing happens only after every skin has been processed, and it replaces the JSON file
		// in place.
		try {
			FileWriter fw = new FileWriter(file);
			PrintWriter out = new PrintWriter(fw);

			out.write(json.toJson(pd));

			fw.close();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static void processSkin(PythonDict skin, String animationName, File[] files){
		for(Object object : skin.keys()){
			PythonDict name = (PythonDict) skin.get(object);
			
			PythonDict temp = new PythonDict();
			
			Iterator<ObjectMap.Entry<String, Object>> it = name.iterator();
			while(it.hasNext()){
				ObjectMap.Entry<String, Object> entry = it.next();
				// Each entry is removed as it is read, so name ends up empty and temp holds the
				// rebuilt entries.
				it.remove();
				
				if(checkImage(animationName, entry.key, files)){
					temp.put(animationName+"_"+entry.key, entry.value);
				}else{
					temp.put(entry.key, entry.value);
				}
			}
			
			Iterator<ObjectMap.Entry<String, Object>> tempIt = temp.iterator();
			// The same map object is refilled rather than replaced, so the skin keeps its
			// reference and the renamed keys land in the document that gets saved.
			name.clear();
			while (tempIt.hasNext()){
				ObjectMap.Entry<String, Object> tempEntry = tempIt.next();
				name.put(tempEntry.key, tempEntry.value);
			}
		}
		
		System.out.println("x");
	}
	
	/**
	 * Renames the matching file as a side effect, for example with animationName "zombie2": key
	 * "arm" with arm.png present renames it to zombie2_arm.png and returns true; key "zombie2_arm"
	 * returns false.
	 */
	private static boolean checkImage(String animationName, String name, File[] files){
		boolean ret = false;
		for(int i = 0; i < files.length; i++){
			File file = files[i];
			String fileName = file.getName();
			if(!fileName.endsWith(".png")){
				continue;
			}
			fileName = fileName.substring(0, fileName.length() - ".png".length());
			if(fileName.equals(name)){
				if(fileName.startsWith(animationName + "_")){
					return false;
				}else{
					File ff = new File(file.getParent()+"/"+animationName + "_" + name + ".png");
					file.renameTo(ff);
					System.out.println(file.getName());
					ret = true;
					break;
				}
			}
		}
		System.out.println(ret);
		return ret;
	}
	
	private static void changePngName(){
		String animationName = "zombie2";
		File pic = new File("Assets/pic/"+animationName);
		
		if(!pic.exists()){
			return;
		}
		
		File[] files = pic.listFiles();
		
		for(int i = 0; i < files.length; i++){
			File file = files[i];
			String fileName = file.getName();
			if(!fileName.endsWith(".png")){
				continue;
			}
			
			// Files that already carry the prefix are skipped, so rerunning does not produce
			// zombie2_zombie2_... names.
			if(fileName.startsWith(animationName + "_")){
				continue;
			}
			
			// fileName still includes ".png", so head.png becomes zombie2_head.png in the same
			// folder.
			File ff = new File(file.getParent()+"/"+animationName + "_" + fileName);
			file.renameTo(ff);
		}
	}
	


}
