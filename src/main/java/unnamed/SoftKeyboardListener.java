package unnamed;

/*
 * Implemented to get notified when the software keyboard
 * is shown or hidden in the app.
 */
public interface SoftKeyboardListener {

    /*
     * A callback to be invoked when the keyboard visibility changes. 
     */
    void onToggleSoftKeyboard(boolean isVisible);

}
