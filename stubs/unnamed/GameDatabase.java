package unnamed;

/**
 * A plain stand-in for the SMS billing SDK, which can't be had; with it every purchase is
 * answered as unpaid (see DialogManager).
 */
public class GameDatabase {

    // Billing variant: 0 is two messages at 2 yuan each.
    public static int getMode() {
        return 0;
    }
}
