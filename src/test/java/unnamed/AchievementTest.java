/*
 * Drives the real game from the main menu through the achievement flow. Meeting a goal's catch
 * count pops up a notice, and the reward is claimed once from screen 20, reached through the
 * in-game menu. The claim and the catch counts both survive a reload after the round ends. A last
 * drawing call uses a colour at the palette's boundary.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AchievementTest {

    @Test
    public void aGoalShowsThePopupAndItsRewardIsClaimedOnceAndSaved() throws Exception {
        GameCanvas canvas = toMainMenu();
        playLevelOne();
        // Raising the first catch count to the threshold in column 1 of the goal's row is enough
        // for the game loop to mark achievement 0 as met.
        GameCanvas.catchCounts[0] = GameData.achievementTable[0][1];
        waitFor("the achievement popup", () -> messageShown("新成就达成"), 3000);
        assertTrue(GameCanvas.achieved[0]);
        closeMessage();
        dismissTipCard();

        press(SOFT_LEFT);
        waitForScreen(21, 5000);
        press(digit(8));
        press(digit(8));
        press(FIRE);
        waitForScreen(20, 5000);
        // Key 0 turns the page, and the modulo keeps the expected page right when there is only
        // one page.
        press(digit(0));
        assertEquals(1 % GameCanvas.pageCount, GameCanvas.currentPage);

        int gold = GameCanvas.gold;
        press(FIRE);
        // The paid amount is column 3 of the achievement's row.
        assertEquals(gold + GameData.achievementTable[0][3], GameCanvas.gold);
        assertTrue(GameCanvas.rewardClaimed[0]);
        closeMessage();
        press(FIRE);
        waitFor("the already-claimed message", () -> messageShown("奖励已领取！"), 3000);
        closeMessage();
        press(digit(8));
        press(FIRE);
        waitFor("the not-earned message", () -> messageShown("未获得该成就！"), 3000);
        closeMessage();

        // The round's end saves the claim and the counts.
        press(SOFT_RIGHT);
        waitForScreen(21, 5000);
        press(SOFT_RIGHT);
        waitForScreen(SCREEN_PLAY, 5000);
        GameCanvas.stageScore = GameData.stageMissions[0][1];
        GameCanvas.timeLeft = 1;
        waitForScreen(SCREEN_RESULT, 10000);
        // Clearing the in-memory values before loadGame shows that they come back from the save
        // made at the round's end.
        GameCanvas.rewardClaimed[0] = false;
        GameCanvas.catchCounts[0] = 0;
        call("loadGame");
        assertTrue(GameCanvas.rewardClaimed[0]);
        assertEquals(GameData.achievementTable[0][1], GameCanvas.catchCounts[0]);
        assertFalse(canvas.dialogOpen);

        // A colour equal to the palette's length is drawn as an RGB value, not read as an index.
        BitmapRenderer.drawBitmap(new byte[24], Image.createImage(16, 16).getGraphics(), 12, 0, 0,
                Palette.colors.length);
    }
}
