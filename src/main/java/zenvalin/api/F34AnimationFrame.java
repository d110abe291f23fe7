package zenvalin.api;

/**
 * One frame of the switcher's selection animation. position runs from 0, the slot the highlight
 * leaves, to 1, the target slot; yOffset moves it down in pixels; scale sizes it about its centre.
 */
public record F34AnimationFrame(float position, float yOffset, float scale) {}
