package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy runs one of three behaviors per update (0 basic, 1 chase, 2 hunt). Directions are 0 up, 1
 * down, 2 left, 3 right. Animation codes: 0-3 idle, 4-7 walk, 8-11 attack, 12-15 stun flash, 16-19
 * death, each in that direction order. posX/posY are map pixels; x/y are screen pixels.
 */
final public class Enemy extends Actor {
	
	private boolean isWalkState = false;
	private boolean isAttackReady = false;
	private boolean isStunState = false;
	private boolean isDieState = false;
	
	// Current animation state
	private int animation;
	
	private boolean isWalkHeld = false;
	
	private int _currentDirection;
	
	public int posX = 0;
	public int posY = 0;
	
	private int x = 0;
	private int y = 0;
	
	private int tileX = 0;
	private int tileY = 0;
	
	/**
	 * Window of screenCap by screenCap tiles around the enemy, each [x, y, w, h, type, [5]]. A
	 * type equal to Game.map.wall marks a live wall entry, and 0 marks a cleared one. It stays
	 * null until reset() runs.
	 */
	private short touchTiles[][][] = null;
	
	// Distance probed ahead of the shape when moving
	private int probeDistance;
	
	private boolean isActive = false;
	
	public Sprite sprite = null;
	/**
	 * Fixed pool of ten; firing reuses the first inactive bullet, and a shot is dropped when all
	 * ten are in flight.
	 */
	public Bullet bullet[] = new Bullet[10];
	
	private boolean isRotAni = true;
	
	private int angle = 0;
	private int angleStep = 0;
	private int width = 16;
	private int height = 16;
	
	/**
	 * Sideways offset for twin shots: the first goes out at +shotOffset, the second at -shotOffset.
	 */
	private int shotOffset = 5;
	/**
	 * Set by attack() for types 3-5. Update turns it into secondShotReady, and the update after that
	 * fires the second shot.
	 */
	private boolean secondShotPending = false;
	private boolean secondShotReady = false;
	
	private int behavior;
	private int patrolState;
	private int chaseState;
	private int huntState;
	
	private int collVisionX;
	private int collVisionY;
	private int collVisionW;
	private int collVisionH;
	private int collHearX;
	private int collHearY;
	private int collHearW;
	private int collHearH;
	
	private Sensor sensor = new Sensor();
	
	/**
	 * All four intervals (wander, veer, scan, sleep) are milliseconds compared against
	 * System.currentTimeMillis() differences.
	 */
	private int wanderTime = 8000;
	private long lastWanderCount;
	private long currentWanderCount;
	private int direction;
	
	private int veerTime = 10000;
	private boolean veering = false;
	private int veerDirection;
	private long lastVeerCount;
	private long currentVeerCount;
	
	private boolean moveUp = true;
	private boolean moveDown = true;
	private boolean moveLeft = true;
	private boolean moveRight = true;
	
	/**
	 * Depth in pixels of each probe strip in collisionBox.
	 */
	private int collisionThickness = 15;
	
	private int targetX;
	private int targetY;
	
	/**
	 * Hunt mode chases directly while the player is within chaseDistance tiles on both axes.
	 */
	private int chaseDistance = 4;
	private boolean isPathfinding = false;
	private PathFinder pathFinder = new PathFinder();
	
	private long lastScanCount;
	private long currentScanCount;
	private int scanTime = 2000;
	
	private boolean sleeping = false;
	private long lastSleepCount;
	private long currentSleepCount;
	private long sleepTime = 5000L;
	
	private boolean isOnGrid = false;
	private int waypointX;
	private int waypointY;
	
	public boolean disabled = false;
	
	/**
	 * Probe strips [up, down, left, right], each [x, y, w, h] in screen pixels; checkBlocks adds
	 * the map offset. They are rebuilt in update() after the behavior step, so decide() and
	 * checkBlocks() see the previous update's strips.
	 */
	private int collisionBox[][] = new int[4][4];
	
	public Enemy() {
		this.sprite = new Sprite();
	}
	
	/**
	 * Must run before update(), because touchTiles is sized from Game.map.screenCap here. It also
	 * replaces every bullet, dropping any still in flight.
	 */
	public final void reset(int speed) {
		this.sprite.setSpeed(speed);
		this.posX = 0;
		this.posY = 0;
		this.x = 0;
		this.y = 0;
		this._currentDirection = 3;
		this.animation = 3;
		this.touchTiles = new short[Game.map.screenCap][Game.map.screenCap][6];
		this.isActive = false;
		
		// Initialize the projectile array...
		for (int ii = 0; ii < this.bullet.length; ii++) {
			this.bullet[ii] = new Bullet(this.sprite.bulletIndex, false);
			// angleStep ends up as the last bullet's speed; paint() uses it as degrees per frame
			// for the attack arc.
			this.angleStep = this.bullet[ii].speed;
		}
	}
	
	// Check movement, adjusting position as needed
	private boolean canMove() {
		// Probes a rectangle stretched speed+1 pixels in the walking direction. Example: size 16,
		// speed 2, walking up gives spY - 3 and height 19. Every check runs without early exit, so
		// hazards can trigger attack() several times. When the sprite is not moving, all checks
		// are skipped and the result is true.
		boolean okayToMove = true;
		
		if (this.sprite.movement() > 0) {
			int width = this.sprite.size;
			int height = this.sprite.size;
			int spX = this.sprite.x() + Game.map.offsetX();
			int spY = this.sprite.y() + Game.map.offsetY();
			
			// One pixel past the step, so a wall exactly speed pixels away still blocks.
			this.probeDistance = this.sprite.speed + 1;
			
			if (this.animation == 4) { spY -= this.probeDistance; height += this.probeDistance; }
			if (this.animation == 5) { spY += this.probeDistance; height += this.probeDistance; }
			if (this.animation == 6) { spX -= this.probeDistance; width += this.probeDistance; }
			if (this.animation == 7) { spX += this.probeDistance; width += this.probeDistance; }
			
			// Check map tiles
			for (int ii = 0; ii < Game.map.screenCap; ii++) {
				for (int j = 0; j < Game.map.screenCap; j++) {
					// Only live wall entries count; cleared entries have type 0 and never match.
					if (this.touchTiles[ii][j][4] == Game.map.wall && Collision.isTouching(spX, spY, width, height, this.touchTiles[ii][j][0], this.touchTiles[ii][j][1], this.touchTiles[ii][j][2], this.touchTiles[ii][j][3]) == true) {
						okayToMove = false;
						
						// Occasionally attack the wall
						if (this.touchTiles[ii][j][5] < 9) {
							// Wall attacks happen only when the tile's [5] is below 9, and even
							// then only on a random roll.
							if (Random.nextInt(20) == 19) {
								this.attack();
								
							}
						}
					}
				}
			}
			
			// Test for intersection with the interior screen area
			if (Collision.isSweptInside(1, 1, Game.map.pixelWidth - 2, Game.map.pixelHeight - 2, spX, spY, width, height) == false) {
				// The map area is inset one pixel on each side, so touching the outer edge counts
				// as blocked.
				okayToMove = false;
			}
			
			// Check for collision with player
			if (Game.player.isActive() == true) {
				if (Collision.isTouching(spX, spY, width, height, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true) {
					okayToMove = false;
					
				}
			}
			
			// Collide with other enemies
			for (int ii = 0; ii < Game.enemies.length; ii++) {
				if (Game.enemies[ii].isActive() == true && Game.enemies[ii] != this && Collision.isTouching(spX, spY, width, height, Game.enemies[ii].sprite.x() + Game.map.offsetX(), Game.enemies[ii].sprite.y() + Game.map.offsetY(), Game.enemies[ii].sprite.size, Game.enemies[ii].sprite.size) == true) {
					okayToMove = false;
				}
			}
			
			// Collide with traps
			for (int ii = 0; ii < Game.traps.length; ii++) {
				if (Game.traps[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.traps[ii].collide[0], Game.traps[ii].collide[1], Game.traps[ii].collide[2], Game.traps[ii].collide[3]) == true) {
					okayToMove = false;
				}
			}
			
			// Collide with enemy turrets
			for (int ii = 0; ii < Game.turrets.length; ii++) {
				if (Game.turrets[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.turrets[ii].collide[0], Game.turrets[ii].collide[1], Game.turrets[ii].collide[2], Game.turrets[ii].collide[3]) == true) {
					okayToMove = false;
				}
			}
			
			// Test for collision with hazards
			for (int ii = 0; ii < Game.hazard.length; ii++) {
				if (Game.hazard[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.hazard[ii].collide[0], Game.hazard[ii].collide[1], Game.hazard[ii].collide[2], Game.hazard[ii].collide[3]) == true) {
					okayToMove = false;
					this.attack();
				}
			}
			
			// Test for collision with items
			for (int ii = 0; ii < Game.item.length; ii++) {
				if (Game.item[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.item[ii].collide[0], Game.item[ii].collide[1], Game.item[ii].collide[2], Game.item[ii].collide[3]) == true) {
					okayToMove = false;
				}
			}
			
			// Collide with the boss
			if (Game.boss.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.boss.bounds[0], Game.boss.bounds[1], Game.boss.bounds[2], Game.boss.bounds[3]) == true) {
				okayToMove = false;
			}
			
			// Test for collision with the key
			if (Game.key.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.key.collide[0], Game.key.collide[1], Game.key.collide[2], Game.key.collide[3]) == true) {
				okayToMove = false;
			}
			
			// Test for collision with the goal
			if (Game.goal.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.goal.collide[0], Game.goal.collide[1], Game.goal.collide[2], Game.goal.collide[3]) == true) {
				okayToMove = false;
			}
		}
		
		// Stop walking if you run into something
		if (okayToMove == false) {
			// A blocked walk drops accumulated acceleration, so speed restarts from zero.
			this.sprite.step = 0;
		}
		
		// Reset AI, if necessary
		if (okayToMove == false) {
			// Clears sleeping, so think() goes back to wandering for up to sleepTime before
			// tracking waypoints again.
			this.sleeping = okayToMove;
		}
		
		return okayToMove;
	}
	
	// Determine if the shape is not moving; 
	// that is, it is not attacking, stunned, or being destroyed.
	private boolean isIdle() {
		// Idle means no attack, stun or death animation is in progress; walking still counts as
		// idle.
		boolean idleness = false;

		if (this.isAttackReady == false && this.isStunState == false && this.isDieState == false) {
			idleness = true;
		}
		
		return idleness;
	}
	
	/**
	 * Requires sprite.type of at least 1, because shot speed is indexed by type - 1.
	 */
	private void fireProjectile(int direction, int spawnX, int spawnY) {
		// Launch the first inactive projectile
		for (int ii = 0; ii < this.bullet.length; ii++) {
			if (this.bullet[ii].isActive() == false) {
				this.bullet[ii].launch(direction, spawnX, spawnY, Balance.shotSpeed[this.sprite.type - 1]);
				break;
			}
		}
	}
	
	/**
	 * Faces away from the given direction; values outside 0-3 keep the current facing. The attack
	 * still obeys attack()'s door, idle and arc conditions.
	 */
	public final void setDirection(int direction) {
		switch (direction) {
			// Face the opposite of the given direction
			case 0:
				this._currentDirection = 1;
				break;
			case 1:
				this._currentDirection = 0;
				break;
			case 2:
				this._currentDirection = 3;
				break;
			case 3:
				this._currentDirection = 2;
				break;
		}
		
		// Attack in that direction
		this.attack();
	}
	
	/**
	 * Stun and flash start only when the enemy is neither stunned nor dying, but health is reduced
	 * on every call. Health clamps at 0; for example health 3 and amount 5 gives 0. Zero health is
	 * acted on by update()'s destruction step.
	 */
	public final void damage(int amount) {
		if (this.isStunState == false && this.isDieState == false) {
			// Stun if not already stunned
			this.isStunState = true;
			
			// The flash animation upon being damaged
			switch (this._currentDirection) {
				case 0:
					this.animation = 12;
					break;
				case 1:
					this.animation = 13;
					break;
				case 2:
					this.animation = 14;
					break;
				case 3:
					this.animation = 15;
					break;
			}
		}
		
		// Health value cannot drop below 0
		if (this.sprite.health >= amount) {
			this.sprite.health -= amount;
			
		} else {
			this.sprite.health = 0;
		}
	}
	
	/**
	 * Advances the sprite animation on every paint, so the frame-based flag resets in update()
	 * depend on paint calls.
	 */
	public final void paint(Graphics g) {
		if (this.isActive == true & this.disabled == false) {
			// Update the shape information
			this.sprite.advance();
			
			// Draw Shape
			this.sprite.draw(g);
			
			// Cease rotating the shape
			if (this.isRotAni == true) {
				// isRotAni true means no attack arc is running, so only the sprite is drawn.
				this.angle = 0;
				return;
				
			} else {
				// Rotation angle
				this.angle += this.angleStep;
				
				// Eventually reach final angle and stop rotating
				if (this.angle >= 360) {
					// Clamps at a full circle. With angleStep 30 the arc takes 12 paints, and
					// attack() stays locked until it completes.
					this.angle = 360;
					
					// Cease rotating
					this.isRotAni = true;
				}
				
				// Draw the arc
				g.setColor(255, 242, 64);
				// The arc is centered on the screen position, using the 16 by 16 width and height.
				g.fillArc(this.x - this.width / 2, this.y - this.height / 2, this.width, this.height, 0, this.angle);
			}
			
		}
	}
	
	public final void setPosition(int newX, int newY) {
		this.posX = newX;
		this.posY = newY;
	}
	
	public final boolean isActive() {
		return this.isActive;
	}
	
	public final void setActive(boolean active) {
		// Set the isActive value
		if (active == true && this.isActive == false) {
			// Only the inactive-to-active transition resets health to maxLife[type - 1] and stops
			// pathfinding. Re-activating an active enemy changes nothing else.
			this.isActive = active;
			
			// Set the disabled value, if necessary
			if (this.isActive == true) {
				// Activation sets disabled, so update() and paint() skip this enemy until disabled
				// is cleared.
				this.disabled = true;
				
				// Set the starting health status
				this.sprite.health = Balance.maxLife[this.sprite.type - 1];
				
				// Stop pathfinding
				this.isPathfinding = false;
				return;
			}
			
		} else {
			// Deactivation only clears the flag; position and state are left as they are.
			this.isActive = active;
		}
	}
	
	public final void setMode(int mode) {
		// Set the type of behavior
		this.behavior = mode;
	}
	
	/**
	 * Order matters. The behavior picks a move or attack, idle and death animations override it,
	 * position moves, screen coordinates and probe strips are rebuilt, the tile window refreshes,
	 * death is processed, finished animations clear their flags, speed is derived from step, and
	 * the second shot is handled.
	 */
	public final void update() {
		// Skip over all this if the enemy is disabled
		if (this.disabled == false) {
			
			// Only active enemies update
			if (this.isActive == true) {
				// Only the move methods set this during the behavior step. If none runs, step and
				// speed fall back to zero later in this update.
				this.isWalkHeld = false;
				
				// Update according to behavior
				switch (this.behavior) {
					// Basic enemy...
					case 0:
						// Detect player
						if (this.detectPlayer() == true) {
							this.patrolState = 1;
							
						} else {
							this.patrolState = 0;
						}
						
						switch (this.patrolState) {
							case 0:
								// Move aimlessly
								this.wander();
								break;
							case 1:
								// Attack if possible
								this.attack();
								
								break;
						}
						
						break;
					case 1:
						// Chase enemy...
						
						// Detect player
						if (this.detectPlayer() == true) {
							this.chaseState = 1;
							
						} else {
							this.chaseState = 0;
						}
						
						switch (this.chaseState) {
							case 0:
								// If the player still exists
								if (Game.player.isActive() == true) {
									// Update movement to avoid solid walls
									this.chase();
									
								} else {
									// Move aimlessly
									this.wander();
									
									// Remove the enemy from the grid
									this.isOnGrid = false;
									
								}
								
								break;
							case 1:
								// Attack if possible
								this.attack();
								
								break;
						}
						
						break;
					case 2:
						// Hunt enemy...
						
						// Detect player
						if (this.detectPlayer() == true) {
							this.huntState = 1;
							
						} else {
							this.huntState = 0;
						}
						
						switch (this.huntState) {
							// The direct-chase range is a square: both |dx| and |dy| must be below
							// tileSize * chaseDistance, e.g. under 64 px with 16 px tiles. Outside
							// it, a path to the targetX/targetY goal is planned once per out-of-range
							// stretch and then followed.
							case 0:
								// If the player still exists and is in the enemy's search range
								if (Game.player.isActive() == true && (((this.posX >= Game.player.posX && (this.posX - Game.player.posX) < (Game.map.tileSize * this.chaseDistance)) || (Game.player.posX >= this.posX && (Game.player.posX - this.posX) < (Game.map.tileSize * this.chaseDistance))) && ((this.posY >= Game.player.posY && (this.posY - Game.player.posY) < (Game.map.tileSize * this.chaseDistance)) || (Game.player.posY >= this.posY && (Game.player.posY - this.posY) < (Game.map.tileSize * this.chaseDistance)))) == true) {
									// Update movement to avoid solid walls
									this.chase();
									
									// Temporarily remove the enemy from the grid
									if (this.isPathfinding == true) {
										this.isOnGrid = false;
										
									}
									
									// Clearing this makes the next out-of-range update plan a
									// fresh path.
									this.isPathfinding = false;
									
								} else {
									// Activate path finder if necessary
									if (this.isPathfinding == false) {
										// Initialize the pathfinding process
										this.isPathfinding = true;
										
										// Temporarily remove the enemy from the grid
										this.isOnGrid = false;
										
										// Reset pathfinding array
										this.pathFinder.clear();
										
										// Apply the pathfinding mask to the existing collision map
										this.pathFinder.plan(this.targetX, this.targetY, this.posX / Game.map.tileSize, this.posY / Game.map.tileSize);
										
									}
									
									// Follow existing waypoints
									this.think();
									
								}
								break;
							case 1:
								// Attack if possible
								this.attack();
								
								break;
						}
						
						break;
				}
				
				// Idle animation...
				if (this.isActive == true && (this.isAttackReady == true || (this.isWalkState == true || this.isStunState == true) || this.isDieState == true) == false) {
					switch (this._currentDirection) {
						case 0:
							this.animation = 0;
							break;
						case 1:
							this.animation = 1;
							break;
						case 2:
							this.animation = 2;
							break;
						case 3:
							this.animation = 3;
							break;
					}
				}
				
				// Destruction...
				if (this.isActive == true && this.sprite.health == 0 && this.isDieState == false) {
					// The death animation is set here, but the enemy is removed later in this same
					// update.
					this.isDieState = true;
					
					// Set the desired animation
					switch (this._currentDirection) {
						case 0:
							this.animation = 16;
							break;
						case 1:
							this.animation = 17;
							break;
						case 2:
							this.animation = 18;
							break;
						case 3:
							this.animation = 19;
							break;
					}
					
				}
				
				// Move the shape according to its animation (if able)...
				if (this.animation == 4 && this.canMove() == true) { this.posY -= this.sprite.speed; }
				if (this.animation == 5 && this.canMove() == true) { this.posY += this.sprite.speed; }
				if (this.animation == 6 && this.canMove() == true) { this.posX -= this.sprite.speed; }
				if (this.animation == 7 && this.canMove() == true) { this.posX += this.sprite.speed; }
				
				// Set the shape's coordinates
				this.x = this.posX - Game.map.offsetX();
				this.y = this.posY - Game.map.offsetY();
				
				this.sprite.setPosition(this.x, this.y);
				
				// Update collision values based on direction
				switch (this._currentDirection) {
					case 0:
					case 1:
						// Calculate the area above the shape
						this.collisionBox[0][0] = this.sprite.x();
						this.collisionBox[0][1] = this.sprite.y() - this.collisionThickness;
						this.collisionBox[0][2] = this.sprite.size;
						this.collisionBox[0][3] = this.collisionThickness;
						
						// Calculate the area below the shape
						this.collisionBox[1][0] = this.sprite.x();
						this.collisionBox[1][1] = this.sprite.y() + this.sprite.size;
						this.collisionBox[1][2] = this.sprite.size;
						this.collisionBox[1][3] = this.collisionThickness;
						
						// Calculate the area to the left of the shape
						this.collisionBox[2][0] = this.sprite.x() - this.collisionThickness;
						this.collisionBox[2][1] = this.sprite.y() + (this.sprite.size - this.sprite.size) / 2;
						this.collisionBox[2][2] = this.collisionThickness;
						this.collisionBox[2][3] = this.sprite.size;
						
						// Calculate the area to the right of the shape
						this.collisionBox[3][0] = this.sprite.x() + this.sprite.size;
						this.collisionBox[3][1] = this.sprite.y() + (this.sprite.size - this.sprite.size) / 2;
						this.collisionBox[3][2] = this.collisionThickness;
						this.collisionBox[3][3] = this.sprite.size;
						
						break;
					case 2:
					case 3:
						// Calculate the area above the shape
						this.collisionBox[0][0] = this.sprite.x() + (this.sprite.size - this.sprite.size) / 2;
						this.collisionBox[0][1] = this.sprite.y() - this.collisionThickness;
						this.collisionBox[0][2] = this.sprite.size;
						this.collisionBox[0][3] = this.collisionThickness;
						
						// Calculate the area below the shape
						this.collisionBox[1][0] = this.sprite.x() + (this.sprite.size - this.sprite.size) / 2;
						this.collisionBox[1][1] = this.sprite.y() + this.sprite.size;
						this.collisionBox[1][2] = this.sprite.size;
						this.collisionBox[1][3] = this.collisionThickness;
						
						// Calculate the area to the left of the shape
						this.collisionBox[2][0] = this.sprite.x() - this.collisionThickness;
						this.collisionBox[2][1] = this.sprite.y();
						this.collisionBox[2][2] = this.collisionThickness;
						this.collisionBox[2][3] = this.sprite.size;
						
						// Calculate the area to the right of the shape
						this.collisionBox[3][0] = this.sprite.x() + this.sprite.size;
						this.collisionBox[3][1] = this.sprite.y();
						this.collisionBox[3][2] = this.collisionThickness;
						this.collisionBox[3][3] = this.sprite.size;
						
						break;
				}
				
				// Check collision detection around shape
				int column = this.posX / Game.map.tileSize;
				int row = this.posY / Game.map.tileSize;
				
				// The window starts (screenCap-1)/2 tiles before the enemy's tile. Example:
				// screenCap 5 and column 1 gives -1, clamped to 0. With mapWidth 20 and column 19
				// it gives 17, clamped to 15. The map must be at least screenCap tiles in each
				// dimension.
				int iX = column - ((Game.map.screenCap - 1) / 2);
				int iY = row - ((Game.map.screenCap - 1) / 2);
				
				// Make sure tile for left/upper edge is not less than 0
				if (iX <= 0) { iX = 0; 
				// Make sure tile for right/lower edge does not exceed mapWidth
				} else if (iX > Game.map.mapWidth - Game.map.screenCap) iX = Game.map.mapWidth - Game.map.screenCap;
				if (iY <= 0) { iY = 0; 
				// Make sure tile for right/lower edge does not exceed mapHeight
				} else if (iY > Game.map.mapHeight - Game.map.screenCap) iY = Game.map.mapHeight - Game.map.screenCap;
				
				this.tileX = iX;
				this.tileY = iY;
				
				// Loop through the tiles around the shape
				for (int ii = 0; ii < Game.map.screenCap; ii++) {
					for (int j = 0; j < Game.map.screenCap; j++) {
						// Test tile type, saving solid blocks
						if (Game.map.map[this.tileX + ii][this.tileY + j][4] == Game.map.wall) {
							// Update the collision map with the new information
							this.touchTiles[ii][j][0] = Game.map.map[this.tileX + ii][this.tileY + j][0];
							this.touchTiles[ii][j][1] = Game.map.map[this.tileX + ii][this.tileY + j][1];
							this.touchTiles[ii][j][2] = Game.map.map[this.tileX + ii][this.tileY + j][2];
							this.touchTiles[ii][j][3] = Game.map.map[this.tileX + ii][this.tileY + j][3];
							this.touchTiles[ii][j][4] = Game.map.wall;
							this.touchTiles[ii][j][5] = Game.map.map[this.tileX + ii][this.tileY + j][5];
						// Clear last tile data if necessary
						} else {
							this.touchTiles[ii][j][4] = 0;
						}
					}
				}
				
				// Set the animation
				this.sprite.setAnimation(this.animation);
				
				// Remove the destroyed enemy
				if (this.isDieState == true) {
					// Create an icon for the bonus
					if (Random.nextInt(3) == 0) {
						// A coin drops only on a random roll. The explosion, spark and drop are
						// always spawned.
						Game.spawnCoin(this.posX, this.posY);
					}
					// Create the explosion animation at the position of the enemy
					Game.spawnExplosion(this.posX, this.posY);
					// Create the particles
					Game.spawnSpark(this.posX, this.posY);
					// Create the item
					Game.spawnDrop(Random.nextInt(2) + 1);
					
					// Increase the kill count
					Game.player.kills[this.sprite.type - 1]++;
					
					// Increase the score by 80points
					Game.addScore(80);
					
					// Disable and hide the monster
					this.setPosition(-Game.map.tileSize, -Game.map.tileSize);
					// Moved one tile off the map's top-left before deactivating. isDieState is
					// then cleared so the enemy can be reused.
					this.setActive(false);
					
					// Reset value
					this.isDieState = false;
				}
				
				// Update IsAttacking value when the animation is complete and reset the animation
				if (this.isAttackReady == true) {
					// Attack, walk and stun flags share the sprite's frame counter and clear once
					// its last frame is reached.
					if (this.sprite.frame() + 1 == this.sprite.frameCount()) {
						// Reset the IsAttacking value
						this.isAttackReady = false;
					}
				}
				
				// Update isWalkState when the animation is complete and reset the animation
				if (this.isWalkState == true) {
					if (this.sprite.frame() + 1 == this.sprite.frameCount()) {
						// Reset isWalkState
						this.isWalkState = false;
					}
				}
				
				// Update IsStun value when the animation is complete and reset the animation
				if (this.isStunState == true) {
					if (this.sprite.frame() + 1 == this.sprite.frameCount()) {
						// Reset the IsStun value
						this.isStunState = false;
					}
				}
				
				// Update the movement ability of the shape when walking
				// Make sure the value doesn't increase above the maximum
				if (this.isWalkHeld == true) {
					// Speed ramps while walking: step grows by speedIncrease up to step_Cap, and
					// speed = step / divisionLevel with integer division. Example: increase 2,
					// divisionLevel 4 gives steps 2, 4, 6, 8 and speeds 0, 1, 1, 2, so the first
					// update does not move. divisionLevel must be nonzero.
					this.sprite.step += this.sprite.speedIncrease;
					if (this.sprite.step > this.sprite.step_Cap) this.sprite.step = this.sprite.step_Cap;
					
				} else {
					// Reset walking values of the shape
					this.sprite.step = 0;
					this.isWalkState = false;
				}
				
				// Update the walking speed of the shape according to movement ability
				this.sprite.speed = this.sprite.step / this.sprite.divisionLevel;
				
				// Fire the second projectile if shooting
				if (this.secondShotReady == true) {
					// Checked before secondShotPending is converted below, so the second shot fires
					// one update after the first. It uses the mirrored offset and the position at
					// that later moment.
					this.secondShotReady = false;
					switch (this._currentDirection) {
						case 0: this.fireProjectile(this._currentDirection, (this.posX - this.shotOffset), (this.posY - 15)); break;
						case 1: this.fireProjectile(this._currentDirection, (this.posX - this.shotOffset), (this.posY + 15)); break;
						case 2: this.fireProjectile(this._currentDirection, (this.posX - 15), (this.posY - this.shotOffset)); break;
						case 3: this.fireProjectile(this._currentDirection, (this.posX + 15), (this.posY - this.shotOffset)); break;
					}
					
				}
				
				// Schedule the second projectile for the next update
				if (this.secondShotPending == true) {
					// Disable secondShotPending
					this.secondShotPending = false;
					
					// Enable secondShotReady
					this.secondShotReady = true;
				}
			} else {
				// An inactive enemy drops its tile-center lock, so reactivation starts by
				// re-centering.
				this.isOnGrid = false;
			}
		}
	}
	
	/**
	 * Facing changes whenever a sensor succeeds, even when the random roll below then reports no
	 * detection.
	 */
	private boolean detectPlayer() {
		boolean playerFound = false;
		
		// Calculate vision area
		this.collVisionX = this.posX - Dimensions.halfWidth;
		// Vision is a horizontal strip 10 px tall spanning the viewport width around the enemy.
		// Hearing is the matching vertical strip. Example: halfWidth 120 gives x from posX - 120,
		// width 240.
		this.collVisionY = this.posY - 5;
		this.collVisionW = Dimensions.halfWidth << 1;
		this.collVisionH = 10;
		
		// Calculate hearing area
		this.collHearX = this.posX - 5;
		this.collHearY = this.posY - Dimensions.halfHeight;
		this.collHearW = 10;
		this.collHearH = Dimensions.halfHeight << 1;
		
		// Determine if the player character is within sight or hearing
		if (Collision.isTouching(this.collVisionX, this.collVisionY, this.collVisionW, this.collVisionH, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true || Collision.isTouching(this.collHearX, this.collHearY, this.collHearW, this.collHearH, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true) {
			// Cast each sensor ray in its respective direction
			
			if (this.sensor.sense(0, this.posX, this.posY) == true) {
				// Sensors are cast in order 0-3, so when several succeed the last one sets the
				// facing.
				this._currentDirection = 0;
				playerFound = true;
			}
			
			if (this.sensor.sense(1, this.posX, this.posY) == true) {
				this._currentDirection = 1;
				playerFound = true;
			}
			
			if (this.sensor.sense(2, this.posX, this.posY) == true) {
				this._currentDirection = 2;
				playerFound = true;
			}
			
			if (this.sensor.sense(3, this.posX, this.posY) == true) {
				this._currentDirection = 3;
				playerFound = true;
			}	
		}
		
		// Even a found player is reported only on a random roll.
		if (playerFound == true) {
			// Only react to the player occasionally
			return Random.nextInt(20) == 1;
		}
		return playerFound;
	}
	
	/**
	 * Direction 4 has no case and leaves the enemy standing. lastWanderCount starts at 0, so the first
	 * call already passes the wanderTime check and picks a random direction. decide() can reset
	 * lastWanderCount, which delays the next random change by a full wanderTime.
	 */
	private void wander() {
		// Set the initial counter to the current time
		this.currentWanderCount = System.currentTimeMillis();
		
		// Change the direction, as necessary
		switch (this.direction) {
			case 0:
				this.moveUp();
				this.decide();
				
				break;
			case 1:
				this.moveDown();
				this.decide();
				
				break;
			case 2:
				this.moveLeft();
				this.decide();
				
				break;
			case 3:
				this.moveRight();
				this.decide();
				
				break;
		}
		
		// Update the direction randomly after a given interval
		if ((this.currentWanderCount - this.lastWanderCount) >= this.wanderTime) {
			// Update the time values
			this.lastWanderCount = this.currentWanderCount;
			
			// Change the direction
			this.direction = Random.nextInt(4);
			
		}
		
	}
	
	/**
	 * When blocked, searches for a free direction, trying the perpendicular pair first and the
	 * same axis once both perpendiculars are marked. Otherwise it periodically veers to a
	 * perpendicular direction.
	 */
	private void decide() {
		// Make sure the enemy can move in that direction
		if (this.canMove() == false) {
			// Update the time values
			this.lastWanderCount = this.currentWanderCount;
			
			// Variables
			int searching = 1;
			// The loop ends when a free direction is chosen or all four have been marked. Random
			// picks may repeat an already searched direction.
			boolean searched0 = false;
			boolean searched1 = false;
			boolean searched2 = false;
			boolean searched3 = false;
			
			int pick = 0;
			
			// While possible directions remain to be searched
			while (searching == 1) {
				// Update the blocked directions (for the current position)
				this.checkBlocks();
				
				// Stop the search if the shape has checked all four directions
				if (searched0 == true && searched1 == true && searched2 == true && searched3 == true) {
					// The safe direction
					this.direction = 4;
					
					// DEBUG
					Log.log("1 isU && isD && isL && isR");
					
					// All four blocked: direction 4 stops the enemy until wander() or a later
					// decide() changes it.
					break;
				}
				
				// Select alternate direction
				switch (this._currentDirection) {
					// Direction = Up or Down
					case 0:
					case 1:
						// If left and right are blocked, check for up and down movement
						if (searched2 == true && searched3 == true) {
							// Both perpendiculars are already searched, so the same axis is tried:
							// 0 or 1.
							pick = Random.nextInt(2);
							
							// Else if left and right are still available, choose one of them at random
						} else {
							pick = 2 + Random.nextInt(2);
							
						}
						
						break;
					// Direction = Left or Right
					case 2:
					case 3:
						// If up and down are blocked, check for left and right
						if (searched0 == true && searched1 == true) {
							pick = 2 + Random.nextInt(2);
							
							// Else, if up and down are still available, choose one at random
						} else {
							pick = Random.nextInt(2);
							
						}
						
						break;
				}
				
				// Marks the pick as searched whether or not it is free, which guarantees the
				// all-four exit.
				switch (pick) {
					case 0:
						searched0 = true;
						
						// If the direction is safe, switch to that direction
						if (this.moveUp == true) {
							// Stop searching
							searching = 0;
							
							// Update the value (to indicate Up movement)
							this.direction = 0;
						}
						
						break;
					case 1:
						searched1 = true;
						
						// If the direction is safe, switch to that direction
						if (this.moveDown == true) {
							// Stop searching
							searching = 0;
							
							// Update the value (to indicate Down movement)
							this.direction = 1;
							
						}
						
						break;
					case 2:
						searched2 = true;
						
						// If the direction is safe, switch to that direction
						if (this.moveLeft == true) {
							// Stop searching
							searching = 0;
							
							// Update the value (to indicate Left movement)
							this.direction = 2;
							
						}
						
						break;
					case 3:
						searched3 = true;
						
						// If the direction is safe, switch to that direction
						if (this.moveRight == true) {
							// Stop searching
							searching = 0;
							
							// Update the value (to indicate Right movement)
							this.direction = 3;
							
						}
						
						break;
				}
				
			}
			
			return;
		}
		
		// Set the veer counter to the current time
		this.currentVeerCount = System.currentTimeMillis();
		
		// Change the direction, as necessary
		if ((this.currentVeerCount - this.lastVeerCount) >= this.veerTime) {
			// lastVeerCount starts at 0, so the first check already triggers a veer.
			this.lastVeerCount = this.currentVeerCount;
			
			// Select alternate direction
			switch (this._currentDirection) {
				// Direction = Up or Down
				case 0:
				case 1:
					// Veer to the left or right
					this.veerDirection = 2 + Random.nextInt(2);
					break;
				// Direction = Left or Right
				case 2:
				case 3:
					// Veer up or down
					this.veerDirection = Random.nextInt(2);
					break;
			}
			
			// Veering persists across calls until the chosen direction is free.
			this.veering = true;
			
		}
		
		if (this.veering == true) {
			// Update the blocked directions (for the current position)
			this.checkBlocks();
			
			// Choose the other direction if it is enabled
			switch (this.veerDirection) {
				case 0:
					if (this.moveUp == true) {
						this.veering = false;
						// Update the value (to indicate Up movement)
						this.direction = 0;
					}
					
					break;
				case 1:
					if (this.moveDown == true) {
						this.veering = false;
						// Update the value (to indicate Down movement)
						this.direction = 1;
					}
					
					break;
				case 2:
					if (this.moveLeft == true) {
						this.veering = false;
						// Update the value (to indicate Left movement)
						this.direction = 2;
					}
					
					break;
				case 3:
					if (this.moveRight == true) {
						this.veering = false;
						// Update the value (to indicate Right movement)
						this.direction = 3;
					}
					
					break;
			}
			
			// Occasionally stop moving
			if(Random.nextInt(40) == 39) {
				// Checked on every call while veering, so a long wait for a clear side makes a
				// stop more likely.
				this.direction = 4;
				
			}
			
		}
		
	}
	
	/**
	 * Flags are recomputed only while the sprite is moving; otherwise they keep their last values.
	 * Uses the strips from the previous update.
	 */
	private void checkBlocks() {
		if (this.sprite.movement() > 0) {
			// Set all directions avaliable
			this.moveUp = true;
			this.moveDown = true;
			this.moveLeft = true;
			this.moveRight = true;
			
			// Up strip: tiles first, then the border. The player, enemies, traps, turrets and
			// hazards are checked only when the strip is inside the border.
			int spX = this.collisionBox[0][0] + Game.map.offsetX();
			int spY = this.collisionBox[0][1] + Game.map.offsetY();
			int width = this.collisionBox[0][2];
			int height = this.collisionBox[0][3];
			
			// Check for collision with map tiles
			for (int ii = 0; ii < Game.map.screenCap; ii++) {
				for (int j = 0; j < Game.map.screenCap; j++) {
					if (this.moveUp == true && Collision.isTouching(spX, spY, width, height, this.touchTiles[ii][j][0], this.touchTiles[ii][j][1], this.touchTiles[ii][j][2], this.touchTiles[ii][j][3]) == true) {
						this.moveUp = false;
						break;
					}
				}
			}
			
			// Test for collision with the interior border
			if (Collision.isSweptInside(1, 1, Game.map.pixelWidth - 2, Game.map.pixelHeight - 2, spX, spY, width, height) == false) {
				// Outside the inset map area, the object checks are skipped since the direction is
				// already blocked.
				this.moveUp = false;
			} else {
				
				// Test for collision with the player character
				if (Game.player.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true) {
					this.moveUp = false;
					
				} else {
					
					// Test for collision with other enemies
					for (int ii = 0; ii < Game.enemies.length; ii++) {
						if (Game.enemies[ii].isActive() == true && Game.enemies[ii] != this && Collision.isTouching(spX, spY, width, height, Game.enemies[ii].sprite.x() + Game.map.offsetX(), Game.enemies[ii].sprite.y() + Game.map.offsetY(), Game.enemies[ii].sprite.size, Game.enemies[ii].sprite.size) == true) {
							this.moveUp = false;
							break;
						}
					}
					
					// Test for collision with all traps
					for (int ii = 0; ii < Game.traps.length; ii++) {
						if (Game.traps[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.traps[ii].collide[0], Game.traps[ii].collide[1], Game.traps[ii].collide[2], Game.traps[ii].collide[3]) == true) {
							this.moveUp = false;
							break;
						}
					}
					
					// Test for collision with all enemy turrets
					for (int ii = 0; ii < Game.turrets.length; ii++) {
						if (Game.turrets[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.turrets[ii].collide[0], Game.turrets[ii].collide[1], Game.turrets[ii].collide[2], Game.turrets[ii].collide[3]) == true) {
							this.moveUp = false;
							break;
						}
					}
					
					// Test for collision with all hazard objects
					for (int ii = 0; ii < Game.hazard.length; ii++) {
						if (Game.hazard[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.hazard[ii].collide[0], Game.hazard[ii].collide[1], Game.hazard[ii].collide[2], Game.hazard[ii].collide[3]) == true) {
							this.moveUp = false;
							break;
						}
					}
					
				}
				
			}
			
			// Collision for area below the shape
			spX = this.collisionBox[1][0] + Game.map.offsetX();
			// The down and left strips repeat the same sequence.
			spY = this.collisionBox[1][1] + Game.map.offsetY();
			width = this.collisionBox[1][2];
			height = this.collisionBox[1][3];
			
			// Test for collision with map tiles
			for (int ii = 0; ii < Game.map.screenCap; ii++) {
				for (int j = 0; j < Game.map.screenCap; j++) {
					if (this.moveDown == true && Collision.isTouching(spX, spY, width, height, this.touchTiles[ii][j][0], this.touchTiles[ii][j][1], this.touchTiles[ii][j][2], this.touchTiles[ii][j][3]) == true) {
						this.moveDown = false;
						break;
					}
				}
			}
			
			// Test for collision with the interior border
			if (Collision.isSweptInside(1, 1, Game.map.pixelWidth - 2, Game.map.pixelHeight - 2, spX, spY, width, height) == false) {
				this.moveDown = false;
			} else {
				
				// Test for collision with the player character
				if (Game.player.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true) {
					this.moveDown = false;
					
				} else {
					
					// Test for collision with other enemies
					for (int ii = 0; ii < Game.enemies.length; ii++) {
						if (Game.enemies[ii].isActive() == true && Game.enemies[ii] != this && Collision.isTouching(spX, spY, width, height, Game.enemies[ii].sprite.x() + Game.map.offsetX(), Game.enemies[ii].sprite.y() + Game.map.offsetY(), Game.enemies[ii].sprite.size, Game.enemies[ii].sprite.size) == true) {
							this.moveDown = false;
							break;
						}
					}
					
					// Test for collision with all traps
					for (int ii = 0; ii < Game.traps.length; ii++) {
						if (Game.traps[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.traps[ii].collide[0], Game.traps[ii].collide[1], Game.traps[ii].collide[2], Game.traps[ii].collide[3]) == true) {
							this.moveDown = false;
							break;
						}
					}
					
					// Test for collision with all enemy turrets
					for (int ii = 0; ii < Game.turrets.length; ii++) {
						if (Game.turrets[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.turrets[ii].collide[0], Game.turrets[ii].collide[1], Game.turrets[ii].collide[2], Game.turrets[ii].collide[3]) == true) {
							this.moveDown = false;
							break;
						}
					}
					
					// Test for collision with all hazard objects
					for (int ii = 0; ii < Game.hazard.length; ii++) {
						if (Game.hazard[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.hazard[ii].collide[0], Game.hazard[ii].collide[1], Game.hazard[ii].collide[2], Game.hazard[ii].collide[3]) == true) {
							this.moveDown = false;
							break;
						}
					}
					
				}
				
			}
			
			// Collision for area left of the shape
			spX = this.collisionBox[2][0] + Game.map.offsetX();
			spY = this.collisionBox[2][1] + Game.map.offsetY();
			width = this.collisionBox[2][2];
			height = this.collisionBox[2][3];
			
			// Test for collision with map tiles
			for (int ii = 0; ii < Game.map.screenCap; ii++) {
				for (int j = 0; j < Game.map.screenCap; j++) {
					if (this.moveLeft == true && Collision.isTouching(spX, spY, width, height, this.touchTiles[ii][j][0], this.touchTiles[ii][j][1], this.touchTiles[ii][j][2], this.touchTiles[ii][j][3]) == true) {
						this.moveLeft = false;
						break;
					}
				}
			}
			
			// Test for collision with the interior border
			if (Collision.isSweptInside(1, 1, Game.map.pixelWidth - 2, Game.map.pixelHeight - 2, spX, spY, width, height) == false) {
				this.moveLeft = false;
			} else {
				
				// Test for collision with the player character
				if (Game.player.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true) {
					this.moveLeft = false;
					
				} else {
					
					// Test for collision with other enemies
					for (int ii = 0; ii < Game.enemies.length; ii++) {
						if (Game.enemies[ii].isActive() == true && Game.enemies[ii] != this && Collision.isTouching(spX, spY, width, height, Game.enemies[ii].sprite.x() + Game.map.offsetX(), Game.enemies[ii].sprite.y() + Game.map.offsetY(), Game.enemies[ii].sprite.size, Game.enemies[ii].sprite.size) == true) {
							this.moveLeft = false;
							break;
						}
					}
					
					// Test for collision with all traps
					for (int ii = 0; ii < Game.traps.length; ii++) {
						if (Game.traps[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.traps[ii].collide[0], Game.traps[ii].collide[1], Game.traps[ii].collide[2], Game.traps[ii].collide[3]) == true) {
							this.moveLeft = false;
							break;
						}
					}
					
					// Test for collision with all enemy turrets
					for (int ii = 0; ii < Game.turrets.length; ii++) {
						if (Game.turrets[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.turrets[ii].collide[0], Game.turrets[ii].collide[1], Game.turrets[ii].collide[2], Game.turrets[ii].collide[3]) == true) {
							this.moveLeft = false;
							break;
						}
					}
					
					// Test for collision with all hazard objects
					for (int ii = 0; ii < Game.hazard.length; ii++) {
						if (Game.hazard[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.hazard[ii].collide[0], Game.hazard[ii].collide[1], Game.hazard[ii].collide[2], Game.hazard[ii].collide[3]) == true) {
							this.moveLeft = false;
							break;
						}
					}
					
				}
				
			}
			
			// Collision for area right of the shape
			spX = this.collisionBox[3][0] + Game.map.offsetX();
			spY = this.collisionBox[3][1] + Game.map.offsetY();
			width = this.collisionBox[3][2];
			height = this.collisionBox[3][3];
			
			// Test for collision with map tiles
			for (int ii = 0; ii < Game.map.screenCap; ii++) {
				for (int j = 0; j < Game.map.screenCap; j++) {
					if (this.moveRight == true && Collision.isTouching(spX, spY, width, height, this.touchTiles[ii][j][0], this.touchTiles[ii][j][1], this.touchTiles[ii][j][2], this.touchTiles[ii][j][3]) == true) {
						this.moveRight = false;
						// The right strip is last, so the method returns on its first block.
						return;
					}
				}
			}
			
			// Test for collision with the interior border
			if (Collision.isSweptInside(1, 1, Game.map.pixelWidth - 2, Game.map.pixelHeight - 2, spX, spY, width, height) == false) {
				this.moveRight = false;
				return;
			} else {
				
				// Test for collision with the player character
				if (Game.player.isActive() == true && Collision.isTouching(spX, spY, width, height, Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0)) == true) {
					this.moveRight = false;
					return;
				} else {
					
					// Test for collision with other enemies
					for (int ii = 0; ii < Game.enemies.length; ii++) {
						if (Game.enemies[ii].isActive() == true && Game.enemies[ii] != this && Collision.isTouching(spX, spY, width, height, Game.enemies[ii].sprite.x() + Game.map.offsetX(), Game.enemies[ii].sprite.y() + Game.map.offsetY(), Game.enemies[ii].sprite.size, Game.enemies[ii].sprite.size) == true) {
							this.moveRight = false;
							return;
						}
					}
					
					// Test for collision with all traps
					for (int ii = 0; ii < Game.traps.length; ii++) {
						if (Game.traps[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.traps[ii].collide[0], Game.traps[ii].collide[1], Game.traps[ii].collide[2], Game.traps[ii].collide[3]) == true) {
							this.moveRight = false;
							return;
						}
					}
					
					// Test for collision with all enemy turrets
					for (int ii = 0; ii < Game.turrets.length; ii++) {
						if (Game.turrets[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.turrets[ii].collide[0], Game.turrets[ii].collide[1], Game.turrets[ii].collide[2], Game.turrets[ii].collide[3]) == true) {
							this.moveRight = false;
							return;
						}
					}
					
					// Test for collision with all hazard objects
					for (int ii = 0; ii < Game.hazard.length; ii++) {
						if (Game.hazard[ii].isActive() == true && Collision.isTouching(spX, spY, width, height, Game.hazard[ii].collide[0], Game.hazard[ii].collide[1], Game.hazard[ii].collide[2], Game.hazard[ii].collide[3]) == true) {
							this.moveRight = false;
							return;
						}
					}
					
				}
				
			}
		
		}
	
	}
	
	/**
	 * targetX/targetY are passed to plan() in the slot where chase() passes tile indices.
	 */
	public final void setTarget(int newX, int newY) {
		this.targetX = newX;
		this.targetY = newY;
	}
	
	/**
	 * Clearing isPathfinding makes the next out-of-range hunt update replan to the new goal.
	 */
	public final void retarget(int newX, int newY) {
		this.targetX = newX;
		this.targetY = newY;
		this.isPathfinding = false;
	}
	
	/**
	 * Replans from the enemy's tile to the player's tile at most every scanTime ms. lastScanCount
	 * starts at 0, so the first call plans at once. Waypoints are followed on every call.
	 */
	private void chase() {
		// The current time...
		this.currentScanCount = System.currentTimeMillis();
		
		// Check to see if an update is necessary
		if ((this.currentScanCount - this.lastScanCount) >= this.scanTime) {
			this.lastScanCount = this.currentScanCount;
			
			// Update the pathfinding information
			// Reset planner
			this.pathFinder.clear();
			
			// Apply the pathfinding mask to the existing collision map
			this.pathFinder.plan((Game.player.posX / Game.map.tileSize), (Game.player.posY / Game.map.tileSize), (this.posX / Game.map.tileSize), (this.posY / Game.map.tileSize));
			
		}
		
		// Follow existing waypoints
		this.think();
	}
	
	/**
	 * Two phases. While not sleeping, the enemy wanders until sleepTime ms have passed since the
	 * last tracking call. Once sleeping, it centers on its tile and then follows pathFinder
	 * waypoints. A blocked canMove() clears sleeping.
	 */
	private void think() {
		if (this.sleeping == false) {
			// Track the current time
			this.currentSleepCount = System.currentTimeMillis();
			
			// lastSleepCount is refreshed on every tracking call, so the wander phase lasts sleepTime
			// from the last tracking step.
			if ((this.currentSleepCount - this.lastSleepCount) >= this.sleepTime) {
				this.sleeping = true;
			}
			
			// Wander randomly until the sleep time elapses
			this.wander();
			
			// Indicate that the enemy is not yet on the grid
			this.isOnGrid = false;
			return;
		}
		
		// Update the last count
		this.lastSleepCount = System.currentTimeMillis();
		
		// Track down the player once the shape has been activated
		if (this.isOnGrid == true) {
			// If the enemy if trying to move towards the current grid location...
			// West
			if (this.posX > this.waypointX) {
				// X is resolved before Y, so moves toward a waypoint are horizontal first. When
				// less than one speed remains, step is set from the remaining distance times
				// divisionLevel so speed starts from that distance.
				if ((this.posX - this.waypointX) < this.sprite.speed) {
					this.sprite.step = (this.posX - this.waypointX) * this.sprite.divisionLevel;
				}
				
				this.moveLeft();
				return;
			// East
			} else if (this.posX < this.waypointX) {
				if ((this.waypointX - this.posX) < this.sprite.speed) {
					this.sprite.step = (this.waypointX - this.posX) * this.sprite.divisionLevel;
				}
				
				this.moveRight();
				return;
			// North
			} else if (this.posY > this.waypointY) {
				if ((this.posY - this.waypointY) < this.sprite.speed) {
					this.sprite.step = (this.posY - this.waypointY) * this.sprite.divisionLevel;
				}
				
				this.moveUp();
				return;
			// South
			} else if (this.posY < this.waypointY) {
				if ((this.waypointY - this.posY) < this.sprite.speed) {
					this.sprite.step = (this.waypointY - this.posY) * this.sprite.divisionLevel;
				}
				
				this.moveDown();
				return;
			// Find the next waypoint if the enemy has reached the next grid location
			// Note that new waypoints cannot be generated until the next pathfinding update
			} else if (this.posX == this.waypointX && this.posY == this.waypointY) {
				// Generate a new direction
				int[] nextTile = this.pathFinder.nextStep((this.posX / Game.map.tileSize), (this.posY / Game.map.tileSize));
				
				// A -1 coordinate leaves the waypoint as it is, so the enemy holds position until
				// a later plan yields a step.
				if (nextTile[0] != -1 && nextTile[1] != -1) {
					// Update the waypoint information
					this.waypointX = ((nextTile[0] * Game.map.tileSize) + Game.map.tileSize / 2);
					this.waypointY = ((nextTile[1] * Game.map.tileSize) + Game.map.tileSize / 2);
				}
				
			}
		// If the enemy isn't trying to move towards the waypoint
		} else {
			// Get the tile column that the shape is currently occupying...
			int iX = (this.posX / Game.map.tileSize);
			
			// Get the tile row that the shape is currently occupying
			int iY = (this.posY / Game.map.tileSize);
			
			// Calculate the pixel positions of the tile center
			int centerX = ((iX * Game.map.tileSize) + Game.map.tileSize / 2);
			// Tile center, e.g. tileSize 16 and posX 37 give column 2 and center 40.
			int centerY = ((iY * Game.map.tileSize) + Game.map.tileSize / 2);
			
			// Attempt to position enemy at center of current tile (before moving towards the next waypoint)
			// West
			if (this.posX > centerX) {
				if ((this.posX - centerX) < this.sprite.speed) {
					this.sprite.step = (this.posX - centerX) * this.sprite.divisionLevel;
				}
				
				this.moveLeft();
				return;
			// East
			} else if (this.posX < centerX) {
				if ((centerX - this.posX) < this.sprite.speed) {
					this.sprite.step = (centerX - this.posX) * this.sprite.divisionLevel;
				}
				
				this.moveRight();
				return;
			// North
			} else if (this.posY > centerY) {
				if ((this.posY - centerY) < this.sprite.speed) {
					this.sprite.step = (this.posY - centerY) * this.sprite.divisionLevel;
				}
				
				this.moveUp();
				return;
			// South
			} else if (this.posY < centerY) {
				if ((centerY - this.posY) < this.sprite.speed) {
					this.sprite.step = (centerY - this.posY) * this.sprite.divisionLevel;
				}
				
				this.moveDown();
				return;
			// Keep track of grid position if at center of tile
			} else if (this.posX == centerX && this.posY == centerY) {
				// Set the current grid location
				this.isOnGrid = true;
				// Only an exact arrival at the center starts waypoint tracking.
				this.waypointX = centerX;
				this.waypointY = centerY;
				
			}
			
		}
		
	}
	
	/**
	 * Blocked while any accessible door is blocking, while not idle, or while the previous arc is
	 * still being drawn by paint().
	 */
	private void attack() {
		// No action while any active door is blocking
		boolean doorOkay = true;
		
		for (int ii = 0; ii < Game.door.length; ii++) {
			if (Game.door[ii].isAccessable() == true && Game.door[ii].isBlocking == true) {
				doorOkay = false;
			}
			
		}
		
		// Attack only when idle and the previous attack arc has finished
		if (doorOkay == true && this.isIdle() == true && this.isRotAni == true) {
			
			// Start the attack arc
			this.isRotAni = false;
			// paint() grows the arc to 360 and sets isRotAni again, which unlocks the next attack.
			this.isAttackReady = true;
			
			switch (this._currentDirection) {
				case 0:
					// Attack animation for this direction
					this.animation = 8;
					
					break;
				case 1:
					// Attack animation for this direction
					this.animation = 9;
					
					break;
				case 2:
					// Attack animation for this direction
					this.animation = 10;
					
					break;
				case 3:
					// Attack animation for this direction
					this.animation = 11;
					
					break;
			}
			
			switch (this.sprite.type) {
				// These types fire two offset projectiles
				case 3:
				case 4:
				case 5:
					// Types 3-5 fire twin shots. Example: at (100, 100) facing up, the first goes
					// to (105, 85) now and the second to (95, 85) after the next update if the
					// enemy has not moved.
					this.secondShotPending = true;
					
					switch (this._currentDirection) {
						case 0: this.fireProjectile(this._currentDirection, (this.posX + this.shotOffset), (this.posY - 15)); break;
						case 1: this.fireProjectile(this._currentDirection, (this.posX + this.shotOffset), (this.posY + 15)); break;
						case 2: this.fireProjectile(this._currentDirection, (this.posX - 15), (this.posY + this.shotOffset)); break;
						case 3: this.fireProjectile(this._currentDirection, (this.posX + 15), (this.posY + this.shotOffset)); break;
					}
					break;
				// The rest fire a single centered projectile
				default:
					switch (this._currentDirection) {
						// A single shot spawns 15 px ahead on the facing axis.
						case 0: this.fireProjectile(this._currentDirection, this.posX, (this.posY - 15)); break;
						case 1: this.fireProjectile(this._currentDirection, this.posX, (this.posY + 15)); break;
						case 2: this.fireProjectile(this._currentDirection, (this.posX - 15), this.posY); break;
						case 3: this.fireProjectile(this._currentDirection, (this.posX + 15), this.posY); break;
					}
					break;
			}
			
		}
		
	}
	
	/**
	 * All doors are scanned; any accessible blocking door cancels the move.
	 */
	public final void moveUp() {
		// No movement while any active door is blocking
		boolean doorOkay = true;
		
		for (int ii = 0; ii < Game.door.length; ii++) {
			if (Game.door[ii].isAccessable() == true && Game.door[ii].isBlocking == true) {
				doorOkay = false;
			}
		}
		
		// Move only when idle
		if (doorOkay == true && this.isIdle() == true) {
			// Up
			this.isWalkState = true;
			// isWalkHeld drives step acceleration in update(). Animation 4 makes update() call
			// canMove() and move up by the current speed.
			this.isWalkHeld = true;
			this.animation = 4;
			this._currentDirection = 0;
		}
		
	}
	
	public final void moveDown() {
		// No movement while any active door is blocking
		boolean doorOkay = true;
		
		for (int ii = 0; ii < Game.door.length; ii++) {
			if (Game.door[ii].isAccessable() == true && Game.door[ii].isBlocking == true) {
				doorOkay = false;
			}
		}
		
		// Move only when idle
		if (doorOkay == true && this.isIdle() == true) {
			// Down
			this.isWalkState = true;
			this.isWalkHeld = true;
			this.animation = 5;
			this._currentDirection = 1;
		}
		
	}
	
	public final void moveLeft() {
		// No movement while any active door is blocking
		boolean doorOkay = true;
		
		for (int ii = 0; ii < Game.door.length; ii++) {
			if (Game.door[ii].isAccessable() == true && Game.door[ii].isBlocking == true) {
				doorOkay = false;
			}
		}
		
		// Move only when idle
		if (doorOkay == true && this.isIdle() == true) {
			// Left
			this.isWalkState = true;
			this.isWalkHeld = true;
			this.animation = 6;
			this._currentDirection = 2;
		}
		
	}
	
	public final void moveRight() {
		// No movement while any active door is blocking
		boolean doorOkay = true;
		
		for (int ii = 0; ii < Game.door.length; ii++) {
			if (Game.door[ii].isAccessable() == true && Game.door[ii].isBlocking == true) {
				doorOkay = false;
			}
		}
		
		// Move only when idle
		if (doorOkay == true && this.isIdle() == true) {
			// Right
			this.isWalkState = true;
			this.isWalkHeld = true;
			this.animation = 7;
			this._currentDirection = 3;
		}
		
	}

}
