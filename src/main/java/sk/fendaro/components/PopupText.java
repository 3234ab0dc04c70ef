package sk.fendaro.components;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.FishingApp;

/**
 * Text field with an autocomplete popup: typing filters items into an on-top shell whose table
 * holds at most limit matches.
 */
public class PopupText extends Text {
	
	private final Shell shell;
	private final String[] items;
	private final int limit;
	private Shell popupShell;

	private PopupTextListener listener;
	
	private boolean compositeParent = false;
	
	public PopupText(Composite parent, int style, String[] allItems, int popupLimit) {
		super(parent, style);
		items = allItems;
		limit = popupLimit;
		// Popup coordinates are mapped from this shell; a non-shell parent later adds its own
		// location.
		if (parent instanceof Shell) {
			shell = (Shell) parent;
		} else {
			shell = parent.getShell();
			compositeParent = true;
		}
		init();
	}

	@Override
	protected void checkSubclass() {
		// subclassing of Text is allowed here
	}

	private void init() {

		final Display display = shell.getDisplay();
		popupShell =  new Shell(display, SWT.ON_TOP);
		popupShell.setLayout(new FillLayout());
		final Table table = new Table(popupShell, SWT.SINGLE);
		// create needed items
		for (int i = 0; i < limit; i++) {
			 new TableItem(table, SWT.NONE);
		}
		addListener(SWT.KeyDown, event -> {
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				// Arrow keys wrap: up from the first row, or with no selection (-1), goes to the
				// last row; down from the last goes to row 0. doit=false keeps the caret still.
				int index = table.getSelectionIndex() - 1;
				if (index < 0) {
					index = table.getItemCount() - 1;
				}
				table.setSelection(index);
				event.doit = false;
				break;
			case SWT.ARROW_DOWN:
				index = (table.getSelectionIndex() + 1) % table.getItemCount();
				table.setSelection(index);
				event.doit = false;
				break;
			case SWT.CR:
				// Enter takes a value only when the popup is shown and a row is selected.
				if (popupShell.isVisible() && (table.getSelectionIndex() != -1)) {
					String selectedItem = table.getSelection()[0].getText();
					setText(selectedItem);
					if (listener != null) {
						listener.handleSelection(selectedItem);
					}
					popupShell.setVisible(false);
				}
				break;
			case SWT.ESC:
				// ESC falls through into the empty default.
				popupShell.setVisible(false);
			default:
			}

		});

		addListener(SWT.Modify, event -> {

			// The trimmed text is the search key; an empty key or no match hides the popup.
			String searchText = getText().trim();

			List<String> searchResults = new ArrayList<>();
			// Scanning stops at limit matches, so only the first limit matches in array order are
			// offered.
			for (String singleItem: items) {
				if (searchResults.size() < limit) {
					if (matches(searchText, singleItem)) {
						searchResults.add(singleItem);
					}
				} else {
					break;
				}
			}
			if ((searchText.length() != 0) && (searchResults.size() >= 1)) {
				// Rows are rebuilt to exactly the match count so no stale rows remain.
				table.removeAll();
				for (int i = 0; i < searchResults.size(); i++) {
					new TableItem(table, SWT.NONE);
				}
				TableItem[] tableItems = table.getItems();
				for (int i = 0; i < tableItems.length; i++) {
					if (i < searchResults.size()) {
						tableItems[i].setText(searchResults.get(i));
					}
				}
				
				Rectangle textBounds = 
						display.map(shell, null, getBounds());
				int lineHeight = tableItems[0].getBounds().height;
				if (FishingApp.isLinuxPlatform()) {
					// on Linux first tableItem has only 1 pixel -> no valid get bound
					lineHeight = table.getItemHeight();
				}
				
				int x = textBounds.x;
				int y = textBounds.y + textBounds.height;
				if (compositeParent) {
					// we need to adjust position on popup shell
					x += getParent().getLocation().x; 
					y += getParent().getLocation().y;
					if (FishingApp.isLinuxPlatform()) {
						// on Linux we must count also with scrolls
						y += 20;
					}
				} 
				
				popupShell.setBounds(x, y, textBounds.width,
						 	lineHeight * (searchResults.size() + 1)); 
				popupShell.open();
				popupShell.setVisible(true);
				// Focus goes back to the text so typing continues while the popup is open.
				setFocus();
			} else {
				popupShell.setVisible(false);
			}
		});

		table.addListener(SWT.DefaultSelection, event -> {
			String selectedItem = table.getSelection()[0].getText();
			setText(selectedItem);
			popupShell.setVisible(false);
			if (listener != null) {
				listener.handleSelection(selectedItem);
			}
		});
		table.addListener(SWT.KeyDown, event -> {
			if (event.keyCode == SWT.ESC) {
				popupShell.setVisible(false);
			}
		});
		Listener focusOutListener = (event) ->
			display.asyncExec(() -> {
				if (display.isDisposed() || popupShell.isDisposed()) {
					return;
				}
				Control control = display.getFocusControl();
				if (control == null || control != PopupText.this && control != table) {
					popupShell.setVisible(false);
				}
			});
		table.addListener(SWT.FocusOut, focusOutListener);
		addListener(SWT.FocusOut, focusOutListener);
		// Moving the shell hides the popup, whose absolute position would no longer follow the
		// text.
		Listener moveListener = e -> popupShell.setVisible(false);
		shell.addListener(SWT.Move, moveListener);
		// The popup shell belongs to the display, so it and the move listener go with this field.
		addListener(SWT.Dispose, e -> {
			shell.removeListener(SWT.Move, moveListener);
			popupShell.dispose();
		});
	}
	
	/**
	 * Check if string match other string.
	 * String are tested in original and normalized form to get all strings.
	 * A search string without upper case chars matches regardless of case,
	 * a search string with upper case chars must match the case exactly.
	 *
	 * @param str search string
	 * @param item string which is search
	 * @return is match
	 */
	private static boolean matches(String str, String item) {
		// using lowerCase items for best compare
		boolean lowerCase = str.equals(str.toLowerCase());
		String normalizedStr = normalizedString(str);
		// True when str has no diacritics; then the item's marks are stripped too, so "sut"
		// matches "Súťaž", while "súť" needs the marks exactly.
		boolean normalized = str.toLowerCase().equals(normalizedStr.toLowerCase());

		if (lowerCase) {
			if (normalized) {
				// check non combining diacritical marks with normal letter
				return normalizedString(item.toLowerCase()).contains(str);
			} else {
				return item.toLowerCase().contains(str);
			}
		} else {
			if (normalized) {
				// check non combining diacritical marks with normal letter
				return normalizedString(item).contains(str);
			} else {
				return item.contains(str);
			}
		}
	}

	/**
	 * Normalize specific string. Convert a string to Normalize form D.
	 * Canonical equivalence is a basic equivalence between characters or
	 * sequences of characters. It can separate with letters and combining
	 * diacritical marks.
	 *
	 * @param str string to normalize
	 * @return normalized string
	 */
	private static String normalizedString(String str) {
		// Null input gives the empty string.
		String EMPTY = ""; //$NON-NLS-1$
		return str == null
				? EMPTY
				: Normalizer
				.normalize(str, Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}+", EMPTY); //$NON-NLS-1$
	}

	public void setListener(PopupTextListener listener) {
		this.listener = listener;
	}

	public void hidePopupShell() {
		// After the field is disposed its popup is gone as well, so there is nothing to hide.
		if (!popupShell.isDisposed() && popupShell.isVisible()) {
			popupShell.setVisible(false);
		}
	}
}
