/* Small working replacement for the quicksidebar library's QuickSideBarTipsView (the library is
 * not served here), written from the app's calls: the bubble showing the touched letter. */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the letter being touched on a QuickSideBarView, moved down so that its middle lines up
 * with the letter (lay it out with its top level with the bar's top).
 */
public class QuickSideBarTipsView extends TextView {

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param letter   the touched letter
     * @param position its index in the bar
     * @param y        the letter's middle, in pixels from the bar's top
     */
    public void setText(String letter, int position, float y) {
        setText(letter);
        setTranslationY(y - getHeight() / 2f);
    }
}
