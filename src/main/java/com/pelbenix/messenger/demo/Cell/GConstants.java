package com.pelbenix.messenger.demo.Cell;

/**
 * Kinds of tap that a cell reports to its adapter.
 */
public final class GConstants {
    public static final int AVATAR_CLICK = 1;

    private GConstants() {
    }
}
