/*
 * Asks F34AnimationRegistry for frames at chosen progress values and compares their positions and
 * scales. It checks the first three registered styles, their start and end frames, the holding of
 * progress outside 0..1, one mid-point for each of two styles, and the slide fallback for unknown
 * and null ids.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import zenvalin.api.F34AnimationFrame;

import org.junit.jupiter.api.Test;

/** Job 17: the built-in styles give a frame for each progress of the selection animation; unknown styles fall back to slide. */
class AnimationRegistryTest {
    private static F34AnimationFrame frame(String id, float progress) { return F34AnimationRegistry.frame(id, progress); }

    @Test
    void eachBuiltInStyleLeavesTheOldSlotAndEndsOnTheTarget() {
        List<String> ids = List.of("slide", "bounce", "pop");
        // limit(3) keeps the check to the built-ins, ignoring styles that addons register.
        assertEquals(ids, F34AnimationRegistry.getTypes().stream().map(F34AnimationRegistry.AnimationType::id).limit(3).toList());
        for (String id : ids) {
            assertEquals(0, frame(id, 0).position(), 1e-5, id);
            // At progress 1 every style gives exactly the frame built from 1, 0 and 1.
            assertEquals(new F34AnimationFrame(1, 0, 1), frame(id, 1), id);
            // Progress outside 0..1 is held at the ends.
            assertEquals(frame(id, 0), frame(id, -2), id);
            assertEquals(frame(id, 1), frame(id, 3), id);
        }
        // At 0.6 bounce has overshot, with a position above 1.
        assertTrue(frame("bounce", 0.6f).position() > 1, "bounce passes the target before settling");
        // At 0.5 pop is at 1.2 scale.
        assertEquals(1.2f, frame("pop", 0.5f).scale(), 1e-5, "pop grows halfway");
    }

    @Test
    void anUnknownOrMissingStyleIsSlide() {
        assertEquals("slide", F34AnimationRegistry.get("gone:style").id());
        assertEquals("slide", F34AnimationRegistry.get(null).id());
        // An unknown style gives the same frame as slide at the same progress.
        assertEquals(frame("slide", 0.5f), frame("gone:style", 0.5f));
    }
}
