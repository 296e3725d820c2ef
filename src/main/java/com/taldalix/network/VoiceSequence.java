/*
 * Remembers the last accepted sequence number and accepts only strictly newer ones.
 */
package com.taldalix.network;

public final class VoiceSequence {
    private int last;
    private boolean initialized;

    public boolean accept(int sequence) {
        // The first value is always accepted. After that, the subtraction compares with
        // wraparound: after Integer.MAX_VALUE, Integer.MIN_VALUE still counts as newer, because
        // the difference overflows to 1.
        if (initialized && sequence - last <= 0) return false;
        initialized = true;
        last = sequence;
        return true;
    }
}
