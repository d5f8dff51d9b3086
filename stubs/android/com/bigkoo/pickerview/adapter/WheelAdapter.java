/* Small working replacement for the pickerview library's WheelAdapter (the library is not served
 * here), written from the app's ArrayWheelAdapter, which implements it. */
package com.bigkoo.pickerview.adapter;

/**
 * The items of one picker column: how many there are, the label shown for each, and the index of
 * a label.
 */
public interface WheelAdapter {

    /** Number of items in the column. */
    int getItemsCount();

    /** The item (or its label) at index. */
    Object getItem(int index);

    /** Index of the given item (or label). */
    int indexOf(Object o);
}
