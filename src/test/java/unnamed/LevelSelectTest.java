/*
 * Checks level select: key 6 moves to level 2, which is shut in a fresh game, and key 4 moves back
 * to level 1, which starts play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class LevelSelectTest {

    @Test
    public void browsesStartsAnOpenLevelAndKeepsShutOnesShut() throws Exception {
        toMainMenu();
        press(FIRE);
        waitForScreen(SCREEN_LEVEL_SELECT, 10000);
        press(digit(6));
        assertEquals(1, GameCanvas.stage);
        press(FIRE);
        waitFor("the not-open message", () -> messageShown("本关未开启"), 3000);
        press(FIRE);
        assertEquals(SCREEN_LEVEL_SELECT, GameCanvas.screenId);

        // In a saved game level 2 is also behind SMS id 1; unpaid, it stays shut.
        GameCanvas.hasArchive = false;
        GameCanvas.levelCleared[1] = true;
        press(FIRE);
        assertEquals(1, GameCanvas.dialog.id);
        assertEquals(4, GameCanvas.dialog.kind);
        assertEquals(SCREEN_LEVEL_SELECT, GameCanvas.screenId);

        press(digit(4));
        assertEquals(0, GameCanvas.stage);
        press(FIRE);
        waitForScreen(SCREEN_PLAY, 10000);
    }
}
