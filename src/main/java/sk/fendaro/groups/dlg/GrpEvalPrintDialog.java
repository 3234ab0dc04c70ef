/*
 * Modal dialog that asks which parts of a day's group evaluation to print, the overall day results
 * and/or the per-round tables, and which page layout to use. The choices live in one
 * GrpEvalPrintData made in the constructor with both parts on and the layout preset. The check-box
 * listeners update it as they toggle, OK copies the current layout into it, and Storno or the
 * window close button set it to null. open runs its own event loop and returns that object once
 * the shell is gone.
 */
package sk.fendaro.groups.dlg;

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

import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.groups.data.GrpEvalPrintData;
import sk.fendaro.util.Utils;

public class GrpEvalPrintDialog extends Dialog {
	
	/**
	 * Options that the listeners edit and open returns; null means the dialog was cancelled.
	 */
	private GrpEvalPrintData returnValue;
	private Button btnDay;
	private Button btnSingle;
	private PrintLayoutDialog layoutDlg;

	public GrpEvalPrintDialog(Shell shell) {
		super(shell);
		// Only the layout controls and layout size of this dialog are used; open embeds its
		// controls in this shell.
		layoutDlg = new PrintLayoutDialog(shell);
		returnValue = new GrpEvalPrintData();
		returnValue.setDayResults(true);
		returnValue.setSingleResults(true);
		returnValue.setLayout(layoutDlg.getLayoutSize());
	}

	/**
	 * Returns the chosen options, or null when Storno or the window close button closed it. isPart1
	 * only changes the title.
	 */
	public GrpEvalPrintData open(boolean isPart1) {

	    Display display = getParent().getDisplay();
		Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Vyhodnotenie - Deň č. " + (isPart1 ? 1 : 2));
	    
		GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 1;
	    shell.setLayout(gridLayout);
	    
	    Group group1 = new Group(shell, SWT.NONE);
		group1.setText("Vyberte spôsob tlače");
		group1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group1.setLayout(gridLayout);

		btnDay = new Button(group1, SWT.CHECK);
		btnDay.setText("Celkové vyhodnotenie dňa");
		btnDay.setSelection(returnValue.isDayResults());
		btnDay.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Each toggle writes straight into returnValue, so OK has no check boxes to read
				// back.
				returnValue.setDayResults(btnDay.getSelection());
			}
		});

		btnSingle = new Button(group1, SWT.CHECK);
		btnSingle.setText("Tabuľky jednotlivých kôl");
		btnSingle.setSelection(returnValue.isSingleResults());
		btnSingle.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				returnValue.setSingleResults(btnSingle.getSelection());
			}
		});
		
		// Adds the layout controls to the shell after the check boxes and before the buttons;
		// creation order sets their place.
		layoutDlg.getLayoutGroup(shell);

		Composite groupEnd = new Composite(shell, SWT.NONE);
	    GridLayout glEnd = new GridLayout();
	    glEnd.numColumns = 2;
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 2;
	    groupEnd.setLayoutData(gd);
	    groupEnd.setLayout(glEnd);
	    
		Button btnOk = new Button(groupEnd, SWT.PUSH);
		btnOk.setText("OK");
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnOk.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The layout is read only on OK, so changes in the layout controls count only when
				// OK is pressed.
				returnValue.setLayout(layoutDlg.getLayoutSize());
				shell.dispose();
			}
		});

		Button btnExit = new Button(groupEnd, SWT.PUSH);
		btnExit.setText("Storno");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				returnValue = null;
				// close sends SWT.Close, so the listener below also runs before the shell is
				// disposed and the loop ends.
				shell.close();
			}
		});
		
	    shell.open();
	    // Packing sizes the shell to its contents, and the centering after it uses that size.
	    shell.pack();
	    
		Utils.setCenteredLocation(shell, display);

		// The window close button cancels like Storno; OK disposes the shell without this event.
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				returnValue = null;
			}
		});

		// Blocks until OK, Storno or the window close button ends the shell.
		while (!shell.isDisposed()) {
	      if (!display.readAndDispatch()) display.sleep();
	    }
	    
		return returnValue;		
	}
}
