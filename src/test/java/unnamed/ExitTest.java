/*
 * Checks that the exit entry first asks for confirmation, that the right soft key backs out to the
 * menu, and that the left soft key ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitAsksAndEndsTheMidlet() throws Exception {
        GameCanvas canvas = toMainMenu();
        press(digit(2));
        press(FIRE);
        waitForScreen(9, 5000);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_MENU, 5000);
        press(FIRE);
        waitForScreen(9, 5000);
        canvas.keyPressed(SOFT_LEFT);
        waitFor("the MIDlet's end", () -> game.Main.canvas == null, 5000);
        assertTrue(canvas.exitRequested);
    }
}
