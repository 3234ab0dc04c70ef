package sk.fendaro.components;

/**
 * Called after a popup row is chosen by Enter or default selection.
 */
public interface PopupTextListener {
	public void handleSelection(String str); // user selection, text will be in Text Field also
}
