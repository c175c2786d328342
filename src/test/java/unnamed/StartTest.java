package unnamed;

import static unnamed.GameHarness.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsAndReachesMainMenu() throws Exception {
        start();
        // The splash runs about 90 frames, then the game asks whether to enable sound.
        waitForScreen(SCREEN_SOUND, 30000);
        press(SOFT_RIGHT);  // sound off
        waitForScreen(SCREEN_MENU, 10000);
    }
}
