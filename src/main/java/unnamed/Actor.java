package unnamed;

/**
 * Base of everything that walks the map: Enemy and Player.
 */
public abstract class Actor {
}
