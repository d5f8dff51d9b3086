/* Small working replacement for the quicksidebar library's touch listener (the library is not
 * served here), written from the app's calls. */
package com.bigkoo.quicksidebar.listener;

/** Told which letter of a QuickSideBarView is touched and whether a finger is on the bar. */
public interface OnQuickSideBarTouchListener {

    /**
     * The finger moved onto a letter.
     *
     * @param letter   the letter
     * @param position its index in the bar's letters
     * @param y        the middle of the letter, in pixels from the bar's top
     */
    void onLetterChanged(String letter, int position, float y);

    /** True when a finger goes down on the bar, false when it leaves. */
    void onLetterTouching(boolean touching);
}
