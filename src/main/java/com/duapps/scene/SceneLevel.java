/*
 * Four levels, each attached to a SceneType through its level field.
 */
package com.duapps.scene;

/**
 * 场景推送的级别
 *
 */
public enum SceneLevel {
    A_PLUS,
    A,
    B,
    C
}
