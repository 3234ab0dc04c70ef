package sk.fendaro.dlg;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.util.Utils;

/**
 * Modal dialog choosing A4 orientation for an iText page; open returns the chosen page size or
 * null on Storno.
 */
public class PrintLayoutDialog extends Dialog {

	/**
	 * Default must match the preselected landscape radio, since OK without clicking a radio
	 * returns this value.
	 */
	private Rectangle returnValue = PageSize.A4.rotate();

	public PrintLayoutDialog(Shell parent) {
		super(parent);
	}

	public Rectangle open() {
		// Create the dialog window
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		shell.setText("Tla\u010d");

		/*
		 * Define a layout for the shell. I will use a GridLayout with one
		 * column.
		 */
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);

		/* Add the radio buttons for the page layout group */
		getLayoutGroup(shell);

		/* Add a composite to hold the OK and cancel buttons */
		Composite groupB = new Composite(shell, SWT.NONE);
		groupB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayoutB = new GridLayout();
		gridLayoutB.numColumns = 2;
		groupB.setLayout(gridLayoutB);

		/* Add ok button */
		Button btnOk = new Button(groupB, SWT.PUSH);
		btnOk.setText("OK");
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnOk.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Disposed rather than closed, so the close listener below keeps the choice.
				shell.dispose();
			}
		});

		/* Add cancel button */
		Button btnExit = new Button(groupB, SWT.PUSH);
		btnExit.setText("Storno");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Null marks a cancel, as does closing from the title bar.
				returnValue = null;
				shell.close();
			}
		});
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				returnValue = null;
			}
		});

		/* Now that I have added everything, open the dialog box */
		shell.open();
		// pack sizes the shell to its contents before it is centered.
		shell.pack();

		Utils.setCenteredLocation(shell, display);
		
		/* Spin here until the window is disposed */
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return returnValue;
	}

	/* Code for the page layout group */
	public void getLayoutGroup(final Shell shell) {
		/* Define the group */
		Group group = new Group(shell, SWT.NONE);
		group.setText("Zvo\u013ete vzh\u013ead str\u00e1nky");

		/* Define the layout for the group */
		GridLayout gridLayout = new GridLayout();
		// Two columns put both radio buttons on one row.
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		/* Create radio buttons */
		final Button btnLandscape = new Button(group, SWT.RADIO);
		btnLandscape.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnLandscape.setText("A4 na \u0161\u00edrku");
		btnLandscape.setSelection(true);
		btnLandscape.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// rotate swaps the sides: 595 x 842 points becomes 842 x 595.
				returnValue = PageSize.A4.rotate();
			}
		});

		final Button btnPortrait = new Button(group, SWT.RADIO);
		btnPortrait.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPortrait.setText("A4 na v\u00fd\u0161ku");
		btnPortrait.setSelection(false);
		btnPortrait.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				returnValue = PageSize.A4;
			}
		});
	}

	/**
	 * Same value open returned; null after Storno.
	 */
	public Rectangle getLayoutSize() {
		return returnValue;
	}
}
