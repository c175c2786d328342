package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One animation definition: an entry of the animation pack. load reads this big-endian payload:
 *
 * <pre>
 * u8  flags
 * u8  imageCount,  imageCount x u16 imageId
 * u8  actionCount, actionCount x 5 x s8 params (mask, velX, velY, accelY, gravity)
 * actionCount x {
 *     u8 frameCount (at least 1)
 *     frameCount x {
 *         u8  image (index into imageIds, 0xFF = none)
 *         s16 dx, s16 dy (image offset from the position)
 *         u8  duration (ticks, at least 1)
 *         s16 body[4]   (left, top, right, bottom from the position; all 0 = none)
 *         s16 attack[4] (same layout)
 *     }
 * }
 * </pre>
 */
public final class Animation {
    /** Shorts per frame in frames: image, dx, dy, duration, body[4], attack[4]. */
    public static final int FRAME_SIZE = 12;

    /** Bit 0: no images; bit 1: 1x1 frame box; bit 2: no collision between two such actors. */
    public int flags;
    /** Global image ids, indexes into SpriteNames.names. */
    public int[] imageIds;
    /** Five bytes per action: mask, velX, velY, accelY, gravity. */
    public byte[] params;
    /** Per action, FRAME_SIZE shorts per frame; the image is -1 when there is none. */
    public short[][] frames;

    public Animation() {
    }

    /**
     * Replaces every field from the stream. A short stream throws EOFException partway through and
     * leaves the fields partly set.
     */
    public void load(DataInputStream in) throws IOException {
        this.flags = in.readUnsignedByte();
        this.imageIds = new int[in.readUnsignedByte()];
        for (int i = 0; i < this.imageIds.length; i++) {
            this.imageIds[i] = in.readUnsignedShort();
        }

        int actionCount = in.readUnsignedByte();
        // The five param bytes for all actions come as one block before any frame data, so they
        // are read before the frame loop.
        this.params = new byte[actionCount * 5];
        in.readFully(this.params);
        this.frames = new short[actionCount][];
        for (int a = 0; a < actionCount; a++) {
            // Frame count times FRAME_SIZE: 3 frames give a 36-short list.
            short[] list = new short[in.readUnsignedByte() * FRAME_SIZE];
            for (int p = 0; p < list.length; p += FRAME_SIZE) {
                int image = in.readUnsignedByte();
                // 0xFF becomes -1 so Sprite.draw can skip the frame with one sign test. Values
                // 0..254 stay as they are.
                list[p] = (short) (image == 0xFF ? -1 : image);
                list[p + 1] = in.readShort();
                list[p + 2] = in.readShort();
                // Read unsigned so durations 128..255 stay positive in the short.
                list[p + 3] = (short) in.readUnsignedByte();
                // Shorts 4..11 are the body box and then the attack box, at the offsets 4 and 8
                // that Sprite.edge reads.
                for (int i = 4; i < FRAME_SIZE; i++) {
                    list[p + i] = in.readShort();
                }
            }
            this.frames[a] = list;
        }
    }
}
