/*
 * Runs and draws one game object per tick. updateLogicTick drives it: it refreshes the
 * previous-position box, advances the animation, then applies per-type behaviour. Type 4 reads
 * keys and fires type 16 shots, a shot that overlaps an enemy spawns a type 17 net, and an enemy
 * inside a net rolls for a catch that adds currency and experience. Flag 64, set by several of
 * these paths, makes both updateLogicTick and drawSprite skip the actor from then on. setFrame can
 * reload velocities from per-frame data, which moveStep then integrates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One on-screen object: sprite data from GameCanvas.animations, flag bits, velocities, and several
 * four-entry boxes stored as left, top, right, bottom.
 */
public final class Actor extends Sprite implements Palette {
  /**
   * Bit set. 1 mirrors horizontally (flips the draw, negates loaded velX, picks body edges) and 2
   * flips vertically. 4 or 16 block catches and attacks, 8 stops logic after the animation step,
   * and 16 or 64 skip update and draw. 32 lets lockedIndex be released, and 128 halts the
   * animation.
   */
  public int flags = 0;
  /**
   * Index into GameCanvas.animations and the selector for the per-type branches in updateLogicTick
   * and drawSprite.
   */
  public int type;
  /**
   * Four values reset to -1 by configure; copyFrom shares the array itself, so spawned shots and
   * nets alias their source's slots.
   */
  public short[] slots;
  /**
   * Spawn x recorded by spawnRandom.
   */
  public int startX;
  public int anchorX;
  public int anchorY;
  /**
   * Slot in GameCanvas.slotFlags; flags are mirrored only for 0 <= listIndex < slotCount, and
   * collision scans skip actors whose index is negative.
   */
  public int listIndex;
  /**
   * Bit 0 forces odd frames in extended mode; type 18 stores its directionTo result here, and
   * drawSprite passes it to spawnSparkles.
   */
  public int heading;
  public int scale = 1;
  /**
   * -1 means no lock; updateAi stores either a partner's listIndex (frames 0 and 1) or its own
   * frame (frame 3).
   */
  public int lockedIndex = -1;
  /**
   * Set to 0, 0, 1, 1 by configure when the animation data has flag 2.
   */
  public short[] frameBox = new short[4];
  /**
   * Scratch result of getHitBox, overwritten on every call.
   */
  public short[] worldBox = new short[4];
  /**
   * Offsets from posX and prevY used by getPrevBox; copyFrom shares this array with the source
   * actor.
   */
  public short[] lastBox = new short[4];
  public short[] resetBox = new short[4];
  /**
   * Scratch result of getPrevBox; a caller holding it across a second call sees the new values.
   */
  public short[] boundsBox = new short[4];
  public int velX;
  /**
   * Signed cruise speed chosen by spawnRandom; catch misses dash at twice this value.
   */
  public int baseVelX;
  public int velY;
  /**
   * Vertical accumulator: moveStep adds gravity to it each step, then adds it to posY.
   */
  public int accelY;
  /**
   * Used only in the type 4 edge test in moveStep, never added to the position itself.
   */
  public int driftX;
  public int gravity;
  /**
   * 0 travels left with negative velX and 1 travels right; it picks the caught frame (2 or 3) and
   * the screen edge that removes the actor.
   */
  public byte direction;

  /**
   * Binds the actor to animation entry type and resolves its image ids through
   * GameCanvas.animationImages. It resets slots, lastBox, resetBox and the lock. It calls
   * super.setFrame directly, so loadFrameData does not run and the velocities keep their old
   * values. Returns this for chaining.
   */
  public final Actor configure(int listIndex, int type, int frame) {
    this.listIndex = listIndex;
    this.type = type;
    this.data = GameCanvas.animations[type];
    this.images = new Image[this.data.imageIds.length];

    for (int i = 0; i < this.data.imageIds.length; ++i) {
      this.images[i] = GameCanvas.animationImages[this.data.imageIds[i]];
    }

    this.slots = new short[]{-1, -1, -1, -1};
    this.lastBox = new short[]{-1, -1, -1, -1};
    this.resetBox = new short[]{-1, -1, -1, -1};
    this.lockedIndex = -1;
    super.setFrame(frame, true, true);
    if ((this.data.flags & 2) != 0) {
      this.frameBox[0] = 0;
      this.frameBox[1] = 0;
      this.frameBox[2] = 1;
      this.frameBox[3] = 1;
    }

    return this;
  }

  public final boolean hasFlag(int mask) {
    return (this.flags & mask) != 0;
  }

  private void setFlag(int mask, boolean on) {
    if (on) {
      this.flags |= mask;
    } else {
      this.flags &= ~mask;
    }

    // Mirror the flags into the shared slot table, except on screen 24
    if (this.listIndex >= 0 && this.listIndex < GameCanvas.slotCount && GameCanvas.screenId != 24) {
      GameCanvas.slotFlags[this.listIndex] = this.flags;
    }

  }

  /**
   * Passes slot 0 as it is and further slot values converted by toPixel to the renderer's
   * setCollisionBox.
   */
  private void fireTrigger() {
    GameCanvas.getRenderer()
      .setCollisionBox(this.slots[0], GameCanvas.toPixel(this.slots[1]),
        GameCanvas.toPixel(this.slots[2]), GameCanvas.toPixel(this.slots[4]),
        GameCanvas.toPixel(this.slots[6]), GameCanvas.toPixel(this.slots[8]));
  }

  /**
   * Does nothing while GameCanvas.busy. Otherwise it sets flag 8, which ends later updateLogicTick
   * calls right after the animation step until dispatchAction clears it, then looks for a partner
   * in render stages 0 to 3.
   */
  private void handleMode() {
    if (!GameCanvas.busy) {
      this.setFlag(8, true);
      switch (GameCanvas.getRenderer().stage) {
        case 0: {
          Actor partner;
          if ((partner = findPartner()) != null) {
            partner.dispatchAction();
            return;
          }
          break;
        }
        case 1: {
          Actor partner;
          if ((partner = findPartner()) != null) {
            partner.dispatchAction();
            return;
          }
          break;
        }
        case 2: {
          Actor partner;
          if ((partner = findPartner()) != null) {
            partner.dispatchAction();
            return;
          }
          break;
        }
        case 3: {
          Actor partner;
          if ((partner = findPartner()) != null) {
            partner.dispatchAction();
          }
          break;
        }
        default:
          break;
      }
    }

  }

  /**
   * Defers to updateAi unless the player carries flag 4.
   */
  private void checkContact() {
    if (GameCanvas.player.hasFlag(4)) {
      return;
    }

    this.updateAi();
  }

  /**
   * The frame selects the lock rule. Frame 0 locks when the previous-position boxes overlap, and
   * frame 1 also needs key mask 144 held and no freeze. Frame 2 dispatches whenever lockedIndex
   * differs from the frame, and frame 3 needs the target's flag bit numbered slots[3]. Flag 32
   * allows lockedIndex to drop back to -1.
   */
  private void updateAi() {
    switch (this.getFrame()) {
      case 0: {
        Actor target;
        // Falls back to the player when there is no partner.
        if ((target = findPartner()) == null) {
          target = GameCanvas.player;
        }

        if (this.lockedIndex == -1) {
          Actor partner;
          if (this.boxesOverlap(this.getPrevBox(), target.getPrevBox())
            && (partner = findPartner()).hasFlag(8) && this.lockedIndex == -1) {
            // posY differs from prevY only if something moved it after the last moveStep; it is
            // then pulled back to this actor's prevY and stopped horizontally.
            if (partner.posY != partner.prevY) {
              partner.posY = this.prevY;
              partner.velX = 0;
            }

            partner.dispatchAction();
            this.lockedIndex = partner.listIndex;
            return;
          }
          break;
        }

        if (this.hasFlag(32) && !this.boxesOverlap(this.getPrevBox(), target.getPrevBox())) {
          this.lockedIndex = -1;
          return;
        }
        break;
      }
      case 1: {
        Actor target;
        if ((target = findPartner()) == null) {
          target = GameCanvas.player;
        }

        if (!GameCanvas.frozen
          && this.boxesOverlap(this.getPrevBox(), target.getPrevBox())
          && GameCanvas.isKeyHeld(144)) {
          Actor partner;
          if ((partner = findPartner()).hasFlag(8) && this.lockedIndex == -1) {
            partner.dispatchAction();
            if (partner.posY != partner.prevY) {
              partner.posY = this.prevY;
              partner.velX = 0;
            }

            this.lockedIndex = partner.listIndex;
            GameCanvas.clearKeyState();
            return;
          }

          if (this.hasFlag(32)) {
            this.lockedIndex = -1;
            return;
          }
        }
        break;
      }
      case 2: {
        if (this.lockedIndex != this.getFrame()) {
          this.setFlag(8, true);
          Actor partner;
          (partner = findPartner()).dispatchAction();
          this.lockedIndex = -1;
          return;
        }
        break;
      }
      case 3: {
        Actor target;
        if ((target = findPartner()) != null) {
          if (this.lockedIndex != this.getFrame()) {
            Actor partner;
            // 1 << slots[3] selects one flag bit of the target; Java masks the shift count, so a
            // slot value of -1 shifts by 31.
            if ((target.flags & 1 << this.slots[3]) != 0 && (partner = findPartner()) != null) {
              if (partner.posY != partner.prevY) {
                partner.posY = this.prevY;
                partner.velX = 0;
              }

              partner.dispatchAction();
              this.lockedIndex = this.getFrame();
              return;
            }
            break;
          }

          if (this.hasFlag(32)) {
            this.lockedIndex = -1;
          }
        }
        break;
      }
      default:
        break;
    }

  }

  /**
   * Box built from lastBox offsets at posX and prevY. For example, offsets {-5, -10, 5, 0} at
   * (100, 50) give {95, 40, 105, 50}. Each value is cut to a short.
   */
  private short[] getPrevBox() {
    this.boundsBox[0] = (short) (this.lastBox[0] + this.posX);
    this.boundsBox[1] = (short) (this.lastBox[1] + this.prevY);
    this.boundsBox[2] = (short) (this.lastBox[2] + this.posX);
    this.boundsBox[3] = (short) (this.lastBox[3] + this.prevY);
    return this.boundsBox;
  }

  /**
   * Body box from bodyEdge, mirrored by flag 1 and placed at the current posY rather than prevY.
   */
  private short[] getHitBox() {
    this.worldBox[0] = (short) (this.bodyEdge(0, this.hasFlag(1)) + this.posX);
    this.worldBox[1] = (short) (this.bodyEdge(1, this.hasFlag(1)) + this.posY);
    this.worldBox[2] = (short) (this.bodyEdge(2, this.hasFlag(1)) + this.posX);
    this.worldBox[3] = (short) (this.bodyEdge(3, this.hasFlag(1)) + this.posY);
    return this.worldBox;
  }

  private boolean boxesOverlap(short[] boxA, short[] boxB) {
    return overlaps(boxA[0], boxA[1], boxA[2], boxA[3], boxB[0], boxB[1], boxB[2], boxB[3]);
  }

  /**
   * Copies position and anchors but shares slots and lastBox by reference. Flags, frame, type and
   * velocities are not copied, so callers set the frame afterwards.
   */
  private void copyFrom(Actor source) {
    this.posX = source.posX;
    this.prevY = source.prevY;
    this.posY = source.posY;
    this.startX = source.startX;
    this.anchorX = source.anchorX;
    this.anchorY = source.anchorY;
    this.slots = source.slots;
    this.lastBox = source.lastBox;
  }

  /**
   * In extended mode, heading bit 0 forces an odd frame. A nonzero heading is also needed
   * before frame data is reloaded. Either way, a call that is not forced and leaves the frame
   * unchanged keeps the current velocities.
   */
  public final void setFrame(int frame, boolean force) {
    int previous = this.getFrame();
    if (GameCanvas.extendedMode) {
      // For example, frame 2 with heading 1 becomes 3, and the no-change test below compares this
      // adjusted value.
      if ((this.heading & 1) != 0) {
        frame |= 1;
      }

      super.setFrame(frame, force, true);
      if (!force && previous == frame || this.heading == 0) {
        return;
      }
    } else {
      super.setFrame(frame, force, true);
      if (!force && previous == frame) {
        return;
      }
    }

    this.loadFrameData();
  }

  private void loadFrameData() {
    // Five bytes per frame: a mask followed by velX, velY, accelY and gravity
    byte[] params = this.data.params;
    // Frame 2 reads bytes 10 to 14. A mask of 5 loads velX from byte 11 and accelY from byte 13,
    // and leaves velY and gravity unchanged.
    int offset = this.getFrame() * 5;
    byte mask;
    if (((mask = params[0 + offset]) & 1) != 0) {
      this.velX = params[1 + offset];
      if (this.hasFlag(1)) {
        this.velX = -this.velX;
      }
    }

    if ((mask & 2) != 0) {
      this.velY = params[2 + offset];
    }

    if ((mask & 4) != 0) {
      this.accelY = params[3 + offset];
    }

    if ((mask & 8) != 0) {
      this.gravity = params[4 + offset];
    }

    if (!GameCanvas.extendedMode && (this.heading & 0) != 0) {
      if ((mask & 2) != 0) {
        this.velY = -this.velY;
      }

      if ((mask & 8) != 0) {
        this.gravity = -this.gravity;
      }
    }

  }

  private static Actor findPartner() {
    return null;
  }

  /**
   * One step: horizontal by velX under the enemy rules, vertical by the accumulated accelY plus
   * velY.
   */
  private void moveStep() {
    int vx = this.velX;
    int vy = this.velY;
    int drift = this.driftX;
    int grav = this.gravity;
    // Type 4 stops when the next x reaches 240 or drops to 0. For example, posX 232 with velX 12
    // gives 244, so it stays put.
    int nextX = this.posX + vx + drift;
    if (this.type == 4 && (nextX >= 240 || nextX <= 0)) {
      vy = 0;
      vx = 0;
    }

    if (GameCanvas.isBirdType(this.type)) {
      if (!GameCanvas.stunned) {
        // For enemies, fastMove doubles the step, layoutActive drifts frames 0 and 1 left by 2,
        // and stunned freezes them.
        if (GameCanvas.fastMove) {
          this.posX += vx * 2;
        } else if (GameCanvas.layoutActive) {
          if (this.getFrame() < 2) {
            this.posX -= 2;
          }
        } else {
          this.posX += vx;
        }
      }
    } else {
      this.posX += vx;
    }

    // accelY grows by gravity each step. With gravity 1, velY -3 and accelY starting at 0, posY
    // moves by -2, then -1, then 0.
    this.accelY += grav;
    this.posY += this.accelY + vy;
    // prevY always ends equal to posY here, so a later mismatch means posY was changed outside
    // moveStep.
    this.prevY = this.posY;
  }

  /**
   * Finds the first enemy whose hit box overlaps this actor. It then removes this actor with flag
   * 64, spawns a net, and clears the enemy's slot flag (except for type 15). Actors that both
   * carry data flag 4 never interact.
   */
  private boolean attackOverlapping(int frame) {
    for (int i = 0; i < GameCanvas.spriteList.size; ++i) {
      Actor other;
      // Tests the enemy's body box against this actor's collision box; the first match returns, so
      // one call nets at most one enemy.
      if ((other = (Actor) GameCanvas.spriteList.get(i)) != this && other.listIndex > -1 && !this.hasFlag(8)
        && ((this.data.flags & 4) == 0 || (other.data.flags & 4) == 0)
        && GameCanvas.isBirdType(other.type)
        && this.boxesOverlap(other.getHitBox(), this.getCollisionBox(false))
        && !this.hasFlag(16) && !this.hasFlag(4)) {
        // Flag 64 hides the shot and stops its updates from the next tick.
        this.setFlag(64, true);
        this.spawnNet(frame);
        if (other.type != 15) {
          GameCanvas.queueAction(GameCanvas.typeToIndex(other.type), false);
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Called every tick while an enemy is in frame 0 or 1, so it rolls anew each tick it overlaps an
   * untriggered net. The net's frame indexes the catch tables. Returns true whenever such a net is
   * found, whatever the roll.
   */
  private boolean checkNetCatch() {
    for (int i = 0; i < GameCanvas.spriteList.size; ++i) {
      Actor other;
      if ((other = (Actor) GameCanvas.spriteList.get(i)) != this && other.listIndex > -1 && !this.hasFlag(8)
        && ((this.data.flags & 4) == 0 || (other.data.flags & 4) == 0)
        && other.type == 17 && !other.triggered
        && this.boxesOverlap(this.getHitBox(), other.getCollisionBox(false))
        && !this.hasFlag(16) && !this.hasFlag(4)) {
        // The roll is compared with threshold × 10, so a threshold of 30 catches on rolls up to
        // 300.
        int roll = GameCanvas.randomInt(1, 1000);
        byte[][] thresholds;
        if (GameCanvas.bonusUnlocked) {
          thresholds = GameData.highThresholds;
        } else {
          thresholds = GameData.lowThresholds;
        }

        if (GameCanvas.mode == 0) {
          if (roll <= thresholds[GameCanvas.typeToIndex(this.type)][other.getFrame()] * 10) {
            if (this.direction == 0) {
              GameCanvas.spawnFloat(this.posX, this.posY, GameCanvas.typeToIndex(this.type));
              // Frame 2 or 3 marks the caught state; updateLogicTick scores it once triggered is
              // set.
              this.setFrame(2, true);
              return true;
            }

            if (this.direction == 1) {
              GameCanvas.spawnFloat(this.posX, this.posY, GameCanvas.typeToIndex(this.type));
              this.setFrame(3, true);
            }

            return true;
          }

          // A miss then rolls against tierChances. When that roll misses, or while layoutActive or
          // stunned is set, nothing else happens.
          if (GameCanvas.layoutActive || GameCanvas.stunned
            || GameCanvas.randomInt(0, 100) > GameData.tierChances[other.getFrame()]) {
            return true;
          }

          if (GameCanvas.randomInt(0, 100) > 50) {
            // Dash in the current direction at twice baseVelX.
            this.velX = this.baseVelX;
            this.velX = 2 * this.velX;
            return true;
          }

          // Otherwise the enemy turns around. The frame is set first because setFrame may reload
          // velX, and the speed is then overwritten.
          if (this.direction == 0) {
            this.direction = 1;
            this.setFrame(1, true);
            this.baseVelX = Math.abs(this.baseVelX);
            this.velX = this.baseVelX;
            this.velX = Math.abs(2 * this.velX);
            return true;
          }

          this.direction = 0;
          this.setFrame(0, true);
          // Turning left negates baseVelX and falls through to the dash at the end. For example, a
          // base of 3 becomes -3 and velX -6.
          this.baseVelX = -this.baseVelX;
        } else {
          // Modes other than 0 and 1 accept the overlap with no outcome.
          if (GameCanvas.mode != 1) {
            return true;
          }

          // Higher levels raise the chance of a catch
          if (roll <= thresholds[GameCanvas.typeToIndex(this.type)][other.getFrame()] * 10
            * (1000 + GameCanvas.expLevel) / 1000) {
            // With threshold 30 at level 50, the bound is 300 × 1050 / 1000 = 315.
            if (this.direction == 0) {
              GameCanvas.spawnFloat(this.posX, this.posY, GameCanvas.typeToIndex(this.type));
              this.setFrame(2, true);
              return true;
            }

            if (this.direction == 1) {
              GameCanvas.spawnFloat(this.posX, this.posY, GameCanvas.typeToIndex(this.type));
              this.setFrame(3, true);
            }

            return true;
          }

          if (GameCanvas.layoutActive || GameCanvas.stunned
            || GameCanvas.randomInt(0, 100) > GameData.tierChances[other.getFrame()]) {
            return true;
          }

          // Same outcomes as mode 0 with the coin flip inverted: 50 or less turns around, and
          // above 50 falls to the dash below.
          if (GameCanvas.randomInt(0, 100) <= 50) {
            if (this.direction == 0) {
              this.direction = 1;
              this.setFrame(1, true);
              this.baseVelX = Math.abs(this.baseVelX);
              this.velX = this.baseVelX;
              this.velX = Math.abs(2 * this.velX);
              return true;
            }

            this.direction = 0;
            this.setFrame(0, true);
            this.baseVelX = -this.baseVelX;
          }
        }

        // Shared dash for mode 1 rolls above 50 and for turning left in either mode.
        this.velX = this.baseVelX;
        this.velX = 2 * this.velX;
        return true;
      }
    }

    return false;
  }

  /**
   * Enters from beyond a screen edge. Direction 0 starts at x 280 to 320 moving left at 2 to 4,
   * and direction 1 starts at x -80 to -40 moving right; y is 40 to 220. These starts lie outside
   * the removal tests in updateLogicTick, which fire only past -40 when moving left or past 280
   * when moving right.
   */
  private void spawnRandom() {
    this.direction = (byte) GameCanvas.randomInt(0, 1);
    if (this.direction == 0) {
      this.posX = GameCanvas.randomInt(280, 320);
      // Frame comes before speed, since setFrame may load velX from frame data.
      this.setFrame(0, true);
      this.velX = -GameCanvas.randomInt(2, 4);
      this.baseVelX = this.velX;
    } else if (this.direction == 1) {
      this.posX = GameCanvas.randomInt(40, 80);
      this.posX = -this.posX;
      this.setFrame(1, true);
      this.velX = GameCanvas.randomInt(2, 4);
      this.baseVelX = this.velX;
    }

    this.startX = this.posX;
    this.posY = GameCanvas.randomInt(40, 220);
  }

  /**
   * Type 17 net at this actor's position. Its frame comes from the shot and later indexes the
   * catch tables and picks the sparkle argument in drawSprite.
   */
  private void spawnNet(int frame) {
    Actor net;
    (net = GameCanvas.createSprite(17, 0, true)).copyFrom(this);
    net.setFrame(frame, true);
    GameCanvas.spriteList.add(net);
  }

  /**
   * Only enemy types are placed, and not while layoutActive; other actors keep their position.
   */
  public final void initPosition() {
    if (GameCanvas.isBirdType(this.type)) {
      if (GameCanvas.layoutActive) {
        return;
      }

      this.spawnRandom();
    }

  }

  /**
   * Clearing 92 (bits 4, 8, 16 and 64) makes the actor active and visible again before the type
   * branch runs.
   */
  private void dispatchAction() {
    this.setFlag(92, false);
    switch (this.type) {
      case 1:
        return;
      case 2:
        this.checkContact();
        return;
      case 3:
        this.fireTrigger();
        break;
      default:
        break;
    }
  }

  /**
   * Per-tick order: gate checks, box refresh, animation, then for enemies catch, scoring, movement
   * and edge removal, and finally the type switch.
   */
  public final void updateLogicTick() {
    if (GameCanvas.screenId == 19) {
      return;
    }

    if (GameCanvas.paused) {
      return;
    }

    if (GameCanvas.shortMode && this.type != 1) {
      return;
    }

    // Refreshes the boundsBox arrays of this actor and of the player before the overlap tests that
    // follow.
    this.getPrevBox();
    GameCanvas.player.getPrevBox();
    // Flag 16 or 64 freezes the actor completely, animation included.
    if (this.hasFlag(80)) {
      return;
    }

    if (!this.hasFlag(128) && !this.hidden) {
      this.advance();
    }

    // Flag 8 keeps the animation running but skips all logic below.
    if (this.hasFlag(8)) {
      return;
    }

    if (GameCanvas.isBirdType(this.type)) {
      if (GameCanvas.cutscene || GameCanvas.waiting || GameCanvas.dialogActive) {
        return;
      }

      if (GameCanvas.menuOpen || GameCanvas.inTransition || this.hidden || GameCanvas.pendingScreen != -1) {
        return;
      }

      // Queues the action on every tick that a type 15 spends between x 110 and 130.
      if (this.type == 15 && this.posX >= 110 && this.posX <= 130) {
        GameCanvas.queueAction(GameCanvas.typeToIndex(this.type), false);
      }

      switch (this.getFrame()) {
        case 0:
        case 1:
          this.checkNetCatch();
          break;
        case 2:
        case 3:
          // Scoring waits until triggered is set; flag 64 at the end makes it count only once.
          if (this.triggered) {
            GameCanvas.spawnEffect(this.posX, this.posY);
            if (GameCanvas.mode == 0) {
              ++GameCanvas.catchCounts[GameCanvas.typeToIndex(this.type)];
              GameCanvas.addProgress(GameCanvas.stage, GameCanvas.typeToIndex(this.type));
              // Gold is doubled when bonusUnlocked, or below stage 1 while levelCleared[1] is
              // false. Each total is clamped to 0..99999, so 99990 plus 2 × 10 becomes 99999.
              if (GameCanvas.bonusUnlocked) {
                int total = GameCanvas.gold + GameData.catchValues[GameCanvas.typeToIndex(this.type)] * 2;
                if (total >= 99999) {
                  total = 99999;
                }

                if (total < 0) {
                  total = 0;
                }

                GameCanvas.gold = total;
              } else if (GameCanvas.stage < 1 && !GameCanvas.levelCleared[1]) {
                int total = GameCanvas.gold + GameData.catchValues[GameCanvas.typeToIndex(this.type)] * 2;
                if (total >= 99999) {
                  total = 99999;
                }

                if (total < 0) {
                  total = 0;
                }

                GameCanvas.gold = total;
              } else {
                int total = GameCanvas.gold + GameData.catchValues[GameCanvas.typeToIndex(this.type)];
                if (total >= 99999) {
                  total = 99999;
                }

                if (total < 0) {
                  total = 0;
                }

                GameCanvas.gold = total;
              }
            } else if (GameCanvas.mode == 1) {
              ++GameCanvas.catchCounts[GameCanvas.typeToIndex(this.type)];
              if (GameCanvas.bonusUnlocked) {
                int total = GameCanvas.diamonds + GameData.catchValues[GameCanvas.typeToIndex(this.type)] * 2;
                if (total >= 99999) {
                  total = 99999;
                }

                if (total < 0) {
                  total = 0;
                }

                GameCanvas.diamonds = total;
              } else {
                int total = GameCanvas.diamonds + GameData.catchValues[GameCanvas.typeToIndex(this.type)];
                if (total >= 99999) {
                  total = 99999;
                }

                if (total < 0) {
                  total = 0;
                }

                GameCanvas.diamonds = total;
              }

              // Experience grows freely up to level 10; beyond that only when fully unlocked
              if (GameCanvas.expLevel < 99) {
                // Below level 10, experience always builds up. From 10 to 98 it builds up only
                // when isAllLevelsOpen() is true. expToNext=(expLevel+4)^2*3, so reaching level 2
                // sets it to 108.
                if (GameCanvas.expLevel < 10) {
                  // One catch raises at most one level and keeps the surplus. At level 1 with
                  // expToNext 75, experience 60 plus 30 gives level 2, experience 15 and expToNext
                  // 108.
                  GameCanvas.experience += GameData.catchValues[GameCanvas.typeToIndex(this.type)];
                  if (GameCanvas.experience >= GameCanvas.expToNext) {
                    GameCanvas.experience -= GameCanvas.expToNext;
                    ++GameCanvas.expLevel;
                    GameCanvas.expToNext = (GameCanvas.expLevel + 1 + 3) * (GameCanvas.expLevel + 1 + 3) * 3;
                    GameCanvas.levelUpTimer = 12;
                    GameCanvas.levelUpShown = true;
                    GameCanvas.levelUpSprite.setFrame(0, true);
                    // The popup appears when mode 1 reaches level 10 while isAllLevelsOpen() is
                    // false, the point where experience gains stop.
                    if (!GameCanvas.isAllLevelsOpen() && GameCanvas.mode == 1 && GameCanvas.expLevel == 10) {
                      GameCanvas.showPopup("\u7b49\u7ea7\u5df2\u8fbe\u4e0a\u9650\uff01^\u5b8c\u6210\u5173\u5361\u6a21\u5f0f\u5373\u53ef^\u89e3\u9501\uff0c\u76f4\u534799\u7ea7\uff01");
                    }
                  }
                } else if (GameCanvas.isAllLevelsOpen()) {
                  GameCanvas.experience += GameData.catchValues[GameCanvas.typeToIndex(this.type)];
                  if (GameCanvas.experience >= GameCanvas.expToNext) {
                    GameCanvas.experience -= GameCanvas.expToNext;
                    ++GameCanvas.expLevel;
                    GameCanvas.expToNext = (GameCanvas.expLevel + 1 + 3) * (GameCanvas.expLevel + 1 + 3) * 3;
                    GameCanvas.levelUpTimer = 12;
                    GameCanvas.levelUpShown = true;
                    GameCanvas.levelUpSprite.setFrame(0, true);
                  }
                }
              }
            }

            this.setFlag(64, true);
          }
          break;
        default:
          break;
      }

      // Enemies move every tick, caught or not.
      this.moveStep();
      if (GameCanvas.layoutActive) {
        // The removal edge depends on travel direction: left movers past -40, right movers past
        // 280. The layoutActive branch applies the same test.
        if (this.direction == 0 && this.posX < -40) {
          this.setFlag(64, true);
        } else if (this.direction == 1 && this.posX > 280) {
          this.setFlag(64, true);
        }
      } else if (this.direction == 0 && this.posX < -40) {
        this.setFlag(64, true);
      } else if (this.direction == 1 && this.posX > 280) {
        this.setFlag(64, true);
      }
    }

    switch (this.type) {
      case 1:
        return;
      case 2:
        if (GameCanvas.inTransition) {
          return;
        }

        this.updateAi();
        return;
      case 3:
        this.handleMode();
        break;
      case 4:
        // The player acts only outside cutscenes, waits, dialogs, menus and transitions, and only
        // while visible.
        if (!GameCanvas.cutscene && !GameCanvas.waiting && !GameCanvas.dialogActive) {
          if (!GameCanvas.menuOpen && !GameCanvas.inTransition && !this.hidden) {
            this.handlePlayerInput();
            // Key mask 32768 is consumed here and ends the tick.
            if (GameCanvas.isKeyHeld(32768)) {
              GameCanvas.clearKeyState();
              return;
            }
            break;
          }
          return;
        }
        return;
      case 16:
        // The shot tests for enemies at its pre-move position, is removed above y -20, and then
        // moves.
        this.attackOverlapping(this.getFrame());
        if (this.posY < -20) {
          this.setFlag(64, true);
        }

        this.moveStep();
        return;
      case 17:
        // Nets leave once triggered is set.
        if (this.triggered) {
          this.setFlag(64, true);
        }

        this.moveStep();
        return;
      case 18:
        // Steer towards the collection point at (88, 292)
        this.heading = GameCanvas.directionTo(88, 292, this.posX, this.posY);
        // Headings 0, 1, 2 and 3 move up, down, left and right by 4, while the other axis closes
        // by 2. Each move clamps at 88 or 292 so the target is reached exactly; for example, x 89
        // steps to 87 and is clamped to 88.
        switch (this.heading) {
          case 0:
            this.posY -= 4;
            if (this.posX > 88) {
              this.posX -= 2;
              if (this.posX < 88) {
                this.posX = 88;
              }
            } else if (this.posX < 88) {
              this.posX += 2;
              if (this.posX > 88) {
                this.posX = 88;
              }
            }

            if (this.posY < 292) {
              this.posY = 292;
            }
            break;
          case 1:
            this.posY += 4;
            if (this.posX > 88) {
              this.posX -= 2;
              if (this.posX < 88) {
                this.posX = 88;
              }
            } else if (this.posX < 88) {
              this.posX += 2;
              if (this.posX > 88) {
                this.posX = 88;
              }
            }

            if (this.posY > 292) {
              this.posY = 292;
            }
            break;
          case 2:
            this.posX -= 4;
            if (this.posY > 292) {
              this.posY -= 2;
              if (this.posY < 292) {
                this.posY = 292;
              }
            } else if (this.posY < 292) {
              this.posY += 2;
              if (this.posY > 292) {
                this.posY = 292;
              }
            }

            if (this.posX < 88) {
              this.posX = 88;
            }
            break;
          case 3:
            this.posX += 4;
            if (this.posY > 292) {
              this.posY -= 2;
              if (this.posY < 292) {
                this.posY = 292;
              }
            } else if (this.posY < 292) {
              this.posY += 2;
              if (this.posY > 292) {
                this.posY = 292;
              }
            }

            if (this.posX > 88) {
              this.posX = 88;
            }
            break;
          default:
            break;
        }

        // Arrival adds to hitCount and removes the actor.
        if (this.posX == 88 && this.posY == 292) {
          ++GameCanvas.hitCount;
          this.setFlag(64, true);
          return;
        }
        break;
      case 19:
      case 21:
        // Types 19 and 21 likewise leave once triggered is set.
        if (this.triggered) {
          this.setFlag(64, true);
        }

        this.moveStep();
        return;
      default:
        break;
    }
  }

  /**
   * In frames 0 to 4, the player moves at ±12 and can fire a shot whose cost is
   * shotCosts[frame]. Frames 5 to 9 are the busy versions and return to the matching idle frame
   * once triggered.
   */
  private void handlePlayerInput() {
    switch (this.getFrame()) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        // Mask 513 is tested first, so when 513 and 1026 are both active the speed is -12.
        if (!GameCanvas.isKeyHeld(513) && !GameCanvas.isPressed(513)) {
          if (!GameCanvas.isKeyHeld(1026) && !GameCanvas.isPressed(1026)) {
            this.velX = 0;
          } else {
            this.velX = 12;
          }
        } else {
          this.velX = -12;
        }

        if (GameCanvas.isKeyHeld(144)) {
          if (GameCanvas.mode == 0) {
            // The cost is indexed by the idle frame, which the tier changes below keep equal to
            // the tier being fired.
            if (GameCanvas.gold >= GameData.shotCosts[this.getFrame()]) {
              this.velX = 0;
              GameCanvas.gold -= GameData.shotCosts[this.getFrame()];
              // The call is not forced, but the frame changes, so frame data can reload velX after
              // the zero above. The shot uses the tier, not the new frame.
              this.setFrame(this.getFrame() + 5, false);
              this.fireShot(GameCanvas.tier);
            } else {
              GameCanvas.showMessage("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8fdb\u5165\u5546\u5e97\u8d2d\u4e70");
            }
          } else if (GameCanvas.mode == 1) {
            if (GameCanvas.diamonds >= GameData.shotCosts[this.getFrame()]) {
              this.velX = 0;
              GameCanvas.diamonds -= GameData.shotCosts[this.getFrame()];
              this.setFrame(this.getFrame() + 5, false);
              this.fireShot(GameCanvas.tier);
            } else {
              GameCanvas.showMessage("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8fdb\u5165\u5546\u5e97\u8d2d\u4e70");
            }
          }
        } else if (GameCanvas.isKeyHeld(4096)) {
          // An item is spent only when none is active; with stock left but one already active, the
          // press does nothing.
          if (GameCanvas.ammo[0] > 0 && !GameCanvas.rocketActive) {
            --GameCanvas.ammo[0];
            GameCanvas.rocketActive = true;
          } else if (GameCanvas.ammo[0] <= 0) {
            GameCanvas.showMessage("\u706b\u7bad\u70ae\u4e0d\u8db3\u3002\u8bf7\u8fdb\u5165\u5546\u5e97\u8d2d\u4e70");
          }

          GameCanvas.clearKeyState();
        } else if (GameCanvas.isKeyHeld(8192)) {
          if (GameCanvas.ammo[1] > 0 && !GameCanvas.hammerActive) {
            --GameCanvas.ammo[1];
            GameCanvas.hammerActive = true;
          } else if (GameCanvas.ammo[1] <= 0) {
            GameCanvas.showMessage("\u6655\u9524\u4e0d\u8db3\u3002\u8bf7\u8fdb\u5165\u5546\u5e97\u8d2d\u4e70");
          }

          GameCanvas.clearKeyState();
        } else if (GameCanvas.isKeyHeld(65536)) {
          // rollReward needs pendingBonus of at least 90; the key state is cleared either way.
          if (GameCanvas.pendingBonus >= 90) {
            GameCanvas.rollReward();
          }

          GameCanvas.clearKeyState();
        }

        // The tier steps down with a wrap from 0 to 4, or up with a wrap from 4 to 0. The down
        // step takes priority, and the player's idle frame follows the tier.
        if (GameCanvas.isKeyHeld(2056)) {
          if (--GameCanvas.tier < 0) {
            GameCanvas.tier = 4;
          }

          GameCanvas.tierIcon.setFrame(GameCanvas.tier, true);
          this.setFrame(GameCanvas.tier, false);
          break;
        }

        if (GameCanvas.isKeyHeld(260)) {
          GameCanvas.tier = (byte) ((GameCanvas.tier + 1) % 5);
          GameCanvas.tierIcon.setFrame(GameCanvas.tier, true);
          this.setFrame(GameCanvas.tier, false);
        }
        break;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        if (!GameCanvas.isKeyHeld(513) && !GameCanvas.isPressed(513)) {
          if (!GameCanvas.isKeyHeld(1026) && !GameCanvas.isPressed(1026)) {
            this.velX = 0;
          } else {
            this.velX = 12;
          }
        } else {
          this.velX = -12;
        }

        // Busy frames keep movement but cannot fire; once triggered, the matching idle frame is
        // restored, for example 7 back to 2.
        if (this.triggered) {
          this.setFrame(this.getFrame() - 5, true);
        }
        break;
      default:
        break;
    }

    // Movement applies in every frame, including frames outside 0 to 9.
    this.moveStep();
  }

  /**
   * Type 16 shot that starts 44 pixels above the source. Its frame is the tier passed in, which
   * attackOverlapping later hands on to the net.
   */
  private void fireShot(int frame) {
    Actor shot;
    (shot = GameCanvas.createSprite(16, 0, true)).copyFrom(this);
    shot.posY -= 44;
    shot.setFrame(frame, true);
    GameCanvas.spriteList.add(shot);
  }

  /**
   * Draws with flags 1 and 2 as mirror and flip. On screen 10, unless hideSprites, shots, nets and
   * type 18 also emit sparkles, and shots and type 18 set the renderer's groundY to their y.
   */
  public final void drawSprite(Graphics graphics) {
    if (!this.hasFlag(80)) {
      int x = this.posX;
      int y = this.posY;
      switch (this.type) {
        case 4:
          super.draw(graphics, x, y, this.hasFlag(1), this.hasFlag(2), this.hidden);
          break;
        case 16:
          if (!GameCanvas.hideSprites && GameCanvas.screenId == 10) {
            GameCanvas.getRenderer().spawnSparkles(3, x, y, 1, this.heading);
            GameCanvas.getRenderer().groundY = y;
          }

          super.draw(graphics, x, y, this.hasFlag(1), this.hasFlag(2), this.hidden);
          break;
        case 17:
          if (!GameCanvas.hideSprites && GameCanvas.screenId == 10) {
            // Net frames 0 to 4 pass 2, 4, 6, 8 or 10 as the first spawnSparkles argument; other
            // frames spawn none.
            switch (this.getFrame()) {
              case 0:
                GameCanvas.getRenderer().spawnSparkles(2, x, y, 0, this.heading);
                break;
              case 1:
                GameCanvas.getRenderer().spawnSparkles(4, x, y, 0, this.heading);
                break;
              case 2:
                GameCanvas.getRenderer().spawnSparkles(6, x, y, 0, this.heading);
                break;
              case 3:
                GameCanvas.getRenderer().spawnSparkles(8, x, y, 0, this.heading);
                break;
              case 4:
                GameCanvas.getRenderer().spawnSparkles(10, x, y, 0, this.heading);
                break;
              default:
                break;
            }
          }

          super.draw(graphics, x, y, this.hasFlag(1), this.hasFlag(2), this.hidden);
          break;
        case 18:
          if (!GameCanvas.hideSprites && GameCanvas.screenId == 10) {
            GameCanvas.getRenderer().spawnSparkles(3, x, y, 2, this.heading);
            GameCanvas.getRenderer().groundY = y;
          }

          super.draw(graphics, x, y, this.hasFlag(1), this.hasFlag(2), this.hidden);
          break;
        case 19:
          super.draw(graphics, x, y, this.hasFlag(1), this.hasFlag(2), this.hidden);
          // Image 62 is drawn under exactly the conditions in which updateLogicTick doubles a
          // catch's value in modes 0 and 1.
          if (GameCanvas.bonusUnlocked) {
            graphics.drawImage(GameCanvas.getImage(62), x - 25, y + 30, 0);
            break;
          }

          if (GameCanvas.mode == 0 && GameCanvas.stage < 1 && !GameCanvas.levelCleared[1]) {
            graphics.drawImage(GameCanvas.getImage(62), x - 25, y + 30, 0);
          }
          break;
        default:
          super.draw(graphics, x, y, this.hasFlag(1), this.hasFlag(2), this.hidden);
          break;
      }

      // Debug overlay: previous box in red, hit box in green, alternate box in blue
      if (GameCanvas.showBoxes && this.data != null) {
        short x1 = this.getPrevBox()[0];
        short y1 = this.getPrevBox()[1];
        short x2 = this.getPrevBox()[2];
        short y2 = this.getPrevBox()[3];
        // The clip is reset to the full 240 by 320 area before each outline, so an earlier clip
        // cannot cut it.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16711680);
        // Width and height reduce to x2 - x1 and y2 - y1; the camera offset only shifts the
        // origin.
        graphics.drawRect(x1 - GameCanvas.cameraX, y1 - GameCanvas.cameraY, x2 - GameCanvas.cameraX - (x1 - GameCanvas.cameraX), y2 - GameCanvas.cameraY - (y1 - GameCanvas.cameraY));
        int hitX1 = this.bodyEdge(0, this.hasFlag(1)) + this.posX;
        int hitY1 = this.bodyEdge(1, this.hasFlag(1)) + this.posY;
        int hitX2 = this.bodyEdge(2, this.hasFlag(1)) + this.posX;
        int hitY2 = this.bodyEdge(3, this.hasFlag(1)) + this.posY;
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(65280);
        graphics.drawRect(hitX1 - GameCanvas.cameraX, hitY1 - GameCanvas.cameraY, hitX2 - GameCanvas.cameraX - (hitX1 - GameCanvas.cameraX), hitY2 - GameCanvas.cameraY - (hitY1 - GameCanvas.cameraY));
        int altX1 = this.attackEdge(0, this.hasFlag(1)) + this.posX;
        int altY1 = this.attackEdge(1, this.hasFlag(1)) + this.posY;
        int altX2 = this.attackEdge(2, this.hasFlag(1)) + this.posX;
        int altY2 = this.attackEdge(3, this.hasFlag(1)) + this.posY;
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(255);
        graphics.drawRect(altX1 - GameCanvas.cameraX, altY1 - GameCanvas.cameraY, altX2 - GameCanvas.cameraX - (altX1 - GameCanvas.cameraX), altY2 - GameCanvas.cameraY - (altY1 - GameCanvas.cameraY));
      }

    }
  }
}
