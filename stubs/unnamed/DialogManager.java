package unnamed;

import game.Main;

/**
 * A plain stand-in for the SMS billing SDK, which can't be had. It sends no message and answers
 * every purchase as unpaid.
 */
public class DialogManager {

    // Tests set this to answer purchases as paid instead.
    public static boolean paid;

    // Result read by GameCanvas.handleEvent: 3 paid, 4 unpaid.
    public int kind;
    // Billing id of the last purchase opened.
    public int id;

    private final GameCanvas canvas;

    public DialogManager(Main midlet, GameCanvas canvas, String store, int width, int height) {
        this.canvas = canvas;
    }

    // Records the purchase; the answer follows in attachTo.
    public boolean openDialog(int id, String text, int smsCount, int a, int b, boolean f1, boolean f2,
            int code) {
        this.id = id;
        return true;
    }

    // Reports the result of the purchase to the canvas at once.
    public void attachTo(DialogManager d) {
        kind = paid ? 3 : 4;
        canvas.handleEvent(this);
    }
}
