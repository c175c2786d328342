/*
 * With every purchase answered as paid, buys each item in the shop (screen 15) and the in-game
 * menu (screen 21), and checks the gold, ammo and unlock effects, the saved BirdJoy and
 * BirdJoy_SMS records, and the extra-time offer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PurchaseTest {

    @Test
    public void paidPurchasesGrantTheirItemsAndSaveBothRecords() throws Exception {
        toMainMenu();
        // Set before any purchase opens, because DialogManager.attachTo reads it when it reports
        // the result to the canvas.
        DialogManager.paid = true;
        playLevelOne();
        press(SOFT_RIGHT);
        waitForScreen(15, 5000);
        int gold = GameCanvas.gold;
        press(FIRE);
        assertEquals(gold + 2000, GameCanvas.gold);
        press(digit(6));
        press(FIRE);
        assertEquals(1, GameCanvas.clearedStages[4]);
        assertTrue(GameCanvas.bonusUnlocked);
        press(digit(6));
        press(FIRE);
        assertEquals(8, GameCanvas.ammo[0]);
        press(digit(6));
        press(FIRE);
        assertEquals(15, GameCanvas.ammo[1]);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);

        press(SOFT_LEFT);
        waitForScreen(21, 5000);
        press(FIRE);
        // Worked check: 2000 from the shop plus 1000 here gives gold + 3000; rockets go 8 + 5 = 13
        // and the second ammo goes 15 + 10 = 25.
        assertEquals(gold + 3000, GameCanvas.gold);
        assertEquals(13, GameCanvas.ammo[0]);
        assertEquals(25, GameCanvas.ammo[1]);
        assertEquals(1, RecordStore.openRecordStore("BirdJoy", false).getNumRecords());
        assertEquals(1, RecordStore.openRecordStore("BirdJoy_SMS", false).getNumRecords());

        // Extra time (id 3), offered at a starless time-up once id 1 is owned: +500 and play goes on.
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);
        // Owning id 1 and a zero stage score set up the starless time-up; a timeLeft of 1 makes
        // time run out almost at once.
        GameCanvas.clearedStages[1] = 1;
        GameCanvas.stageScore = 0;
        int goldBefore = GameCanvas.gold;
        GameCanvas.timeLeft = 1;
        waitFor("the extra time", () -> GameCanvas.timeLeft > 100, 5000);
        assertEquals(SCREEN_PLAY, GameCanvas.screenId);
        assertEquals(goldBefore + 500, GameCanvas.gold);
    }
}
