/*
 * Holds one level's values, such as reward, ink thresholds, magnifier flags, hint price and banner
 * flag, through plain accessors. It also holds six push weights, which getPushId uses to make a
 * weighted random choice.
 */
package com.brivolix.loveball.assets;

import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.MyRandom;

public class LevelData {
	
	private int id;
	private int reward;
	private boolean[] magnifier;
	private int inkAll, ink3, ink2, inkInitial;
	private int times;
	/**
	 * Six weights set by index through setPush. An index outside 0 to 5 throws.
	 */
	private int[] push = new int[6];
	private boolean banner;
	/**
	 * Uses Constant.HINT_COST until setHintPrice is called.
	 */
	private int hintPrice = Constant.HINT_COST;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}
	public boolean[] getMagnifier() {
		return magnifier;
	}
	public void setMagnifier(boolean[] magnifier) {
		this.magnifier = magnifier;
	}
	public int getInkAll() {
		return inkAll;
	}
	public void setInkAll(int inkAll) {
		this.inkAll = inkAll;
	}
	public int getInk3() {
		return ink3;
	}
	public void setInk3(int ink3) {
		this.ink3 = ink3;
	}
	public int getInk2() {
		return ink2;
	}
	public void setInk2(int ink2) {
		this.ink2 = ink2;
	}
	public int getInkInitial() {
		return inkInitial;
	}

	public int getTimes() {
		return times;
	}

	public void setInkInitial(int inkInitial){
		this.inkInitial = inkInitial;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setPush(int index, int value) {
		push[index] = value;
	}

	// picks a push index at random, weighted by the push values
	public int getPushId(boolean countOverTime) {
		int id = 0;
		int total = 0;
		for (int i = 0; i < push.length; i++) {
			// Without countOverTime, only weights 0 to 3 count.
			if (!countOverTime && i >= 4) {
				break;
			}
			total += push[i];
		}
		if (total == 0) {
			// When all counted weights are zero, no random number is drawn and 0 is returned.
			return id;
		}
		// Example: weights {1,0,3,0} give total 4. A draw of 0 returns 0, and draws 1 to 3 pass
		// sum 4 at index 2. Because the draw is below the counted total, the pick always lands
		// within the counted indices.
		int rdm = MyRandom.getInstance().nextInt(total);
		int sum = 0;
		for (int i = 0; i < push.length; i++) {
			sum += push[i];
			if (rdm < sum) {
				id = i;
				break;
			}
		}

		Log.log("LevelData", "level id : + " + this.id + "    extra reward :" + id + "   total: " + total + "   randomValue: " + rdm);
		return id;
	}

	public void setBanner(boolean banner){
		this.banner = banner;
	}

	public boolean isBanner(){
		return banner;
	}

	public int getHintPrice() {
		return hintPrice;
	}

	public void setHintPrice(int hintPrice) {
		this.hintPrice = hintPrice;
	}
}
