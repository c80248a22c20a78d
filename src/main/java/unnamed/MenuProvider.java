package unnamed;

/**
 * Owner of a contextual menu built by Screen.buildCommandList: a command button of the menu calls
 * hideMenu() when it fires, so the menu closes after the command.
 */
public interface MenuProvider {
	public void hideMenu();
}
