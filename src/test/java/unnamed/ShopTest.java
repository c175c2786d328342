/*
 * Without payment, checks the shop screen. Its first item opens purchase id 2, which stays unpaid
 * and costs no gold. A gold item asks for confirmation, buys one rocket for 800 gold and refuses
 * once gold runs short. The next item reports a full stock at 99.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class ShopTest {

    @Test
    public void smsItemsStayUnpaidAndGoldBuysOneRocketAfterAConfirm() throws Exception {
        toMainMenu();
        playLevelOne();
        press(SOFT_RIGHT);
        waitForScreen(15, 5000);
        int gold = GameCanvas.gold;
        press(FIRE);
        assertEquals(2, GameCanvas.dialog.id);
        assertEquals(4, GameCanvas.dialog.kind);
        assertEquals(gold, GameCanvas.gold);

        // Digit 6 steps to the next item; four presses reach the rocket entry.
        for (int i = 0; i < 4; i++) {
            press(digit(6));
        }
        press(FIRE);
        assertTrue(GameCanvas.buyConfirm);
        assertTrue(String.join("", GameCanvas.confirmLines).contains("是否购买？"));
        press(FIRE);
        assertEquals(1, GameCanvas.ammo[0]);
        assertEquals(gold - 800, GameCanvas.gold);
        press(FIRE);
        press(FIRE);
        waitFor("the short-of-gold message", () -> messageShown("金钱不足"), 3000);
        closeMessage();
        assertEquals(1, GameCanvas.ammo[0]);

        GameCanvas.ammo[1] = 99;
        press(digit(6));
        press(FIRE);
        waitFor("the full-stock message", () -> messageShown("99"), 3000);
        closeMessage();
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);
    }
}
