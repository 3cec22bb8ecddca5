/*
 * Renders a GamePanel off-screen into the game's shared frame buffer and saves it as an image,
 * plus an offline batch that regenerates preview pictures for every chapter and level. screenShot
 * draws the panel through its own camera with the background hidden, then restores the batch
 * state. writePngFromBuffer reads the buffer back, scales it to the requested size, saves it
 * through imageUtil.saveJpg and clears the buffer. The static bufferDone flag links the two:
 * screenShot marks a capture pending, and the read-back returns at once unless one is.
 */
package com.brivolix.loveball.utils;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ScreenUtils;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;

import java.io.File;
import java.util.Iterator;

public class MScreenUtil {
	static Matrix4 matrix4 = new Matrix4();
	/**
	 * True means no capture is waiting in the frame buffer.
	 */
	private static boolean bufferDone = true;
	
	public static void screenShot(final HelloZombieGame game, GamePanel gamePanel, FileHandle fileHandle, int width, int height, boolean isPng){
		FrameBuffer frameBuffer = HelloZombieGame.getFrameBuffer();

		if(frameBuffer == null){
			Log.log("MScreenUtil", "screenShot() ---> framebuffer is null ");
			return;
		}
		
		// A null handle defaults to local level_pic_<levelId>.png, the same path LevelPicUtil
		// checks first.
		if(fileHandle == null){
			String picName = "level_pic_"+GameInfo.levelId;
			fileHandle = Gdx.files.local(Constant.LEVEL_PIC_PATH+picName+".png");
		}
		Batch spriteBatch = HelloZombieGame.getBatch();
		
		Log.log("MScreenUtil", "screenShot() ---> " + fileHandle.path());
		
		// The batch projection is saved here and restored after drawing.
		matrix4.set(spriteBatch.getProjectionMatrix());
		spriteBatch.setProjectionMatrix(gamePanel.getCamera().combined);
		
		boolean needEnd = false;
		// The batch is begun and ended only when it was not already drawing, so a caller mid-draw
		// keeps its batch open.
		if(!spriteBatch.isDrawing()){
			spriteBatch.begin();
			needEnd = true;
		}

		frameBuffer.begin();
		gamePanel.getBg().setDrawable(false);
		spriteBatch.setColor(1, 1, 1, 1);
		
		gamePanel.draw(spriteBatch, 1);
		
		if(needEnd){
			spriteBatch.end();
		}

		gamePanel.getBg().setDrawable(true);
		spriteBatch.setProjectionMatrix(matrix4);
		frameBuffer.end();
		
		// With isPng false the image is written right away; with true the capture stays pending
		// for a later writePngFromBuffer call.
		bufferDone = false;
		if(!isPng){
			writePngFromBuffer(fileHandle, width, height, isPng);
		}
	}
	
	private static void writePng(FileHandle fileHandle, int width, int height, Pixmap pixmap){
		// The target pixmap has the requested size and drawPixmap scales the whole source into it,
		// e.g. a 480x800 capture into a smaller thumbnail.
		Pixmap tmp = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		
		// Blending off copies source alpha as-is instead of blending onto the transparent target.
		tmp.setBlending(Pixmap.Blending.None);
		tmp.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, tmp.getWidth(), tmp.getHeight());

		HelloZombieGame.imageUtil.saveJpg(fileHandle, tmp);
		// Disposes the source pixmap too, so callers must not use it afterwards.
		pixmap.dispose();
		tmp.dispose();
	}
	
	public static void writePngFromBuffer(final FileHandle fileHandle, final int width, final int height, boolean isPng) {
		if(bufferDone){
			return;
		}
		try {
			FrameBuffer frameBuffer = HelloZombieGame.getFrameBuffer();
			frameBuffer.begin();
			// Reads the configured screen size, flipped vertically because GL rows start at the
			// bottom.
			byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Configuration.width, Configuration.height, true);
			final Pixmap pixmap = new Pixmap(Configuration.width, Configuration.height, Pixmap.Format.RGBA8888);
			BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
			if (isPng) {
				// On this path the pixmap is handed to a new thread that saves and disposes it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						writePng(fileHandle, width, height, pixmap);
					}
				}).start();
			} else {
				writePng(fileHandle, width, height, pixmap);
			}
			// The buffer is cleared to transparent so the next capture starts empty.
			frameBuffer.begin();
			Gdx.gl20.glClearColor(0, 0, 0, 0);
		    Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
			frameBuffer.end();
			// Reached only on success; after an exception the capture stays pending and the next
			// call retries.
			bufferDone = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**生成关卡截图*/
	public static void createLevelPic(HelloZombieGame game){
		
		// An empty path resolves to the working directory, and output goes under Assets/pic two
		// levels above it.
		File diretory = new File("");//参数为空 
		String userDire= diretory.getAbsolutePath();
		File file = new File(userDire);
		String parent = file.getParentFile().getParentFile().getAbsolutePath();
		
		File pic = new File(parent+"/Assets/pic/");
		String path;
		FileHandle handle;
		FileHandle dir;

		//每个章节取第一关截图
		GameInfo.normal();
		float max = Constant.CHAPTER_NUN;
		//关卡章节
		for(int i = 1; i <= max; i++){
			// Level 1 of each chapter is captured at the large size into Assets/pic/chapters.
			GameInfo.id = 1;
			GameInfo.chapter = i;
			GameInfo.start();
			
			String picName = "level_pic_"+GameInfo.levelId;
			
			dir = Gdx.files.absolute(pic.getPath()+"/chapters");
			if(!dir.exists()){
				dir.mkdirs();
			}
			path = pic.getPath()+"/chapters/"+picName+".png";
			handle = Gdx.files.getFileHandle(path, Files.FileType.Absolute);
			
			GamePanel gamePanel = null;
			try {
				GameInfo.hint = false;
				gamePanel = new GamePanel(HelloZombieGame.getViewport().getWorldWidth()*Constant.SCALE, HelloZombieGame.getViewport().getWorldHeight()*Constant.SCALE, null);
				screenShot(game, gamePanel, handle, Constant.SCREEN_SHOT_W_BIG, Constant.SCREEN_SHOT_H_BIG, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Collects each level's hint length by levelId, printed as a table after all captures.
		ArrayMap<Integer, Float> map = new ArrayMap<Integer, Float>();
		//分别为每一关生成图片
		for(int i = 1; i <= max; i++){
			// Captures ten levels per chapter at the small size, e.g. chapter 2 writes into
			// Assets/pic/chapter_2/.
			for(int j = 1; j <= 10; j++){
				GameInfo.id = j;
				GameInfo.chapter = i;
				GameInfo.start();
				
				String picName = "level_pic_"+GameInfo.levelId;
				path = pic.getPath()+"/chapter_"+i+"/"+picName+".png";
				dir = 	Gdx.files.absolute(pic.getPath()+"/chapter_"+i);
				if(!dir.exists()){
					dir.mkdirs();
				}
				handle = Gdx.files.getFileHandle(path, Files.FileType.Absolute);
				
				GamePanel gamePanel = null;
				try {
					GameInfo.hint = false;
					gamePanel = new GamePanel(HelloZombieGame.getViewport().getWorldWidth()*Constant.SCALE, HelloZombieGame.getViewport().getWorldHeight()*Constant.SCALE, null);
					map.put(GameInfo.levelId, gamePanel.getHintLength());
					screenShot(game, gamePanel, handle, Constant.SCREEN_SHOT_W_SMALL, Constant.SCREEN_SHOT_H_SMALL, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
		Iterator<ObjectMap.Entry<Integer, Float>> iterator = map.iterator();
		System.out.println("---------------------------------------->");
		while(iterator.hasNext()){
			ObjectMap.Entry<Integer, Float> entry = iterator.next();
			System.out.println(entry.key + "   " + entry.value);
		}
		System.out.println("---------------------------------------->");
	}
	
}
