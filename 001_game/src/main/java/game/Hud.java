/*
 * An empty class with only a constructor; it holds no state.
 */
package game;

public class Hud
{
	public Hud()
	{}
}
