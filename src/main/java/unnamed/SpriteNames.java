package unnamed;

/**
 * File names of the animation frame images, indexed by the global image ids in Animation.imageIds.
 * The loader adds a leading "/" and reads the ".dat" file of the same name.
 */
public interface SpriteNames {
    /**
     * The index here is the global image id, so new names may only be appended.
     */
    String[] names = {
            "anim/player.png",
            "anim/bird.png",
            "anim/shot.png",
            "anim/net.png",
            "anim/coin.png",
            "anim/badge.png",
            "anim/icon.png",
            "anim/panel.png"
    };
}
