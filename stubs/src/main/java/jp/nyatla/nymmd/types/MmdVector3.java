// Stand-in for nymmd's MmdVector3: a plain float vector.
package jp.nyatla.nymmd.types;

public class MmdVector3 {
    public float x, y, z;
}
