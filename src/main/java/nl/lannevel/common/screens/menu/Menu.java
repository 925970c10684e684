/*
 * Callbacks a menu implements for entering, leaving and handling the back key.
 */
package nl.lannevel.common.screens.menu;

public interface Menu {
	public boolean isCatchBackKey();

	public void onBackKeyPressed();

	public void onEnter(Menu previousMenu);

	public void onLeave();
}
