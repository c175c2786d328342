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
    static final int SCREEN_SPLASH = 1;
    static final int SCREEN_SOUND = 2;
    static final int SCREEN_MENU = 4;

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
        waitFor("the game canvas", () -> game.Main.canvas != null, 10000);
        return game.Main.canvas;
    }

    // Digits '0'..'9' are their character codes, 48..57.
    static int digit(int n) {
        return '0' + n;
    }

    static void press(int keyCode) throws InterruptedException {
        GameCanvas canvas = game.Main.canvas;
        canvas.keyPressed(keyCode);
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
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screenId "
                        + GameCanvas.screenId + ")");
            }
            Thread.sleep(20);
        }
    }
}
