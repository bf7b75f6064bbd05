/*
 * Lets a ConstraintLayout be positioned by a fraction of its own width through xFraction, with
 * translationX = width × fraction. Before the first measure the width is 0, so a pre-draw listener
 * is registered instead of translating.
 */
package com.evdaro.ms.smf.services.activation

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout

class SlidingConstraintLayout : ConstraintLayout {
    /**
     * The null check keeps repeated early sets of xFraction from adding a second listener.
     */
    var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    var xFraction: Float = DEFAULT_STATE.toFloat()
        set(fraction) {
            // Stored even while unmeasured, so the latest fraction is kept.
            field = fraction
            // not measured yet: apply the translation once the view is about to be drawn
            if (width == DEFAULT_STATE) {
                if (preDrawListener == null) {
                    preDrawListener = LayoutPreDrawListener(this)
                    viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
                return
            }

            // With width 400, a fraction of -1 gives -400 and 0.5 gives 200.
            translationX = width * fraction
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {
        // Serves both as the starting fraction and as the unmeasured-width test.
        private const val DEFAULT_STATE = 0
    }
}
