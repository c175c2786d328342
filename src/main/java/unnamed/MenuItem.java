package unnamed;

/**
 * A sparkle particle. It moves outward from its origin along angle, radius + speed * step pixels
 * away, and is drawn from a 6-frame tile strip chosen by type. The mode, equal to the type, picks
 * the rule for when it dies: 0 net burst, 1 shot trail, 2 coin trail, 3 menu sparkle.
 */
public final class MenuItem {
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int radius;
    public int speed;
    public int step;
    public int frame;
    public int age;
    public int mode;
    public int type;
    /** Direction of travel in radians; 0 points right, PI / 2 points up. */
    public float angle;
    public boolean dead;

    /**
     * For type 2, heading is the coin's direction of travel (0 up, 1 down, 2 left, 3 right) and
     * the trail goes the opposite way. Other types pick their direction at random.
     */
    public MenuItem(int type, int x, int y, int heading) {
        this.type = type;
        this.mode = type;
        this.originX = x;
        this.originY = y;
        this.x = x;
        this.y = y;
        switch (type) {
            case 0:
                // Burst in every direction
                this.angle = GameCanvas.random.nextFloat() * 2 * (float) Math.PI;
                // Only the burst starts away from its origin; every other type leaves radius at 0.
                this.radius = GameCanvas.randomInt(0, 4);
                this.speed = GameCanvas.randomInt(2, 6);
                break;
            case 1:
                // Falls behind the rising shot
                this.angle = spread(-(float) Math.PI / 2, 0.6f);
                this.speed = GameCanvas.randomInt(1, 3);
                break;
            case 2:
                // This is the opposite of the heading: a coin heading up (0) gets -PI / 2, which
                // points down. Any heading other than 0..2 is treated as 3 and trails left at PI.
                this.angle = spread(heading == 0 ? -(float) Math.PI / 2
                        : heading == 1 ? (float) Math.PI / 2
                        : heading == 2 ? 0 : (float) Math.PI, 0.4f);
                this.speed = GameCanvas.randomInt(1, 3);
                break;
            default:
                // Drifts right so it eventually leaves the screen past x 240
                this.angle = spread(0, 0.5f);
                this.speed = GameCanvas.randomInt(3, 5);
                break;
        }
    }

    /** Returns center plus a random amount within -width..width. */
    private static float spread(float center, float width) {
        // nextFloat is in [0, 1), so the result is in [center - width, center + width). For
        // example, center 0 and width 0.5 give -0.5 up to just under 0.5.
        return center + (GameCanvas.random.nextFloat() * 2 - 1) * width;
    }
}
