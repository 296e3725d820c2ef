/*
 * What the model reads to time the greeting wave: the game time the wave started, or a negative
 * value while none runs.
 */
package com.taldalix.entity;

public interface FibiAnimationSource {
    long getFibiWaveStartTick();
}
