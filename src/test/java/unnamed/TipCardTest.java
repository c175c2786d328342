package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class TipCardTest {

    @Test
    public void cardsShowAtTheirTimeAndTheirKeysGiveTheGiftOrOpenScreens() throws Exception {
        toMainMenu();
        playLevelOne();
        // Card 3 shows on level 1 with 75 seconds left; its key gives the gift and opens the shop.
        GameCanvas.timeLeft = 76;
        waitFor("card 3", () -> GameCanvas.currentTask == 3, 5000);
        int gold = GameCanvas.gold;
        press(SOFT_RIGHT);
        waitForScreen(15, 5000);
        assertEquals(3, GameCanvas.ammo[0]);
        assertEquals(3, GameCanvas.ammo[1]);
        assertEquals(gold + 1000, GameCanvas.gold);
        // Close up to five popups the gift left before leaving the shop.
        for (int i = 0; i < 5 && GameCanvas.popupShown; i++) {
            press(FIRE);
        }
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);
        dismissTipCard();

        // Card 5 shows after long play and opens the in-game menu.
        GameCanvas.playTimer = 15 * GameData.eventTable[5][1] - 1;
        waitFor("card 5", () -> GameCanvas.currentTask == 5, 5000);
        press(SOFT_LEFT);
        waitForScreen(21, 5000);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);

        // Card 6, queued with force, opens the achievements.
        GameCanvas.queueAction(-1, true);
        assertEquals(6, GameCanvas.currentTask);
        press(SOFT_LEFT);
        waitForScreen(20, 5000);
    }
}
