/*
 * Lets level one time out with the mission target met and checks one best star, level two opened
 * and one record saved. It then checks that next-level stays refused while unpaid, and that
 * loadGame restores the saved progress.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ResultTest {

    @Test
    public void timeUpShowsStarsOpensTheNextLevelAndSavesIt() throws Exception {
        toMainMenu();
        playLevelOne();
        // A score equal to the first mission target is enough for one star.
        GameCanvas.stageScore = GameData.stageMissions[0][1];
        GameCanvas.timeLeft = 1;
        waitForScreen(SCREEN_RESULT, 10000);
        assertEquals(1, GameCanvas.bestStars[0]);
        assertTrue(GameCanvas.levelCleared[1]);
        assertEquals(1, RecordStore.openRecordStore("BirdJoy", false).getNumRecords());

        // Next level after level 1 is behind SMS id 1: unpaid, the result stays.
        press(SOFT_RIGHT);
        // Kind 4 is DialogManager's unpaid answer, so the screen stays on the result.
        assertEquals(4, GameCanvas.dialog.kind);
        assertEquals(SCREEN_RESULT, GameCanvas.screenId);

        // A new start reads the record back.
        GameCanvas.levelCleared[1] = false;
        GameCanvas.bestStars[0] = 0;
        call("loadGame");
        assertTrue(GameCanvas.levelCleared[1]);
        assertEquals(1, GameCanvas.bestStars[0]);
        assertFalse(GameCanvas.hasArchive);
    }
}
