// Stand-in for nymmd's MmdMotionPlayerGL2: poses the bones of the current motion at a time in milliseconds, 30 frames a second.
package jp.nyatla.nymmd;

import java.util.HashMap;
import java.util.Map;

import jp.nyatla.nymmd.core.PmdBone;

public class MmdMotionPlayerGL2 {
    private final Map<String, PmdBone> bones = new HashMap<>();
    private MmdVmdMotionMc motion;

    /** The bones come from the motion, so the model is not kept. */
    public void setPmd(MmdPmdModelMc model) {
    }

    /** A new motion drops the bones of the one before. */
    public void setVmd(MmdVmdMotionMc motion) {
        if (motion != this.motion) bones.clear();
        this.motion = motion;
    }

    public void updateMotion(float milliseconds) {
        if (motion == null) throw new IllegalStateException("No motion set");
        float frame = milliseconds * 30.0F / 1000.0F;
        for (String name : motion.boneNames()) motion.pose(name, frame, bones.computeIfAbsent(name, ignored -> new PmdBone()));
    }

    /** The posed bone, or null when the motion has no such bone or has not been played yet. */
    public PmdBone getBoneByName(String name) {
        return bones.get(name);
    }
}
