/*
 * Checks Collision at its edges: rectangles that share only an edge count as apart, and a
 * rectangle that pokes past the outer area on any side is not inside.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CollisionTest {

	@Test
	public void rectanglesThatOnlyMeetDoNotTouch() {
		assertFalse(Collision.isTouching(0, 0, 16, 16, 16, 0, 16, 16));
		assertFalse(Collision.isTouching(0, 0, 16, 16, 0, 16, 16, 16));
		// Moved to 15, 15, the squares overlap by one pixel, and that counts as touching.
		assertTrue(Collision.isTouching(0, 0, 16, 16, 15, 15, 16, 16));
	}

	@Test
	public void aRectangleHalfOutsideTheMapIsNotInside() {
		assertTrue(Collision.isSweptInside(1, 1, 318, 318, 1, 1, 16, 16));
		assertFalse(Collision.isSweptInside(1, 1, 318, 318, -7, 40, 16, 16));
		assertFalse(Collision.isSweptInside(1, 1, 318, 318, 40, 311, 16, 16));
	}
}
