/*
 * Six scene kinds, each pairing a short code with a SceneLevel. The code is the form ScenePrefs
 * uses in preference keys and stored values, and fromCode turns a stored code back into a
 * constant.
 */
package com.duapps.scene;

/**
 * 场景推送的类型标记
 *
 */
public enum SceneType {
    /**
     * 后台CPU占用过高
     */
    BG_CPU_OVERLOAD("bgcol", SceneLevel.A_PLUS),
    /**
     * 后台内存占用过多
     */
    BG_MEM_OVERLOAD("bgmol", SceneLevel.B),
    /**
     * CPU过热
     */
    CPU_COOLER("cpucl", SceneLevel.A),
    /**
     * 电池电量急剧下降
     */
    BATTERY_SHARPDEC("batsdec", SceneLevel.A_PLUS),
    /**
     * 低电量警告
     */
    BATTERY_LOW("batlo", SceneLevel.B),
    /**
     * 网络频繁使用
     */
    NET_FREQUEN("netfso", SceneLevel.A);

    /**
     * Public and non-final; this code is appended to preference key prefixes, so changing it
     * orphans data saved under the old code.
     */
    public String code;
    public SceneLevel level;

    SceneType(String code, SceneLevel level) {
        this.code = code;
        this.level = level;
    }

    /**
     * Linear scan over all constants; a null or unknown code returns null, since equals(null) is
     * false.
     */
    public static SceneType fromCode(String code) {
        for (SceneType type : SceneType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // For example CPU_COOLER prints as "CPU_COOLER(cpucl)".
        return this.name() + "(" + code + ")";
    }
}
