package popup.widget.listener;

import android.widget.PopupWindow;

/**
 * Called when a popup window closes.
 */
public interface PopupDismissListener extends PopupWindow.OnDismissListener {
    void onDismiss();
}
