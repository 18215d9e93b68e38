/*
 * Plain holder of the scene-push state that ScenePrefs saves and loads as a unit. Its fields are
 * package-private so ScenePrefs, in the same package, reads and writes them directly.
 * lastShowTimes starts empty; loadState fills one entry per SceneType code, and saveState needs
 * all of them present.
 */
package com.duapps.scene;

import java.util.HashMap;
import java.util.Map;

/**
 * 场景推送状态保存抽象JavaBean
 *
 */
public class SceneState {
    /**
     * 占用场景推送的包名
     */
    String ownerPkg = "";

    /**
     * 最后一次展示的时间戳
     */
    long lastShowTime = 0;

    /**
     * 所有场景上次展示的时间戳
     */
    Map<String, Long> lastShowTimes = new HashMap<String, Long>();

    /**
     * 已经展示的次数
     */
    int alreadyShowCount = 0;

    /**
     * 上一次展示的场景
     */
    String currentShowType = "";

    /**
     * 时间戳重置的起始时间
     */
    long restartTime = 0;

    /**
     * 是否曾经处于后台内存占用(BG_MEM_OVERLOAD)场景中
     */
    boolean everInBoosterScenery = false;
    /**
     * 是否曾经处于电量急降(BATTERY_SHARPDEC)场景中
     */
    boolean everInBatteryScenery = false;

    /**
     * Prints one line per scalar field, then one line per SceneType; a code missing from
     * lastShowTimes prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ownerPkg=").append(ownerPkg).append("\n");
        sb.append("lastShowTime=").append(lastShowTime).append("\n");
        sb.append("alreadyShowCount=").append(alreadyShowCount).append("\n");
        sb.append("currentShowType=").append(currentShowType).append("\n");
        sb.append("restartTime=").append(restartTime).append("\n");
        sb.append("everInBoosterScenery=").append(everInBoosterScenery).append("\n");
        sb.append("everInBatteryScenery=").append(everInBatteryScenery).append("\n");
        for (SceneType type : SceneType.values()) {
            sb.append(type.code + " lastShowTime=").append(lastShowTimes.get(type.code)).append("\n");
        }
        return sb.toString();
    }
}
