package com.pelrodex.view.inputedit.controll;

import android.content.Context;
import android.util.AttributeSet;
import android.support.constraint.ConstraintLayout;

/**
 * The panel that opens in the keyboard's place below an input (emoji, pictures): KeyboardUtil
 * gives it the keyboard's height, so switching between the two does not move the input.
 */
public class KPSwitchPanelContraintLayout extends ConstraintLayout {

    public KPSwitchPanelContraintLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelContraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelContraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
