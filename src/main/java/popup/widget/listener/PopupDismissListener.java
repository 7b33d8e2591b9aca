package popup.widget.listener;

/**
 * Called when a popup window closes.
 */
public interface PopupDismissListener {
    void onDismiss();
}
