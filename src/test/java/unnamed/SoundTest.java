/*
 * Starts the game and turns sound on at the prompt with the left soft key. It then toggles sound
 * off and on in the settings screen (id 7). Finally it checks that entering play switches
 * currentSound from 0 to 1 and stops the menu's player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    @Test
    public void thePromptAndSettingsTurnSoundOnAndOffAndScreensStillChange() throws Exception {
        GameCanvas canvas = start();
        waitForScreen(SCREEN_SOUND, 30000);
        press(SOFT_LEFT);
        waitForScreen(SCREEN_MENU, 10000);
        assertTrue(GameCanvas.soundEnabled);
        assertEquals(0, GameCanvas.currentSound);

        // The settings entry is three digit-8 presses down from the top; FIRE opens it.
        for (int i = 0; i < 3; i++) {
            press(digit(8));
        }
        press(FIRE);
        waitForScreen(7, 5000);
        press(FIRE);
        assertFalse(GameCanvas.soundEnabled);
        press(FIRE);
        assertTrue(GameCanvas.soundEnabled);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_MENU, 5000);

        // With sound on, play starts and its track is chosen.
        while (canvas.mainMenuIndex != 0) {
            press(digit(2));
        }
        press(FIRE);
        waitForScreen(SCREEN_LEVEL_SELECT, 10000);
        press(FIRE);
        waitForScreen(SCREEN_INTRO, 10000);
        assertEquals(1, GameCanvas.currentSound);
        // The menu track stopped when the play track started.
        assertTrue(GameCanvas.players[0].getState() != Player.STARTED);
    }
}
