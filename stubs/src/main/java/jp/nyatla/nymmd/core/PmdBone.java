// Stand-in for nymmd's PmdBone: a bone's posed position and rotation, as the motion player sets them.
package jp.nyatla.nymmd.core;

import jp.nyatla.nymmd.types.MmdVector3;
import jp.nyatla.nymmd.types.MmdVector4;

public class PmdBone {
    public final MmdVector3 m_vec3Position = new MmdVector3();
    public final MmdVector4 m_vec4Rotate = new MmdVector4();
}
