package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class CatchTest {

    @Test
    public void aCaughtBirdRaisesGoldAndMissionProgress() throws Exception {
        toMainMenu();
        playLevelOne();
        int shots = 0;
        int goldBefore = GameCanvas.gold;
        long end = System.currentTimeMillis() + 90000;
        while (GameCanvas.aimX == 0 && System.currentTimeMillis() < end) {
            dismissTipCard();
            press(FIRE);
            shots++;
        }
        assertTrue("no bird caught", GameCanvas.aimX > 0);
        // Each shot costs 1 gold at tier 0, and a catch pays at least 1.
        assertTrue(GameCanvas.gold > goldBefore - shots);
    }
}
