// Stand-in for nymmd's MmdVmdMotionMc: reads a VMD file's bone keyframes and samples a bone at a frame.
package jp.nyatla.nymmd;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.nyatla.nymmd.core.PmdBone;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class MmdVmdMotionMc {
    private final Map<String, List<Key>> bones = new HashMap<>();

    /**
     * Format: 30-byte header "Vocaloid Motion Data 0002", 20-byte model name, little-endian uint32 key count, then 111 bytes a
     * key: 15-byte NUL-padded Shift_JIS bone name, uint32 frame, position x y z, rotation x y z w (floats), 64 bytes of
     * interpolation curves, which are not read.
     */
    public MmdVmdMotionMc(InputStream in) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        byte[] header = new byte[30];
        data.get(header);
        if (!new String(header, StandardCharsets.US_ASCII).startsWith("Vocaloid Motion Data 0002")) throw new IOException("Not a VMD motion");
        data.position(50);
        int count = data.getInt();
        Charset names = Charset.forName("Shift_JIS");
        for (int i = 0; i < count; i++) {
            byte[] name = new byte[15];
            data.get(name);
            int length = 0;
            while (length < name.length && name[length] != 0) length++;
            Key key = new Key(data.getInt(), new Vector3f(data.getFloat(), data.getFloat(), data.getFloat()),
                new Quaternionf(data.getFloat(), data.getFloat(), data.getFloat(), data.getFloat()));
            data.position(data.position() + 64);
            bones.computeIfAbsent(new String(name, 0, length, names), ignored -> new ArrayList<>()).add(key);
        }
        bones.values().forEach(keys -> keys.sort(Comparator.comparingInt(Key::frame)));
    }

    public Set<String> boneNames() {
        return bones.keySet();
    }

    /** Poses the bone at a frame: position lerped and rotation slerped between the keys around it, the end keys held outside them. */
    public void pose(String name, float frame, PmdBone bone) {
        List<Key> keys = bones.get(name);
        int next = 0;
        while (next < keys.size() && keys.get(next).frame < frame) next++;
        Vector3f position;
        Quaternionf rotation;
        if (next == 0 || next == keys.size()) {
            Key held = keys.get(Math.min(next, keys.size() - 1));
            position = held.position;
            rotation = held.rotation;
        } else {
            Key from = keys.get(next - 1), to = keys.get(next);
            float t = (frame - from.frame) / (to.frame - from.frame);
            position = from.position.lerp(to.position, t, new Vector3f());
            rotation = from.rotation.slerp(to.rotation, t, new Quaternionf());
        }
        bone.m_vec3Position.x = position.x;
        bone.m_vec3Position.y = position.y;
        bone.m_vec3Position.z = position.z;
        bone.m_vec4Rotate.x = rotation.x;
        bone.m_vec4Rotate.y = rotation.y;
        bone.m_vec4Rotate.z = rotation.z;
        bone.m_vec4Rotate.w = rotation.w;
    }

    private record Key(int frame, Vector3f position, Quaternionf rotation) {
    }
}
