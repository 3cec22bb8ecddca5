/*
 * Holds the player's saved progress and choices: stars per chapter and stage, coins, unlocked
 * pens, balls and challenges, selected skins, and the unlock frontier. Configuration serializes it
 * to JSON through toString. cost, addCoin and unlockGood save at once through
 * Configuration.saveData, while the other setters wait for an explicit save.
 */
package com.brivolix.loveball.assets;

import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.Log;

public class SettingData {

	/**
	 * Rows are indexed by chapter number directly. The constructor gives each row 31 stages, and
	 * getStars lengthens rows on demand.
	 */
	private int[][] stars = new int[50][];

	 private int coin = 8888888;
	 private int penId = 1;
	 private int ballId = 1;
	 private boolean[] pens = new boolean[12];
	 private boolean[] balls = new boolean[20];
	 private boolean[] challenge = new boolean[20];
	 private boolean firstPlay = true;
	 private boolean rate = false;

	 private boolean sound;
	 private boolean music;
	 private boolean notification;

	 private int lastLevelInt;
	 private int lastChapterInt;
	 private int unlockChapter;
	 private int unlockLevel;
	
	public SettingData() {
		 initInt(stars, 31, 0);
		 stars[1][1] = 0;
		 // Good ids start at 1, so index 0 is the first pen and the first ball, both unlocked by
		 // default.
		 pens[0] = true;
		 balls[0] = true;
		 sound = true;
		 music = true;
		 notification = true;

		 coin = 8888888;

		 lastLevelInt = 1;
		 lastChapterInt = 1;
		 unlockChapter = 1;
		 unlockLevel = 1;
	}
	
	private void initInt(int[][] array, int column, int v) {
		for (int i = 0; i < array.length; i++) {
			array[i] = new int[column];
			for (int j = 0; j < array[i].length; j++) {
				array[i][j] = v;
			}
		}
	}
	
	private void initFloat(float[] array, float v) {
		for (int i = 0; i < array.length; i++) {
			array[i] = v;
		}
	}

	// ten levels per chapter; moving past level 10 opens the next chapter
	public void unlockNextLevel(int chapter, int level){
		// Only finishing the current frontier level advances it. Replaying an earlier level
		// changes nothing.
		if (chapter == unlockChapter && level == unlockLevel){
			unlockLevel++;
			// Example: chapter 2, level 10 gives unlockLevel 11, which adds 11/11 = 1 chapter to
			// reach 3, then drops to level 1. Level 5 gives 6, and 6/11 adds nothing.
			unlockChapter += unlockLevel/11;
			if (unlockLevel >= 11)
				unlockLevel -= 10;
		}
	}

	public boolean isRate() {
		return rate;
	}

	public void setRate(boolean rate) {
		this.rate = rate;
	}

	public int getUnlockChapter() {
		return unlockChapter;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	public int getLastLevelInt() {
		return lastLevelInt;
	}
	public int getLastChapterInt() {
		return lastChapterInt;
	}
	public void setLastLevelInt(int lastChapterInt, int lastLevelInt) {
		this.lastChapterInt = lastChapterInt;
		this.lastLevelInt = lastLevelInt;
	}

	public void setSound(boolean on) {
		sound = on;
	}

	public void setMusic(boolean on) {
		music = on;
	}

	public boolean isMusic() {
		return music;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public int getPenId() {
		return penId;
	}

	public int getBallId() {
		return ballId;
	}

	public boolean isGoodUnlocked(int id, int type) {
		if (id < 1) {
			Log.log("SettingData", "get good state error,id can't <1, id = "+id+" type = "+type);
			return false;
		}
		try {
			if (type == 0) {
				// Id n maps to index n - 1.
				return pens[id - 1];
			} else {
				return balls[id - 1];
			}
		} catch (ArrayIndexOutOfBoundsException e1) {
			e1.printStackTrace();
			// grow the array and try again
			if (type == 0) {
				// Each retry doubles the array. For example, pens of length 12 and id 30 grow to
				// 24 and then 48 before the lookup succeeds.
				pens = resizeBoolean(pens);
			} else {
				balls = resizeBoolean(balls);
			}
			return isGoodUnlocked(id, type);
		}
	}

	private boolean[] resizeBoolean(boolean[] booleans) {
		// Existing flags are copied, and the new slots start false (locked).
		boolean[] temp = new boolean[booleans.length * 2];
		for (int i = 0; i < booleans.length; i++) {
			temp[i] = booleans[i];
		}
		return temp;
	}

	public int getGoodId(int type) {
		if (type == 0) {
			return penId;
		} else {
			return ballId;
		}
	}

	public void setGoodId(int id, int type) {
		if (type == 0) {
			penId = id;
			// Also records an analytics event for the chosen skin.
			FlurryUtils.Skin_Pen(id);
		} else {
			ballId = id;
			FlurryUtils.Skin_Bomb(id);
		}
	}

	public void setPenId(int penId) {
		this.penId = penId;
	}

	public void setBallId(int ballId) {
		this.ballId = ballId;
	}

	public int getStars(int chapter, int stage){
		if (stage >= stars[chapter].length){
			// Example: a row of length 31 asked for stage 40 becomes length 50. The new stages
			// read 0.
			int[] data = new int[stage + 10];
			for (int i = 0; i < stars[chapter].length; i++) {
				data[i] = stars[chapter][i];
			}
			stars[chapter] = data;
		}
		return stars[chapter][stage];
	}

	public int getStarsChapter(int chapterInt) {
		int total = 0;
		// Sums the whole row, and unused slots add 0.
		for (int i = 0; i < stars[chapterInt].length; i++) {
			total += stars[chapterInt][i];
		}
		return total;
	}

	public void setStar(int chapterInt, int stageInt, int star){
		// Keeps only the best result. The row is not lengthened here, so the stage must already
		// fit.
		if (star > stars[chapterInt][stageInt])
			stars[chapterInt][stageInt] = star;
	}

	public boolean cost(int price) {
		// An unaffordable price leaves coin unchanged. A successful purchase is saved immediately.
		if (coin < price)
			return false;
		coin -= price;
		Configuration.saveData();
		return true;
	}

	public boolean isChallengePassed(int id) {
		// Challenge ids start at 1 and map to index id - 1.
		return challenge[id - 1];
	}

	public void challengePass(int id) {
		challenge[id - 1] = true;
	}

	public void unlockGood(int id, int type) {
		if (id < 1) {
			Log.log("SettingData", "get good state error,id can't <1, id = "+id+" type = "+type);
		}
		if (type == 0) {
			pens[id - 1] = true;
		} else {
			balls[id - 1] = true;
		}
		setGoodId(id, type);
		Configuration.saveData();
	}

	public int getCoin() {
		// Only the returned value is capped. The stored coin can exceed 9999999.
		if (coin > 9999999) {
			return 9999999;
		}
		return coin;
	}

	public void addCoin(int amount) {
		// Zero or negative amounts are ignored and nothing is saved.
		if (amount > 0) {
			coin += amount;
			Configuration.saveData();
		}
	}

	public void setFirstPlay(boolean firstPlay) {
		this.firstPlay = firstPlay;
	}

	public boolean isFirstPlay() {
		return firstPlay;
	}

	@Override
	public String toString() {
		// This JSON is what Configuration stores and later parses back.
		return HelloZombieGame.getJson().toJson(this);
	}
}
