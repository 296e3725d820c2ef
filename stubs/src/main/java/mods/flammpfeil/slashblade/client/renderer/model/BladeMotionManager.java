// Stand-in for SlashBlade's BladeMotionManager: loads VMD motions from the classpath under assets/<namespace>/<path>, once each.
package mods.flammpfeil.slashblade.client.renderer.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import jp.nyatla.nymmd.MmdVmdMotionMc;

import net.minecraft.resources.ResourceLocation;

public class BladeMotionManager {
    private static final BladeMotionManager INSTANCE = new BladeMotionManager();
    private final Map<ResourceLocation, MmdVmdMotionMc> motions = new HashMap<>();

    public static BladeMotionManager getInstance() {
        return INSTANCE;
    }

    /** Throws UncheckedIOException when the file is absent or unreadable; a failed load is not cached. */
    public MmdVmdMotionMc getMotion(ResourceLocation location) {
        return motions.computeIfAbsent(location, BladeMotionManager::load);
    }

    private static MmdVmdMotionMc load(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = BladeMotionManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new FileNotFoundException(path);
            return new MmdVmdMotionMc(in);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
