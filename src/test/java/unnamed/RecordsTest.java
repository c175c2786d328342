/*
 * Round-trips clearedStages[4] through the reflective saveRecords and loadRecords calls, clearing
 * it in between so only the stored value can restore it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void thePurchaseRecordIsWrittenAndReadBack() throws Exception {
        toMainMenu();
        GameCanvas.clearedStages[4] = 1;
        call("saveRecords");
        GameCanvas.clearedStages[4] = 0;
        call("loadRecords");
        assertEquals(1, GameCanvas.clearedStages[4]);
    }
}
