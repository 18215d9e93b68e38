/*
 * Lists the ad-unlockable features, each with the short code that AdUnlockManager appends to its
 * preference keys and report fields.
 */
package com.duapps.adunlock;

public  enum AdUnlockStatus {
	//通过广告解锁的自动清理功能
	AUTO_KILL_APP("autokill");
	
	String code;
	
	/**功能是否被锁定*/
	public boolean isLocked() {
		return false;
	}
	
	/**功能是否可解锁*/
	public boolean isUnlockable() {
		return true;
	}
	
	private AdUnlockStatus(String code) {this.code = code;}
	
	public String getCode() {
		return code;
	}
}
