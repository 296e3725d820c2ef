// Stand-in for nymmd's MmdVector4: a plain float quaternion x, y, z, w.
package jp.nyatla.nymmd.types;

public class MmdVector4 {
    public float x, y, z, w;
}
