/*
 * Checks that once level 2 is paid for and opened, the third main-menu entry starts endless mode
 * (mode 1). In that mode the shop adds diamonds, and firing at birds earns experience and changes
 * the diamond count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class EndlessTest {

    @Test
    public void buyingAllLevelsOpensEndlessModeWithDiamondsAndExperience() throws Exception {
        GameCanvas canvas = toMainMenu();
        // With paid set, the purchase dialogs in this test grant their items.
        DialogManager.paid = true;
        press(FIRE);
        waitForScreen(SCREEN_LEVEL_SELECT, 10000);
        // Without an archive, opening level 2 goes through the paid dialog, which marks stage 1 as
        // cleared.
        GameCanvas.hasArchive = false;
        GameCanvas.levelCleared[1] = true;
        press(digit(6));
        press(FIRE);
        assertEquals(1, GameCanvas.clearedStages[1]);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_MENU, 10000);

        // Entry 2 is the endless item, which stays shut until the purchase above is made.
        while (canvas.mainMenuIndex != 2) {
            press(digit(8));
        }
        press(FIRE);
        waitForScreen(SCREEN_PLAY, 10000);
        assertEquals(1, GameCanvas.mode);
        // Endless mode pays with diamonds; the shop's gold item (paid here) adds 2000 of them.
        dismissTipCard();
        press(SOFT_RIGHT);
        waitForScreen(15, 5000);
        int before = GameCanvas.diamonds;
        press(FIRE);
        assertEquals(before + 2000, GameCanvas.diamonds);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);
        int diamonds = GameCanvas.diamonds;
        long end = System.currentTimeMillis() + 90000;
        // A rise in either experience or expLevel counts as earned experience. The loop keeps
        // firing until then, for at most 90 seconds.
        while (GameCanvas.experience == 0 && GameCanvas.expLevel == 0 && System.currentTimeMillis() < end) {
            dismissTipCard();
            press(FIRE);
        }
        assertTrue("no experience", GameCanvas.experience > 0 || GameCanvas.expLevel > 0);
        assertTrue(GameCanvas.diamonds != diamonds);
    }
}
