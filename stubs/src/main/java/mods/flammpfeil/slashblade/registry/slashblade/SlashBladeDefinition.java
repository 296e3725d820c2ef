// Stand-in for SlashBlade's named blade definition, read from data/<namespace>/slashblade/named_blades/<path>.json.
package mods.flammpfeil.slashblade.registry.slashblade;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Loads its JSON from the classpath and gives null when there is none; getBlade then writes the
 * listed special effects, the optional slash art, the base attack (4 when absent) and the hex
 * colour string (0x3333FF when absent) into the state of a new blade stack.
 */
public class SlashBladeDefinition {
    private final ResourceLocation name;
    private final JsonObject state;

    private SlashBladeDefinition(ResourceLocation name, JsonObject state) {
        this.name = name;
        this.state = state;
    }

    /** The definition on the classpath, or null when there is none. */
    public static SlashBladeDefinition load(ResourceLocation name) {
        String path = "data/" + name.m_135827_() + "/slashblade/named_blades/" + name.m_135815_() + ".json";
        try (InputStream in = SlashBladeDefinition.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            return new SlashBladeDefinition(name, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    /** A new blade stack with this definition's state: "item.<namespace>.<path>" as its translation key. */
    public ItemStack getBlade() {
        ItemStack stack = new ItemStack(SlashBlade.ITEM_SLASHBLADE);
        List<ResourceLocation> effects = new ArrayList<>();
        if (state.has("special_effects")) {
            for (JsonElement effect : state.getAsJsonArray("special_effects")) effects.add(new ResourceLocation(effect.getAsString()));
        }
        ((SlashBladeState) stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null)).define(Util.m_137492_("item", name), effects,
                state.has("slash_art") ? new ResourceLocation(state.get("slash_art").getAsString()) : null,
                state.has("base_attack_modifier") ? state.get("base_attack_modifier").getAsFloat() : 4.0F,
                state.has("color") ? Integer.parseInt(state.get("color").getAsString(), 16) : 0x3333FF);
        return stack;
    }
}
