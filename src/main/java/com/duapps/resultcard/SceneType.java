package com.duapps.resultcard;

/**
 * 卡片场景
 */
public enum  SceneType{
    //内库多场景
    INNER_MULTI("landing"),
    //内库单场景
    INNER_SINGLE("iscene"),
    //外库多场景
    OUTER_SCENE("oscene"),
    //外库功能
    OUTER_FUNC("ofunc");

    /**
     * key is used as the page value in reports and in the preference key names.
     */
    private final String key;

    /**
     * These are mutable fields on shared enum constants, so a value set here is seen by every user
     * of that scene. position is passed to AdCardHelper.getAvailableAdCount.
     */
    private int position;

    private int slot;

    SceneType(String key){
        this.key = key;
    }

    /**
     * 获取场景标识key
     * @return 返回场景标识
     */
    public String getKey() {
        return key;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public int getPosition(){
        return position;
    }

    public void setSlot(int slot){
        this.slot = slot;
    }

    public int getSlot(){
        return slot;
    }

}
