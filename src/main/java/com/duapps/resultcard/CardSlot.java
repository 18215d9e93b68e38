/*
 * Pairs a configured card name with a list position. Slots sort by ascending position, and
 * Collections.sort keeps equal positions in their existing order.
 */
package com.duapps.resultcard;

/**
 * 表示一个卡片位置信息
 */
public class CardSlot implements  Comparable {
    public String name;
    public int position = 0;

    public CardSlot() {
    }

    public CardSlot(int position, String name) {
        this.position = position;
        this.name = name;
    }

    /**
    按卡片位置由低到高比较
     */
    public int comparePosition(CardSlot card) {
        return position < card.position ? -1 : (position > card.position ? 1 : 0);
    }

    @Override
    public int compareTo(Object o) {
        return comparePosition((CardSlot)o);
    }
}
