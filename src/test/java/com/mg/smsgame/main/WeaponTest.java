/*
 * Tests the ant's held items and the hazards on real stages. Each test starts the phone, and play
 * loads a stage and caches its player and level in fields. The helpers chain moves, step frames
 * until a condition holds or 400 frames pass, and read the player's private health. The tests
 * press keys and check held item codes, bullets, monster and boss state, health and tiles.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import unnamed.*;

public class WeaponTest {

	Player ant;
	Level level;

	@Before
	public void phone() throws Exception {
		Phone.start();
	}

	void play(int world, int stage) {
		Phone.play(world, stage);
		ant = Phone.player();
		level = Phone.level();
	}

	static void moves(int... dirs) {
		for (int d : dirs) Phone.move(d);
	}

	static void until(BooleanSupplier done) {
		// Stops after 400 frames even if done never holds, so the assertion that follows reports
		// the failure instead of hanging.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) Phone.step(1);
	}

	int health() {
		// The cast expects the private health field to be an Integer.
		return (Integer) Phone.field(ant, "health");
	}

	@Test
	public void aSlotGivesTakesBackAndSwapsItems() {
		play(0, 3);
		// The slot is fetched before any press, so the same object can be checked after it takes
		// the item back.
		Entity slot = level.getEntityAt(1, 2);
		Phone.press(Phone.DOWN);
		assertEquals(39, ant.getHeldItem());
		assertTrue(Phone.canvas.activePopup instanceof GuideFlash);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.DOWN);
		assertEquals(0, ant.getHeldItem());
		assertEquals(39, slot.getType());
		Phone.press(Phone.DOWN);
		assertNull(Phone.canvas.activePopup);
		Phone.press(Phone.DOWN);
		// setHeldItem puts 38 straight into the hand, so the next press shows a swap: the ant gets
		// the slot's 39 and the slot holds 38.
		ant.setHeldItem(38);
		Phone.press(Phone.DOWN);
		assertEquals(39, ant.getHeldItem());
		assertEquals(38, level.getObjectCode(1, 2));
	}

	@Test
	public void fireAimsAndTheBombBlowsUpAMonsterOrABoulder() {
		play(1, 4);
		Monster monster = (Monster) level.monsters.elementAt(0);
		moves(1);
		Phone.press(Phone.LEFT);
		moves(1, 2, 2, 3);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// Two FIRE presses leave the ant not aiming, and a third press turns aiming on.
		assertFalse(ant.isAiming());
		Phone.press(Phone.FIRE);
		assertTrue(ant.isAiming());
		Phone.press(Phone.UP);
		assertEquals(37, ant.getHeldItem());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		// Firing in a direction empties the hand and adds one bullet to level.bullets.
		assertEquals(0, ant.getHeldItem());
		assertEquals(1, level.bullets.size());
		Phone.step(100);
		assertTrue(monster.removed);
		assertEquals(0, level.monsters.size());

		play(0, 7);
		Entity boulder = level.getEntityAt(2, 3);
		moves(3, 3, 1, 1, 0);
		ant.setHeldItem(37);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		moves(0);
		Phone.step(80);
		// The boulder is still there after 80 frames and gone by 110, so the bomb acts between
		// those counts; the ant, moved away first, survives.
		assertFalse(boulder.removed);
		Phone.step(30);
		assertTrue(boulder.removed);
		assertFalse(ant.isDead());
	}

	@Test
	public void theHookPushesTheNearestOrPullsAFartherBoulderAndTakesIt() {
		play(0, 7);
		Entity boulder = level.getEntityAt(10, 3);
		Phone.walkTo(11, 3);
		moves(0, 0, 2, 2, 1, 1);
		ant.setHeldItem(38);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.step(10);
		assertEquals(11, boulder.getTileX());

		// Replaying the stage resets the layout that the push changed.
		play(0, 7);
		boulder = level.getEntityAt(10, 3);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.walkTo(9, 3);
		Phone.walkTo(8, 3);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.step(10);
		assertEquals(9, boulder.getTileX());
		// removed is true while the tile X still reads 9, so removal leaves the position as it
		// was.
		assertTrue(boulder.removed);
		moves(3, 3);
		assertEquals(10, ant.getTileX());
	}

	@Test
	public void theLaserFreezesAMonster() {
		play(1, 4);
		Monster monster = (Monster) level.monsters.elementAt(0);
		moves(1, 1, 2, 2);
		ant.setHeldItem(39);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.step(20);
		assertEquals(2, monster.state);
	}

	@Test
	public void theLaserStunsTheBoss() {
		play(3, 9);
		Boss boss = level.getBoss();
		Phone.press(Phone.DOWN);
		Phone.walkTo(16, 6);
		moves(1);
		Phone.press(Phone.SOFT_RIGHT);
		moves(1, 2);
		Phone.press(Phone.FIRE);
		// Waits up to 400 frames for the boss's y to come within 6 of 192 before firing left,
		// which times the shot to its path.
		until(() -> Math.abs(boss.y - 192) < 6);
		Phone.press(Phone.LEFT);
		assertEquals(2, (int) (Integer) Phone.field(boss, "health"));
		assertEquals(2, boss.state);
	}

	@Test
	public void activeTrapsAndMonstersHurtUnlessTheAntIsInvincible() {
		play(1, 0);
		Tile trap = (Tile) level.tiles.elementAt(0);
		Phone.walkTo(3, 6);
		// Waits for the trap to go inactive before stepping on, so health stays 30; once it is
		// active again, one more frame takes 10 and leaves 20.
		until(() -> !trap.isActive());
		moves(3);
		assertEquals(30, health());
		until(trap::isActive);
		Phone.step(1);
		assertEquals(20, health());
		moves(2);
		Monster monster = (Monster) level.monsters.elementAt(0);
		monster.setPosition(ant.x, ant.y);
		Phone.step(1);
		// A touch right after the trap hit does no harm while the ant is invincible; once that
		// ends, the same touch takes 10, from 20 down to 10.
		assertEquals(20, health());
		until(() -> !ant.isInvincible());
		monster.setPosition(ant.x, ant.y);
		Phone.step(1);
		assertEquals(10, health());
	}

	@Test
	public void doorsCarryTheAntOrLetItThroughOneWay() {
		play(2, 1);
		moves(3, 3);
		assertEquals(1, ant.getTileX());
		assertEquals(10, ant.getTileY());

		// A second play of stage (2,1) makes the one-way route start again from the starting
		// position.
		play(2, 1);
		moves(0, 0, 3, 3, 3, 3, 3, 3, 3);
		assertEquals(7, ant.getTileX());
		moves(1, 1, 3, 3, 2);
		assertEquals(9, ant.getTileX());
		moves(3, 3, 3);
		Phone.step(5);
		assertEquals(33, level.getObjectCode(13, 8));
	}
}
