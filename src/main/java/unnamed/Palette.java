package unnamed;

/**
 * UI colours and other small shared constants.
 */
public interface Palette {

    /**
     * Text and panel colours. BitmapRenderer takes a colour argument below colors.length as an
     * index into this table and any other value as an RGB colour.
     */
    int[] colors = {
        0x4A2511,  // 0 dark brown panel edge
        0xFFFFFF,  // 1 white
        0x000000,  // 2 black
        0xFF0000,  // 3 red
        0xFFCC00,  // 4 gold
        0x3C1E0A,  // 5 callout text
        0xC07A2C,  // 6 highlighted row edge
        0x2E7D32,  // 7 green
        0x1565C0,  // 8 blue
        0xFFE27A,  // 9 highlighted row fill
        0x808080,  // 10 grey
        0x5A2D0C   // 11 list text
    };

    // The 8-byte PNG signature; image files are stored without it.
    byte[] imageHeader = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};

    // Shop cursor position {x, y} for each of the 6 shop items, 3 per row.
    int[][] shopIconOffsets = {{40, 80}, {120, 80}, {200, 80}, {40, 160}, {120, 160}, {200, 160}};

    // Button colours: [0] light face, [1] inset outline.
    int[] BUTTON_COLORS = {0xFFF6DC, 0x8A4B1E};

    // Framed box outlines from the outside in; the last one fills the inside.
    int[] FRAME_COLORS = {0x4A2511, 0xC07A2C, 0xFFE8B0, 0xFFF6DC};
}
