package lib.core.event.bus;

/**
 * An action posted on the event bus: what happened (code) and its value (data).
 */
public class ActionEvent {
    private final int code;
    private final Object data;

    public ActionEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
