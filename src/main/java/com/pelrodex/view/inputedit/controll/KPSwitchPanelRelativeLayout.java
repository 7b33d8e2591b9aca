package com.pelrodex.view.inputedit.controll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The panel that opens in the keyboard's place below an input (emoji, pictures): KeyboardUtil
 * gives it the keyboard's height, so switching between the two does not move the input.
 */
public class KPSwitchPanelRelativeLayout extends RelativeLayout {

    public KPSwitchPanelRelativeLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
