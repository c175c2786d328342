/*
 * Checks two unpaid gates. The endless entry on the main menu only shows a not-open message. A
 * round ending with no star offers extra time as SMS dialog 3, which, left unpaid, leaves the
 * result screen showing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class GateTest {

    @Test
    public void unpaidEndlessStaysShutAndUnpaidExtraTimeGoesToTheResult() throws Exception {
        GameCanvas canvas = toMainMenu();
        press(digit(8));
        press(digit(8));
        press(FIRE);
        waitFor("the not-open message", () -> messageShown("暂未开启"), 3000);
        closeMessage();
        assertEquals(SCREEN_MENU, GameCanvas.screenId);
        // The cursor returns to the first entry so that the first FIRE in playLevelOne starts a
        // new game.
        while (canvas.mainMenuIndex != 0) {
            press(digit(2));
        }

        playLevelOne();
        // With id 1 owned, a round with no star offers extra time (id 3); unpaid, the result shows.
        GameCanvas.clearedStages[1] = 1;
        GameCanvas.stageScore = 0;
        GameCanvas.timeLeft = 1;
        waitForScreen(SCREEN_RESULT, 10000);
        assertEquals(3, GameCanvas.dialog.id);
        assertEquals(4, GameCanvas.dialog.kind);
    }
}
