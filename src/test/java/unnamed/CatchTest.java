package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class CatchTest {

    @Test
    public void aCaughtBirdRaisesGoldAndMissionProgress() throws Exception {
        toMainMenu();
        playLevelOne();
        // 6/4 move the slingshot, 8/2 change the shot's tier.
        int x = GameCanvas.player.posX;
        press(digit(6));
        assertTrue(GameCanvas.player.posX > x);
        press(digit(4));
        press(digit(8));
        assertTrue(GameCanvas.tier != 0);
        // At most ten presses of 2; the loop stops as soon as the tier is 0.
        for (int i = 0; i < 10 && GameCanvas.tier != 0; i++) {
            press(digit(2));
        }
        assertEquals(0, GameCanvas.tier);
        int shots = 0;
        int goldBefore = GameCanvas.gold;
        long end = System.currentTimeMillis() + 90000;
        // FIRE is pressed for up to 90 seconds until the stage score rises above 0.
        while (GameCanvas.stageScore == 0 && System.currentTimeMillis() < end) {
            dismissTipCard();
            press(FIRE);
            shots++;
        }
        assertTrue("no bird caught", GameCanvas.stageScore > 0);
        // Each shot costs 1 gold at tier 0, and a catch pays at least 1.
        assertTrue(GameCanvas.gold > goldBefore - shots);

        // Buying a shot switches to the busy frame and loads that frame's speeds.
        dismissTipCard();
        Actor player = GameCanvas.player;
        // Only idle actions 0..4 have a busy action 5 higher. With 5 param bytes per action, idle
        // action 2 maps to busy action 7, starting at byte 35.
        waitFor("the idle frame", () -> player.getFrame() < 5, 3000);
        int busy = (player.getFrame() + 5) * 5;
        // This sets the mask byte to 2 and the velY byte (busy + 2) to 1. The FIRE below must copy
        // that velY onto the player.
        player.data.params[busy] = 2;
        player.data.params[busy + 2] = 1;
        press(FIRE);
        assertEquals(1, player.velY);
    }
}
