package app.ucm.tab;

/**
 * Gives the home screen's tab configuration (the app decides its type).
 */
public interface TabConfigProvider {
    Object provide();
}
