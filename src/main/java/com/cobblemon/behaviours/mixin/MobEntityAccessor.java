package com.cobblemon.behaviours.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Gives access to a mob's goal and target selectors, so goals added by this mod can be removed again.
 */
@Mixin(class_1308.class)
public interface MobEntityAccessor {
    @Accessor
    class_1355 getGoalSelector();

    @Accessor
    class_1355 getTargetSelector();
}
