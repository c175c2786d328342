/*
 * Checks the in-game menu on screen 21. An unpaid gift pack grants nothing, and the menu can
 * return to play. Quitting after confirmation restores gold to its round-start value and empties
 * the sprite list.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class InGameMenuTest {

    @Test
    public void continueGoesBackAndQuittingRestoresTheRoundStart() throws Exception {
        GameCanvas canvas = toMainMenu();
        playLevelOne();
        press(SOFT_LEFT);
        waitForScreen(21, 5000);
        // 超值大礼包 is SMS id 7: unpaid, nothing is granted.
        int gold = GameCanvas.gold;
        press(FIRE);
        assertEquals(7, GameCanvas.dialog.id);
        assertEquals(gold, GameCanvas.gold);
        assertEquals(0, GameCanvas.ammo[0]);
        // Down then FIRE leaves the dialog and the menu and goes back to play.
        press(digit(8));
        press(FIRE);
        waitForScreen(SCREEN_PLAY, 5000);

        press(SOFT_LEFT);
        waitForScreen(21, 5000);
        press(digit(2));
        assertEquals(5, canvas.menuIndex);
        press(FIRE);
        assertTrue(canvas.confirmQuit);
        // Gold is changed between asking and confirming, so the value seen afterwards must come
        // from the round-start copy.
        GameCanvas.gold = gold + 123;
        press(FIRE);
        waitForScreen(SCREEN_MENU, 5000);
        assertEquals(gold, GameCanvas.gold);
        assertEquals(0, GameCanvas.spriteList.size);

        // Unused options may be passed as null.
        canvas.showOptions(2, "", "a", "b", null, null);
        assertArrayEquals(new String[] {"a", "b"}, canvas.options);
    }
}
