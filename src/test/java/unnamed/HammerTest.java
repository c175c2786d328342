/*
 * Checks that key 3 uses a hammer: with none left it shows a shortage message, and with one it
 * spends it and stuns the birds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class HammerTest {

    @Test
    public void theHammerStunsTheBirdsOrIsRefusedWithoutAmmo() throws Exception {
        toMainMenu();
        playLevelOne();
        press(digit(3));
        waitFor("the no-hammer message", () -> messageShown("晕锤不足"), 3000);
        closeMessage();

        GameCanvas.ammo[1] = 1;
        press(digit(3));
        assertEquals(0, GameCanvas.ammo[1]);
        waitFor("the stun", () -> GameCanvas.stunned, 3000);
    }
}
