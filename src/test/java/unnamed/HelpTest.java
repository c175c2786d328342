/*
 * Opens screens 6 and 5 from main-menu entries 4 and 5. Each one pages forward with 6 and back
 * with 4, and returns to the menu with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpAndAboutPageAndGoBack() throws Exception {
        GameCanvas canvas = toMainMenu();
        for (int screen = 6; screen >= 5; screen--) {
            // The entry index and the screen id add up to 10, so one loop covers both screens.
            while (canvas.mainMenuIndex != 10 - screen) {
                press(digit(8));
            }
            press(FIRE);
            waitForScreen(screen, 5000);
            // 6 pages on and wraps after the last page.
            press(digit(6));
            assertEquals(1 % GameCanvas.pageCount, GameCanvas.currentPage);
            press(digit(4));
            assertEquals(0, GameCanvas.currentPage);
            press(SOFT_RIGHT);
            waitForScreen(SCREEN_MENU, 5000);
        }
    }
}
