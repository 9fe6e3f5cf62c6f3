/*
 * Holds one animated board object: a gem, coin, owl warp, smoke puff or orbiting star. Each tick
 * the board calls animate(), which steps the object's state by its type and anim, and removes the
 * object when animate() returns true. The drawn position is actualX/actualY plus xOffset/yOffset;
 * the offsets carry drops and swaps. Randomness comes from pGame.arc4random(), and sounds go
 * through pGame.pSound.
 */
package com.lormelix.junglejewels;

public class boarditem implements constants
{
	
	
	 int type;
	 boolean isBomb;
	 /**
	  * delay counts frames before a drop begins. variant is reused per animation: swap direction,
	  * warp phase, how-to-play direction or coin destination index.
	  */
	 int bombFrame, delay, anim, animIdx, variant;
	 boolean removing, warping, validForTask;
	 int frame, counter,stage,bombOverlayFrame,objID;
	 double angle;
	 float alpha;
	 int explosionFrame;
	 /**
	  * The offsets change meaning by animation. In warp and fly-to-destination animations they
	  * hold the start point the motion is measured from.
	  */
	 double xVel, yVel, xOffset, yOffset, xDest, yDest, actualX, actualY;
	 /**
	  * Each swap step covers a third of the remaining gap. It settles once that step falls below
	  * SWAP_SETTLED_DIST.
	  */
	 final double SWAP_SPEED = 3;
	 final double SWAP_SETTLED_DIST = 0.5;
	 	 
	 game pGame;
	 
	 /**
	  * sibling is the object a warp star orbits, and it must be set before the star's animIdx
	  * reaches 0.
	  */
	 boarditem sibling;
	 boarditem pLink;
	
	 public boarditem(game  pg)
	 {
		 pGame=pg;
	 }
	
	 /**
	  * drop() lands once yOffset reaches 0, so a negative yOff starts the gem above its cell, and
	  * count delays the fall.
	  */
	 void createGem(int gemType, int x, int y, int yOff, int count)
		{
		
			setDefaults(gemType, count);
		
			actualX = x;
			actualY = y;
			yOffset =  yOff;
			xOffset = 0;
			anim = ANIM_DROPPING;
		}
	
	 /**
	  * anim, animIdx, frame and the offsets are left untouched for the caller to set.
	  */
	 void setDefaults(int gemType,int count)
		{
			xVel = yVel = 0.0;
			isBomb = removing = warping= validForTask =false;
			delay=count;
			type = gemType;
		}
	
	 int getDrawPosX()
		{
			return (int) (actualX + xOffset);
		}
	
	 int getDrawPosY()
		{
			return (int)  (actualY + yOffset);
		}
	
	 
	 /**
	  * Returns true when the object has finished and should be removed.
	  */
	 boolean animate()
		{
		 boolean kill = false;
		 
			double lerp;
		switch (type)
		{
			// gems
			case OBJ_TYPE_RED_GEM:
			case OBJ_TYPE_BROWN_GEM:
			case OBJ_TYPE_PURPLE_GEM:
			case OBJ_TYPE_WHITE_GEM:
			case OBJ_TYPE_BLUE_GEM:
			case OBJ_TYPE_GREEN_GEM:
			case OBJ_TYPE_YELLOW_GEM:
				if (isBomb)
				{
					bombFrame++;
					bombOverlayFrame++;
					if (type == OBJ_TYPE_PURPLE_GEM)
					{
						if (bombFrame >= 80)
							bombFrame= 0;
						if (bombOverlayFrame == 80)
							bombOverlayFrame= 0;
					}
					else
					{
						if (bombFrame >= 82)
							bombFrame= 0;
						if (bombOverlayFrame == BOMB_OVERLAY_FRAMES)
							bombOverlayFrame= 0;
					}
					
				}
			
				switch (anim)
				{
					case ANIM_IDLE:
						break;
					// falling into place / off screen
					case ANIM_DROPPING:
					case ANIM_DROPPING_OFF_BOARD:
						drop();
						break;
					case ANIM_SWAPPING:
						animSwap();
						break;
					// explode
					case ANIM_DISAPPEAR:
						animIdx++;
						// frame advances every two ticks, so the explosion ends after ten ticks.
						frame = animIdx >> 1;
						if (frame == 5)
							kill = true;
						break;
					// shake, then fly off
					case ANIM_WARP:
						if (variant == 0)
						{
							// Phase 0 jitters x around xOffset on every other tick for 30 ticks.
							// Phase 1 then flies off in a straight line at xVel, yVel per tick,
							// and the object is removed at tick 25.
							if ((animIdx  & 0x01) == 0)
								actualX = xOffset + (pGame.arc4random() % 8) - 4;
							animIdx++;
							if (animIdx == 30)
							{
								variant++;
								animIdx = 0;
							}
						}
						else
						{
							double diff = 0.2f;
							frame =(int) (diff * animIdx);
							if (frame > 4)
								frame = 4;
							animIdx++;
							if (animIdx == 25)
								kill = true;
							actualX = xOffset + (animIdx * xVel);
							actualY = yOffset + (animIdx * yVel);
						}
					
						break;
					// blown away towards destination
					case ANIM_MOVE_TO_TASK:
						if (animIdx < 4)
							animIdx++;
						frame = animIdx >> 1;
						counter += 2;
						if (counter < 90)
						{
							// counter steps by two degrees, and lerp falls from 1 to 0 with an
							// ease-out. At counter 30, sin is 0.5, so the object is halfway to
							// xDest/yDest. Removal comes at counter 90.
							lerp = (1.0 - Math.sin(Math.toRadians(counter)));
							actualX = xDest + (xOffset * lerp);
							actualY = yDest + (yOffset * lerp);
						}
						else
							kill = true;
						break;
					
					// vertical swap of how to play
					case ANIM_SWAP_HOW_TO_PLAY:
						animIdx++;
						if (animIdx == 90)
						{
							anim = ANIM_IDLE;
						}
						else
						{
							// The offset follows sin(animIdx degrees) × 40 and peaks near 40 when
							// animIdx reaches 90. It stays there when the animation turns idle.
							lerp = Math.toRadians(animIdx);
							lerp =  Math.sin(lerp);
							lerp = lerp * 40;
							if (variant == 0)
								yOffset = -lerp;
							else
								yOffset = lerp;
						}
						 break;
					// horizontal swap of how to play
					case ANIM_SWAP_HOW_TO_PLAY_H:
						animIdx++;
						if (animIdx == 90)
						{
							anim = ANIM_IDLE;
						}
						else
						{
							lerp = Math.toRadians(animIdx);
							lerp =  Math.sin(lerp);
							lerp = lerp * 40;
							if (variant == 1)
								xOffset = -lerp;
							else
								xOffset = lerp;
						}
						 break;
					case ANIM_REMOVE_FROM_TASK:
						 animIdx++;
						 if (animIdx == 10)
							 kill = true;
						 else
						 {
							 frame = animIdx >> 1;
			 				// Same ease as the fly-to-destination animation, but limited to ten
			 				// ticks, with counter held at 90.
			 				if (counter < 90)
			 					counter += 2;
			 				lerp = (1.0 - Math.sin(Math.toRadians(counter)));
			 				actualX = xDest + (xOffset * lerp);
			 				actualY = yDest + (yOffset * lerp);
						 }
						break;
						
				}
				break;
		
			// coin
			case OBJ_TYPE_COIN:
				switch (anim)
				{
					case ANIM_IDLE:
						animIdleCoin();
						break;
					case ANIM_DROPPING:
					case ANIM_DROPPING_OFF_BOARD:
						drop();
						animIdleCoin();
						break;
					case ANIM_SWAPPING:
						animSwap();
						animIdleCoin();
						break;
					case ANIM_COIN_INTO_BOARD:
						animIdx++;
						// animIdx cycles 0–15, giving frames 0–7. Stage 0 speeds along angle until
						// x passes xDest. Stage 1 reverses until x is back at or before xDest.
						animIdx &= 0x0f;
						frame = animIdx >> 1;
						if (stage == 0)
						{
							xVel += COIN_ACCEL;
							if (xVel > MAX_COIN_VEL)
								xVel = MAX_COIN_VEL;
							moveWithAngle();
							if (actualX > xDest)
								stage++;
						}
						else
						{
							xVel -= COIN_ACCEL;
							if (xVel < -MAX_COIN_VEL)
								xVel = -MAX_COIN_VEL;
							moveWithAngle();
							if (actualX <= xDest)
								kill = true;
						}
						break;
					// two-stage spline flight to the coin's destination
					case ANIM_COIN_OFF_BOARD:
						 animIdx++;
						 animIdx &= 0x0f;
						 frame = animIdx >> 1;
						 // Stage 0 runs counter 0→90, easing x with sin while y moves linearly to
						 // yDest. Stage 1 holds from 92 to 120, then re-bases on the current
						 // position toward the game's coin slot for variant. Stage 2 runs 90→180,
						 // where sin falls from 1 to 0, carrying x from xOffset to xDest.
						 lerp = Math.sin(Math.toRadians(counter));
						double yStep = (yDest - yOffset) / 90.0;
						
						if (stage == 0)
						{
							actualX = (xDest - xOffset) * lerp;
							actualX += xOffset;
							actualY = yOffset + (counter * yStep);
						
							counter += 2;
							if (counter > 90)
								stage++;
						}
						else if (stage == 1)
						{
							counter++;
							
							if (counter == 120)
							{
								counter = 90;
								stage++;
								xOffset = actualX;
								yOffset = actualY;
								xDest = pGame.getCoinDestX(variant);
								yDest = pGame.getCoinDestY(variant);
								
							}
						}
						else
						{
							actualX = (xOffset - xDest) * lerp;
							actualX += xDest;
							actualY = yOffset + ((counter - 90) * yStep);
					
							counter += 2;
							if (counter > 180)
							{
								animIdx = 0;
								anim = ANIM_COIN_ON_MASK;
								pGame.pSound.playSound(FX_COIN_INTO_HOLE);
							}
						}
						break;
					// landed
					case ANIM_COIN_ON_MASK:
						animIdx++;
						// Plays frames 0–24 over 50 ticks, then removes the coin.
						if (animIdx >= 50)
							kill = true;
						else
							frame = animIdx >> 1;
						break;
				}
				break;
			// owl
			case OBJ_TYPE_WARP:
				if (anim == ANIM_DROPPING || anim == ANIM_DROPPING_OFF_BOARD)
					drop();
				animIdx++;
				// After the first play-through, the owl loops frames 390–558.
				if (animIdx == 1118)
					animIdx = 780;
				frame = animIdx / 2;
				break;
		
			// explosion
			case OBJ_TYPE_MASK_SMOKE:
				animIdx++;
				// A new frame every four ticks, so the smoke is removed at animIdx 96.
				frame = animIdx >> 2;
				if (frame >= 24)
					kill = true;
				break;
				
			// star orbiting its sibling
			case OBJ_TYPE_WARP_STAR:
				if (anim == ANIM_DISAPPEAR)
				{
					alpha -= 0.1f;
					if (alpha < 0)
						kill = true;
				}
				else
				{
					alpha += 0.05f;
					if (alpha > 0.7f)
						alpha = 0.7f;
				}
				animIdx++;
				// A negative animIdx from resetStar works as a random start delay.
				if (animIdx >= 0)
				{
					if (animIdx > 152)
						resetStar();
					else
					{
					
						double diff;
						// The radius stays 16 until animIdx 120, then shrinks to 0 by 152 as frame
						// advances. For example, animIdx 140 gives diff 10, frame SPR_WARP_STAR +
						// 2 and radius 6.
						diff = ((double)(animIdx - 120) / 2.0);
					
						if (diff < 0)
							diff = 0;
					
						frame = (int) diff / 5;
						frame += SPR_WARP_STAR;
					
						diff = 16 - diff;
					
						actualX = sibling.actualX + sibling.xOffset;
						actualX += (Math.sin(Math.toRadians(angle)) * diff);
						actualY = sibling.actualY + sibling.yOffset;
						actualY += (Math.cos(Math.toRadians(angle)) * diff);
						// For stars, xVel is the rotation speed in degrees per tick.
						angle += xVel; // rotSpeed
						if (angle > 360)
							angle -= 360;
					
					}
				
				}
				break;
		}
			return kill;
	
		}

	 void resetStar()
		{
			animIdx = -(pGame.arc4random() % 180);
	    
			angle = pGame.arc4random() % 360;
			alpha = 0;
			// The speed falls between 1.0 and 1.99.
			double speed = (((double) (pGame.arc4random() % 100)) / 100.0) + 1.0;
			xVel = speed;
			frame = SPR_WARP_STAR;
		}
	
	 void setSwap(int dir)
		{
			anim = ANIM_SWAPPING;
			xOffset = yOffset = 0;
			variant = dir;
		}

	 /**
	  * Exchanges only what an object is and its effect flags and frames. Position, offsets, anim,
	  * delay and counters stay with each cell.
	  */
	 void swapEssentials(boarditem from)
		{
			int temp;
			boolean tempB;
		
			temp = type;
			type = from.type;
			from.type = temp;
		
			tempB = removing;
			removing = from.removing;
			from.removing = tempB;
		
			tempB = isBomb;
			isBomb = from.isBomb;
			from.isBomb = tempB;
			
			tempB = warping;
			warping = from.warping;
			from.warping = tempB;
			
			tempB = validForTask;
			validForTask = from.validForTask;
			from.validForTask = tempB;
		
			temp = frame;
			frame = from.frame;
			from.frame = temp;
			
			temp = animIdx;
			animIdx = from.animIdx;
			from.animIdx = temp;
			
			temp = bombFrame;
			bombFrame = from.bombFrame;
			from.bombFrame = temp;
		
			temp = bombOverlayFrame;
			bombOverlayFrame = from.bombOverlayFrame;
			from.bombOverlayFrame = temp;
		}

	 void animIdleCoin()
		{
			animIdx++;
			if (animIdx >= 102)
			{
		
				// r % 240 lies strictly between -240 and 240, so animIdx always becomes negative,
				// between -539 and -61. The coin then holds frame 0 until animIdx climbs back to
				// 0.
				animIdx = pGame.arc4random() % 240;
				animIdx -= 300;
			}
			if (animIdx < 0)
			{
				frame = 0;
			}
			else
				frame = animIdx >> 1;
		}

	 void drop()
		{
			if (delay > 0)
				delay--;
			else
			{
		
				// Gravity builds speed each tick, and MAX_GRAVITY caps it.
				yVel += GRAVITY;
				if (yVel > MAX_GRAVITY)
					yVel = MAX_GRAVITY;
		
				yOffset += yVel;
				// An off-board drop just turns idle once far enough down. A normal drop snaps onto
				// its cell when yOffset reaches 0.
				if (anim == ANIM_DROPPING_OFF_BOARD)
				{
					if (yOffset > 360.0)
						anim = ANIM_IDLE;
					if (yOffset > ORIGINAL_HEIGHT)
						anim = ANIM_IDLE;
				}
				else if (yOffset >= 0)
				{
					yOffset = 0;
					yVel = 0;
					anim = ANIM_IDLE;
					// one of three "jewel falls in place" sounds
					pGame.pSound.playSound(FX_JEWEL_FALLS_1 + (pGame.arc4random() % 3));
				}
			}
		}

	 /**
	  * Each tick moves a third of the gap toward one board spacing in the DIR_ direction. With a
	  * spacing of 30, the steps go 10, 6.67 and so on, and the swap settles once the gap is under
	  * 1.5, with the offset snapped back to 0.
	  */
	 void animSwap()
		{
			double diff;
			switch (variant)
			{
				case DIR_U:
					diff = (0 - BOARD_SPACING_Y - yOffset) / SWAP_SPEED;
					if (diff > -SWAP_SETTLED_DIST)
					{
						anim = ANIM_IDLE;
						yOffset = 0;
					}
					else
						yOffset += diff;
					break;
				case DIR_L:
					diff = (0 - BOARD_SPACING_X - xOffset) / SWAP_SPEED;
					if (diff > -SWAP_SETTLED_DIST)
					{
						anim = ANIM_IDLE;
						xOffset = 0;
					}
					else
						xOffset += diff;
					break;
				case DIR_D:
					diff = (0.0 + BOARD_SPACING_Y - yOffset) / SWAP_SPEED;
					if (diff < SWAP_SETTLED_DIST)
					{
						anim = ANIM_IDLE;
						yOffset = 0.0;
					}
					else
						yOffset += diff;
					break;
				case DIR_R:
					diff = (0.0 + BOARD_SPACING_X - xOffset) / SWAP_SPEED;
					if (diff < SWAP_SETTLED_DIST)
					{
						anim = ANIM_IDLE;
						xOffset = 0.0;
					}
					else
						xOffset += diff;
					break;

			}
		}

	 double getAngle()
		{

			double dx = xDest - actualX;
			double dy = yDest - actualY;
		
			// The arguments are swapped to match moveWithAngle, which uses sin for x and cos for
			// y. The result is in radians.
			return Math.atan2(dx, dy); // reversed
		}

	 /**
	  * Moves xVel units along angle, read in radians, and always returns 0.
	  */
	 double moveWithAngle()
		{
			actualX += Math.sin(angle) * xVel;
			actualY += Math.cos(angle) * xVel;
			return (0);
		}

	}
