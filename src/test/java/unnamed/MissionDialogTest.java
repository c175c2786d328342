/*
 * Walks from the main menu through level select and the intro into play. It then checks that the
 * mission dialog shows the first stage's target from GameData.stageMissions[0][1] and closes under
 * FIRE presses.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class MissionDialogTest {

    @Test
    public void introGoesOnAndTheMissionDialogShowsItsValueAndCloses() throws Exception {
        toMainMenu();
        press(FIRE);
        waitForScreen(SCREEN_LEVEL_SELECT, 10000);
        press(FIRE);
        waitForScreen(SCREEN_INTRO, 10000);
        press(digit(7));
        waitForScreen(SCREEN_PLAY, 10000);
        waitFor("the mission dialog", () -> GameCanvas.dialogActive, 5000);
        assertTrue(GameCanvas.richTextParts[0].contains(String.valueOf(GameData.stageMissions[0][1])));
        // Capped at 20 presses, so a dialog that never closes fails the assert instead of looping
        // forever.
        for (int i = 0; i < 20 && GameCanvas.dialogActive; i++) {
            press(FIRE);
        }
        assertFalse(GameCanvas.dialogActive);
    }
}
