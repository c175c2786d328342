/*
 * MIDlet entry point. The constructor builds the one GameCanvas, shares it and the Display through
 * static fields, and makes the canvas current; start and pause are passed on to its showNotify and
 * hideNotify.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;

public class Main extends MIDlet {
  public static GameCanvas canvas;
  public static Display display;

  public Main() {
    display = Display.getDisplay(this);
    canvas = new GameCanvas(this);
    display.setCurrent(canvas);
  }

  public void startApp() throws MIDletStateChangeException {
    canvas.showNotify();
  }

  public void pauseApp() {
    canvas.hideNotify();
  }

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
  }

  /**
   * Nulls the shared canvas before notifyDestroyed, so nothing may use Main.canvas afterwards.
   */
  public final void exitGame() {
    canvas = null;
    notifyDestroyed();
  }
}
