/*
 * Checks main menu behaviour around the BirdJoy record store: Continue with no saved record shows
 * the no-save message, while New Game with a record present opens a confirm dialog and, once
 * confirmed, leaves the store empty on level select.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void continueNeedsASaveAndNewGameAsksBeforeDeletingIt() throws Exception {
        GameCanvas canvas = toMainMenu();
        press(digit(8));
        press(FIRE);
        waitFor("the no-save message", () -> messageShown("无存档"), 3000);
        press(FIRE);

        // A one-byte record is enough for the menu to treat a save as present.
        RecordStore store = RecordStore.openRecordStore("BirdJoy", true);
        store.addRecord(new byte[1], 0, 1);
        press(digit(2));
        press(FIRE);
        assertTrue(canvas.dialogOpen);
        assertTrue(String.join("", GameCanvas.confirmLines).contains("清除已有存档"));
        press(FIRE);
        waitForScreen(SCREEN_LEVEL_SELECT, 10000);
        assertEquals(0, RecordStore.openRecordStore("BirdJoy", false).getNumRecords());
    }
}
