package unnamed;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode inside the test JVM, presses keys on the
 * canvas and waits for the game's static state. One game per JVM.
 */
final class GameHarness {

    // Device key codes
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int FIRE = -5;

    // GameCanvas.screenId values
    static final int SCREEN_SOUND = 2;
    static final int SCREEN_MENU = 4;
    static final int SCREEN_LEVEL_SELECT = 8;
    static final int SCREEN_PLAY = 10;
    static final int SCREEN_INTRO = 16;
    static final int SCREEN_RESULT = 17;

    // The game samples keys once a frame (about 66 ms), so a press is held longer than that.
    private static final long HOLD_MS = 200;

    private GameHarness() {
    }

    // Starts the game and waits until the canvas exists.
    static GameCanvas start() throws InterruptedException {
        // The system class loader is needed: the emulator's own loader rewrites classes in a way
        // that breaks Java 8 bytecode.
        Headless.main(new String[] {
            "--usesystemclassloader",
            "--device", "org/microemu/device/large/device.xml",
            "--propertiesjad", new File("src/main/jad/game.jad").getAbsolutePath(),
            "game.Main"
        });
        // Headless.main can return before the MIDlet has built its canvas, so this waits for
        // Main.canvas.
        waitFor("the game canvas", () -> game.Main.canvas != null, 10000);
        return game.Main.canvas;
    }

    // Starts the game with sound off and waits for the main menu.
    static GameCanvas toMainMenu() throws InterruptedException {
        GameCanvas canvas = start();
        // The first screen asks about sound. The 30-second limit leaves time for resource loading.
        waitForScreen(SCREEN_SOUND, 30000);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_MENU, 10000);
        return canvas;
    }

    // From a fresh main menu: new game, level 1, the intro, the mission dialog and the first tip
    // card, up to free play.
    static void playLevelOne() throws InterruptedException {
        press(FIRE);
        waitForScreen(SCREEN_LEVEL_SELECT, 10000);
        press(FIRE);
        waitForScreen(SCREEN_INTRO, 10000);
        press(FIRE);
        waitForScreen(SCREEN_PLAY, 10000);
        waitFor("the mission dialog", () -> GameCanvas.dialogActive, 5000);
        // The mission dialog can need several presses. FIRE is pressed until it closes, at most 20
        // times.
        for (int i = 0; i < 20 && GameCanvas.dialogActive; i++) {
            press(FIRE);
        }
        dismissTipCard();
    }

    // Closes the tip card on show with the key its event row names (column 3).
    static void dismissTipCard() throws InterruptedException {
        // At most 10 rounds. While the card is not ready to close, wait 100 ms and look again.
        for (int i = 0; i < 10 && GameCanvas.actionLocked; i++) {
            if (GameCanvas.currentTask >= 0 && GameCanvas.taskDone[GameCanvas.currentTask]) {
                int key = GameData.eventTable[GameCanvas.currentTask][3];
                // Column 3 value 0 is SOFT_LEFT, 1 is SOFT_RIGHT, and any other value is key 1.
                press(key == 0 ? SOFT_LEFT : key == 1 ? SOFT_RIGHT : digit(1));
            } else {
                Thread.sleep(100);
            }
        }
    }

    // Runs one of the game's private static methods with no arguments, such as loadGame.
    static void call(String name) throws Exception {
        java.lang.reflect.Method method = GameCanvas.class.getDeclaredMethod(name);
        method.setAccessible(true);
        // The receiver is null because the method is static. Exceptions thrown inside arrive
        // wrapped in InvocationTargetException.
        method.invoke(null);
    }

    // Waits for the message popup and closes it.
    static void closeMessage() throws InterruptedException {
        waitFor("the message popup", () -> GameCanvas.popupShown, 3000);
        press(FIRE);
    }

    // True when a message with this text is queued or on show.
    static boolean messageShown(String text) {
        // The lines are joined without a separator, so text split across lines still matches.
        if (GameCanvas.popupShown && GameCanvas.popupLines != null
                && String.join("", GameCanvas.popupLines).contains(text)) {
            return true;
        }
        ObjectList queue = GameCanvas.messageQueue;
        // Queued messages are Particles that hold their message in text.
        for (int i = 0; i < queue.size; i++) {
            if (((Particle) queue.get(i)).text.contains(text)) {
                return true;
            }
        }
        return false;
    }

    // Digits '0'..'9' are their character codes, 48..57.
    static int digit(int n) {
        return '0' + n;
    }

    static void press(int keyCode) throws InterruptedException {
        GameCanvas canvas = game.Main.canvas;
        canvas.keyPressed(keyCode);
        // Each press is held for HOLD_MS and then released for HOLD_MS, about 400 ms in all. The
        // game sees the key down in at least one frame sample and up in at least one.
        Thread.sleep(HOLD_MS);
        canvas.keyReleased(keyCode);
        Thread.sleep(HOLD_MS);
    }

    static void waitForScreen(int screen, long timeoutMs) throws InterruptedException {
        waitFor("screen " + screen, () -> GameCanvas.screenId == screen, timeoutMs);
    }

    static void waitFor(String what, BooleanSupplier condition, long timeoutMs)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // The error names the screen on show, which tells where the flow stopped.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screenId "
                        + GameCanvas.screenId + ")");
            }
            Thread.sleep(20);
        }
    }
}
