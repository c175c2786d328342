/*
 * Checks that the JAD supplies the GameCenterUrl property and that choosing the main-menu entry
 * reached by two presses of 2 ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class GameCenterTest {

    @Test
    public void gameCentreOpensTheJadUrlAndExits() throws Exception {
        GameCanvas canvas = toMainMenu();
        assertEquals("http://localhost:8080/", GameCanvas.midlet.getAppProperty("GameCenterUrl"));
        press(digit(2));
        press(digit(2));
        press(FIRE);
        waitFor("the MIDlet's end", () -> game.Main.canvas == null, 5000);
    }
}
