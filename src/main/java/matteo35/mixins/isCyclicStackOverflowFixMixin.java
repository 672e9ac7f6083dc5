/*
 * Runs at the start of DependencySorter.isCyclic: a call whose dependency map is the same object
 * as the one passed to the previous call is cancelled and returns false, and any other call stores
 * its map and runs normally.
 */
package matteo35.mixins;

import com.google.common.collect.Multimap;

import net.minecraft.util.DependencySorter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DependencySorter.class)
public class isCyclicStackOverflowFixMixin {

    /**
     * Static, so all isCyclic calls share one stored reference; it starts null.
     */
    @Unique
    private static Multimap<?, ?> isCyclicStackOverflowFix = null;

    // Remembers the last dependency map seen; a repeated call with the same map returns false right away
    @Inject(method = "isCyclic", at = @At("HEAD"), cancellable = true)
    private static <K> void isCyclic$StackOverflowFix(Multimap<K, K> dependencies, K source, K target, CallbackInfoReturnable<Boolean> cir) {
        if (isCyclicStackOverflowFix == null) {
            isCyclicStackOverflowFix = dependencies;
        } else {
            // Reference comparison, so an equal but distinct map counts as new.
            if (isCyclicStackOverflowFix == dependencies) {
                // Setting a value on a cancellable injector skips the original body.
                cir.setReturnValue(false);
            } else {
                isCyclicStackOverflowFix = dependencies;
            }
        }
    }


}
