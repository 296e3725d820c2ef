// Stand-in for Forge's mod loader: constructs the @Mod class on its mod bus, registers its event subscribers, fires the registry,
// config, attribute and common-setup events, then the client renderer events; reloadConfigs re-reads the files.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import mods.flammpfeil.slashblade.SlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Runs a mod's whole load in one call on the calling thread: construction, registration, config
 * loading, attribute creation, common setup and client renderers. Forge spreads these over
 * separate loading stages shared by all mods. Work enqueued during setup runs here straight after
 * the event.
 */
public final class ModLoader {
    /** A loaded mod: its mod bus and its configs. */
    public record LoadedMod(IEventBus modBus, List<ModConfig> configs, Path gameDir) {
        /** Reads every config file again and fires ModConfigEvent.Reloading for each. */
        public void reloadConfigs() {
            for (ModConfig config : configs) {
                load(config, gameDir);
                modBus.post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    public static LoadedMod load(Class<?> modClass, Path gameDir) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus hostBus = new EventBus();
        SlashBlade.registerHost(hostBus);
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().setActiveMod(modId);
        ModLoadingContext.get().configs().clear();
        try {
            modClass.getConstructor().newInstance();
            for (Class<?> type : modClasses(modClass)) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException failure) {
            throw new IllegalStateException("Could not load mod " + modId, failure);
        }
        // Registries fire in the order ForgeRegistries first handed them out, with the host bus
        // before the mod bus. Forge uses its own fixed order, with blocks before items.
        for (ResourceKey<?> key : ForgeRegistries.keys()) {
            hostBus.post(new RegisterEvent(key));
            modBus.post(new RegisterEvent(key));
        }
        List<ModConfig> configs = List.copyOf(ModLoadingContext.get().configs());
        for (ModConfig config : configs) {
            load(config, gameDir);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new EntityAttributeCreationEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.enqueuedWork().forEach(Runnable::run);
        if (FMLEnvironment.dist == Dist.CLIENT) Minecraft.m_91087_().getEntityRenderDispatcher().load(modBus);
        return new LoadedMod(modBus, configs, gameDir);
    }

    private static void load(ModConfig config, Path gameDir) {
        try {
            config.load(gameDir);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    /** Every class in the jar or folder the mod class was loaded from. */
    private static List<Class<?>> modClasses(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
        Path source = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(source)) {
            try (Stream<Path> files = Files.walk(source)) {
                files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(source.relativize(f).toString()));
            }
        } else {
            try (JarFile jar = new JarFile(source.toFile())) {
                jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> names.add(e.getName()));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name.replace(java.io.File.separatorChar, '.').replace('/', '.').replaceAll("\\.class$", ""),
                    false, modClass.getClassLoader()));
        }
        return classes;
    }
}
