// Stand-in for nymmd's MmdPmdModelMc: names the model only; the stand-in player takes its bones from the motion.
package jp.nyatla.nymmd;

import net.minecraft.resources.ResourceLocation;

public class MmdPmdModelMc {
    public MmdPmdModelMc(ResourceLocation location) {
    }
}
