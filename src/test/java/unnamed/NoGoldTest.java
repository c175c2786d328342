/*
 * Sets gold to zero during level one play and expects FIRE to bring up the no-gold message within
 * three seconds.
 */
package unnamed;

import static unnamed.GameHarness.*;

import org.junit.Test;

public class NoGoldTest {

    @Test
    public void firingWithoutGoldShowsTheShopHint() throws Exception {
        toMainMenu();
        playLevelOne();
        GameCanvas.gold = 0;
        press(FIRE);
        waitFor("the no-gold message", () -> messageShown("金币不足"), 3000);
    }
}
