/*
 * Fibi's four moods. Each keeps a fixed id, which is what the synched data and saved NBT hold, so
 * the ids must not change when constants are added or reordered. fromId maps an unknown id back
 * to NEUTRAL.
 */
package com.taldalix.entity;

public enum FibiExpression {
    NEUTRAL(0),
    HAPPY(1),
    SAD(2),
    ANGRY(3);

    private final int id;

    FibiExpression(int id) {
        this.id = id;
    }

    public int id() {
        return this.id;
    }

    public static FibiExpression fromId(int id) {
        for (FibiExpression expression : values()) {
            if (expression.id == id) {
                return expression;
            }
        }
        return NEUTRAL;
    }
}
