package unnamed;

/**
 * A simple moving item: a floating "+n" score text, a scrolling background item or a queued
 * message.
 */
public final class Particle {
    /**
     * Only some fields apply to each use: text items read text, and background items read kind and
     * dx.
     */
    public int x;
    public int y;
    /** A floating text rises until y reaches this value. */
    public int targetY;
    /** Background item image, 0..2. */
    public int kind;
    /** Horizontal speed of a background item (negative moves left). */
    public int dx;
    /** The "+n" text or the message text. */
    public String text;
}
