/*
 * Checks, through reflection, that the mixin's handler cancels an isCyclic call repeating the
 * previous map with a false result, and lets a first or changed map through.
 */
package matteo35.mixins;

import static org.junit.Assert.*;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import org.junit.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class isCyclicStackOverflowFixMixinTest {

    // Does the loader's part: calls the handler as the call Mixin weaves into isCyclic does.
    private static CallbackInfoReturnable<Boolean> isCyclic(Multimap<String, String> dependencies) throws Exception {
        var handler = isCyclicStackOverflowFixMixin.class.getDeclaredMethods()[0];
        handler.setAccessible(true);
        // Passing true makes the callback cancellable, so the handler can cancel it and set the
        // return value.
        var cir = new CallbackInfoReturnable<Boolean>("isCyclic", true);
        handler.invoke(null, dependencies, "a", "b", cir);
        return cir;
    }

    @Test
    public void repeatedMapIsCutShort() throws Exception {
        Multimap<String, String> first = HashMultimap.create(), other = HashMultimap.create();
        assertFalse(isCyclic(first).isCancelled());
        var repeated = isCyclic(first);
        assertTrue(repeated.isCancelled());
        assertFalse(repeated.getReturnValue());
        // The map named other has the same empty contents as first, so only being a different
        // instance sets it apart; after it, first counts as new again.
        assertFalse(isCyclic(other).isCancelled());
        assertFalse(isCyclic(first).isCancelled());
    }
}
