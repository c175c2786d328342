package unnamed;

import static unnamed.GameHarness.*;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsAndReachesMainMenu() throws Exception {
        start();
        // The splash runs about 90 frames, then the game asks whether to enable sound.
        waitForScreen(SCREEN_SOUND, 30000);
        press(SOFT_RIGHT);  // sound off
        waitForScreen(SCREEN_MENU, 10000);
        // 8 moves the cursor down, 2 back up; up from the first entry wraps to the last.
        GameCanvas canvas = game.Main.canvas;
        press(digit(8));
        // The cursor starts on entry 0.
        assertEquals(1, canvas.mainMenuIndex);
        press(digit(2));
        // The first press returns to 0, the second wraps to the last entry.
        press(digit(2));
        assertEquals(GameStrings.MenuItems.length - 1, canvas.mainMenuIndex);
    }
}
