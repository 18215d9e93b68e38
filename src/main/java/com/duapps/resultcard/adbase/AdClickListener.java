package com.duapps.resultcard.adbase;

/**
 * 点击事件监听器
 */
public interface AdClickListener {

}
