/*
 * Load modes that MessageListLoader switches on to pick an id window and callback.
 */
package unnamed;

public enum LoadMode {
    Preview, SpecificMessage, Load, GoUp, GoDown, SingleMessage
}
