package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class RocketTest {

    @Test
    public void theRocketCatchesTheMiddleBandOrIsRefusedWithoutAmmo() throws Exception {
        toMainMenu();
        playLevelOne();
        // Key 1 fires a rocket, and the level starts with none.
        press(digit(1));
        waitFor("the no-rocket message", () -> messageShown("火箭炮不足"), 3000);
        closeMessage();

        // Birds fly in from both sides; a rocket fired while some are in the band pays for them.
        GameCanvas.ammo[0] = 5;
        int gold = GameCanvas.gold;
        // Up to five shots, stopping at the first that scores; each costs exactly one rocket.
        for (int i = 0; i < 5 && GameCanvas.stageScore == 0; i++) {
            waitFor("birds", () -> GameCanvas.spriteList.size > 6, 10000);
            press(digit(1));
            assertEquals(4 - i, GameCanvas.ammo[0]);
            Thread.sleep(2000);
        }
        assertTrue(GameCanvas.stageScore > 0);
        assertTrue(GameCanvas.gold > gold);
    }
}
