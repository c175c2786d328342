package unnamed;

/**
 * Resource file names by index, all absolute. Images end in ".png"; the loader reads the ".dat"
 * file of the same name. 0 is the animation pack, 9..18 the stage layouts, 31 the 12 px font,
 * 59 the string table and 60 the sound pack. 8, 19, 20 and 58 are not used.
 */
public interface ResourcePaths {

    /**
     * The index is the resource id, so entries must not be removed or reordered. Unused slots keep
     * their names to hold the later indexes in place. Each row has five names, so row r starts at
     * index 5r; for example, the sound pack at 60 is the first name of row 12.
     */
    String[] paths = {
        "/anim.bin", "/img01.png", "/img02.png", "/img03.png", "/img04.png",  // 0..4
        "/img05.png", "/img06.png", "/img07.png", "/unused8.bin", "/map0.bin",  // 5..9
        "/map1.bin", "/map2.bin", "/map3.bin", "/map4.bin", "/map5.bin",  // 10..14
        "/map6.bin", "/map7.bin", "/map8.bin", "/map9.bin", "/unused19.bin",  // 15..19
        "/unused20.bin", "/img21.png", "/img22.png", "/img23.png", "/img24.png",  // 20..24
        "/img25.png", "/img26.png", "/img27.png", "/img28.png", "/img29.png",  // 25..29
        "/img30.png", "/font12.bin", "/img32.png", "/img33.png", "/img34.png",  // 30..34
        "/img35.png", "/img36.png", "/img37.png", "/img38.png", "/img39.png",  // 35..39
        "/img40.png", "/img41.png", "/img42.png", "/img43.png", "/img44.png",  // 40..44
        "/img45.png", "/img46.png", "/img47.png", "/img48.png", "/img49.png",  // 45..49
        "/img50.png", "/img51.png", "/img52.png", "/img53.png", "/img54.png",  // 50..54
        "/img55.png", "/img56.png", "/img57.png", "/unused58.bin", "/text.bin",  // 55..59
        "/sound.bin", "/img61.png", "/img62.png", "/img63.png", "/img64.png",  // 60..64
        "/img65.png", "/img66.png", "/img67.png", "/img68.png", "/img69.png",  // 65..69
        "/img70.png", "/img71.png", "/img72.png", "/img73.png", "/img74.png",  // 70..74
        "/img75.png", "/img76.png", "/img77.png", "/img78.png", "/img79.png",  // 75..79
        "/img80.png", "/img81.png", "/img82.png", "/img83.png", "/img84.png"   // 80..84
    };
}
