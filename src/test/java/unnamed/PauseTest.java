/*
 * Checks that hideNotify pauses the game so menu keys are ignored, and that the right soft key
 * unpauses it so digit 8 moves the menu cursor again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class PauseTest {

    @Test
    public void hidingPausesAndTheRightSoftKeyResumes() throws Exception {
        GameCanvas canvas = toMainMenu();
        canvas.hideNotify();
        assertTrue(GameCanvas.paused);
        press(digit(8));
        assertTrue(canvas.mainMenuIndex == 0);
        press(SOFT_RIGHT);
        assertFalse(GameCanvas.paused);
        press(digit(8));
        assertTrue(canvas.mainMenuIndex == 1);
    }
}
