/*
 * Checks that key 0 draws the lottery only with a full gauge. Below it, gold and the shown flag
 * stay unchanged. At 90 it pays gold, shows the draw and lowers the gauge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class LotteryTest {

    @Test
    public void theFullGaugePaysARandomAmountAndDrawsNothingBefore() throws Exception {
        toMainMenu();
        playLevelOne();
        waitFor("the gauge to fill", () -> GameCanvas.pendingBonus > 0, 5000);
        int gold = GameCanvas.gold;
        press(digit(0));
        assertEquals(gold, GameCanvas.gold);
        assertFalse(GameCanvas.lotteryShown);

        GameCanvas.pendingBonus = 90;
        press(digit(0));
        assertTrue(GameCanvas.gold > gold);
        assertTrue(GameCanvas.lotteryShown);
        assertTrue(GameCanvas.pendingBonus < 90);
    }
}
