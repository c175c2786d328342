package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation player, the base of Actor. It holds the position, the animation definition and the
 * playback state: the current action (a frame sequence), the frame within it and the tick within
 * that frame. Boxes are left, top, right, bottom relative to the position.
 */
public class Sprite {
    public int posX;
    public int posY;
    /** The y value after the last move; maintained by Actor. */
    public int prevY;
    /** Never set by the game; when true the sprite is not advanced and not drawn. */
    public boolean hidden;
    /** True for the one tick in which the current action has played its last frame. */
    public boolean triggered;
    public Animation data;
    /** One image per data.imageIds entry; null where the animation has no images. */
    public Image[] images;

    private int action;
    private int frame;
    private int tick;
    private boolean loop;
    /**
     * Returned by getCollisionBox. A caller that needs two boxes from one sprite must copy the
     * first before asking for the second.
     */
    private final short[] collisionBox = new short[4];

    /**
     * Starts the given action. Without force, a call for the current action changes nothing. The
     * action is clamped to the animation's actions. Velocities are not touched.
     */
    public void setFrame(int action, boolean force, boolean loop) {
        // The guard runs before the clamp. A call with an action past the last one therefore never
        // equals the clamped current action, and it restarts playback on every call.
        if (!force && action == this.action) {
            return;
        }

        // The action is clamped to the last one. With no actions this gives -1, which the next
        // check turns into 0.
        if (action >= this.data.frames.length) {
            action = this.data.frames.length - 1;
        }

        if (action < 0) {
            action = 0;
        }

        this.action = action;
        this.loop = loop;
        // Playback restarts from the first frame, even when the same action is forced.
        this.frame = 0;
        this.tick = 0;
        this.triggered = false;
    }

    /** Returns the current action. */
    public int getFrame() {
        return this.action;
    }

    /** Returns the tick within the current frame; 0 means the frame has just started. */
    public int getAnimState() {
        return this.tick;
    }

    /**
     * One animation tick. When the last frame of the action ends, triggered is set for this tick
     * only, and playback wraps to frame 0 when looping or stays on the last frame otherwise.
     */
    public void advance() {
        this.triggered = false;
        short[] frames = this.data.frames[this.action];
        // Duration 3 shows the frame for 3 calls: tick goes to 1, then 2, then reaches 3 and
        // resets to 0. Duration 0 behaves like 1.
        if (++this.tick >= frames[this.frame * Animation.FRAME_SIZE + 3]) {
            this.tick = 0;
            if (++this.frame >= frames.length / Animation.FRAME_SIZE) {
                this.triggered = true;
                // Without loop the frame goes back to the last one. Each time that frame's
                // duration runs out again, triggered is set again.
                this.frame = this.loop ? 0 : this.frame - 1;
            }
        }
    }

    /**
     * Draws the current frame at (x, y) plus the frame offset. Flipping mirrors the image and its
     * offset: flipX uses transform 2 (mirror), flipY 1, both 3. Nothing is drawn when skip is set
     * or the frame has no image.
     */
    public void draw(Graphics g, int x, int y, boolean flipX, boolean flipY, boolean skip) {
        if (skip || this.images == null) {
            return;
        }

        short[] frames = this.data.frames[this.action];
        int p = this.frame * Animation.FRAME_SIZE;
        int index = frames[p];
        // -1 is a frame with no image (0xFF in the file). An image array that is too short or has
        // a null slot also draws nothing.
        if (index < 0 || index >= this.images.length || this.images[index] == null) {
            return;
        }

        Image image = this.images[index];
        int w = image.getWidth();
        int h = image.getHeight();
        int dx = frames[p + 1];
        int dy = frames[p + 2];
        int transform = 0;
        if (flipX) {
            // The offset is mirrored around the position. dx 4 with width 10 becomes -14, so the
            // image spans -14..-4 instead of 4..14.
            dx = -dx - w;
            // These values match MIDP's Sprite transforms: 2 is TRANS_MIRROR and 1 is
            // TRANS_MIRROR_ROT180, a vertical flip. Together, 3 is TRANS_ROT180.
            transform |= 2;
        }

        if (flipY) {
            dy = -dy - h;
            transform |= 1;
        }

        GameCanvas.drawRegionAligned(g, image, 0, 0, w, h, transform, x + dx, y + dy, 0, false, 0, 0);
    }

    /** Edge i (0 left, 1 top, 2 right, 3 bottom) of the current frame's body box. */
    public short bodyEdge(int i, boolean mirrored) {
        return this.edge(4, i, mirrored);
    }

    /** Edge i (0 left, 1 top, 2 right, 3 bottom) of the current frame's attack box. */
    public short attackEdge(int i, boolean mirrored) {
        return this.edge(8, i, mirrored);
    }

    /**
     * Returns the attack box in world space. The array is reused by every call on this sprite.
     */
    public short[] getCollisionBox(boolean mirrored) {
        this.collisionBox[0] = (short) (this.attackEdge(0, mirrored) + this.posX);
        this.collisionBox[1] = (short) (this.attackEdge(1, mirrored) + this.posY);
        this.collisionBox[2] = (short) (this.attackEdge(2, mirrored) + this.posX);
        this.collisionBox[3] = (short) (this.attackEdge(3, mirrored) + this.posY);
        return this.collisionBox;
    }

    /** Box overlap test; an empty box (no width or no height) never overlaps. */
    public static boolean overlaps(short ax1, short ay1, short ax2, short ay2,
                                   short bx1, short by1, short bx2, short by2) {
        // Boxes with left >= right or top >= bottom are rejected here. This includes the all-zero
        // box that marks "no box" in the file.
        if (ax1 >= ax2 || ay1 >= ay2 || bx1 >= bx2 || by1 >= by2) {
            return false;
        }

        // The comparisons are strict, so boxes that only touch do not overlap. For example, x
        // 0..10 and 10..20 return false.
        return ax1 < bx2 && bx1 < ax2 && ay1 < by2 && by1 < ay2;
    }

    /**
     * Reads edge i of the box at the given offset in the frame record. Mirroring swaps left and
     * right and negates them.
     */
    private short edge(int offset, int i, boolean mirrored) {
        // Offset 4 is the body box and offset 8 the attack box. p points at that box's left edge.
        int p = this.frame * Animation.FRAME_SIZE + offset;
        short[] frames = this.data.frames[this.action];
        if (mirrored && i == 0) {
            // Mirrored left is the negated right. A box 2..8 becomes -8..-2, so left stays below
            // right.
            return (short) -frames[p + 2];
        }

        if (mirrored && i == 2) {
            return (short) -frames[p];
        }

        return frames[p + i];
    }
}
