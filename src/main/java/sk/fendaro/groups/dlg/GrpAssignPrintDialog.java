/*
 * Shows a modal SWT dialog that asks how to print and returns the choice from open. Two radio
 * buttons set returnValue, with SEPARATE_ALL preselected. A PrintLayoutDialog made in the
 * constructor receives the shell through getLayoutGroup, and getLayoutSize delegates to it after
 * open returns. OK keeps the radio choice, while Storno and the title bar close both give CANCEL.
 */
package sk.fendaro.groups.dlg;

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

import sk.fendaro.Constants;
import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.util.Utils;

public class GrpAssignPrintDialog extends Dialog {

	/**
	 * Creating layoutDlg here rather than in open means getLayoutSize never finds it null and can
	 * be read after open returns.
	 */
	public GrpAssignPrintDialog (Shell parent) {
		super(parent);
		layoutDlg = new PrintLayoutDialog (parent);
	}
	
	/**
	 * Returns SEPARATE_ALL or ALL_TOGETHER on OK and CANCEL on Storno. Closing from the title bar
	 * returns CANCEL too.
	 */
	public Constants.PRINT_TYPE open () {
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent(), 
				SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Tlač");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);
		Group group1 = new Group(shell, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout.numColumns = 1;
		group1.setLayout(gridLayout1);
		group1.setText("Vyberte spôsob tlače");
		group1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		btn1 = new Button(group1, SWT.RADIO);
		btn1.setText("Každé kolo na osobitný list");
		btn1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Preselected to match the initial returnValue, so OK without touching the radios returns
		// SEPARATE_ALL.
		btn1.setSelection(true);
		btn1.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
			            returnValue = Constants.PRINT_TYPE.SEPARATE_ALL;
					}
				}
				);

		btn2 = new Button(group1, SWT.RADIO);
		btn2.setText("Obe kolá na jeden list");
		btn2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btn2.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
			            returnValue = Constants.PRINT_TYPE.ALL_TOGETHER;
					}
				}
				);
		
		// Hands the shell to layoutDlg between the radio group and the buttons, so whatever it
		// adds appears in that position.
		layoutDlg.getLayoutGroup(shell);
		
		Composite groupEnd = new Composite(shell, SWT.NONE);
		GridLayout glEnd = new GridLayout();
		glEnd.numColumns = 2;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		groupEnd.setLayoutData(gd);
		groupEnd.setLayout(glEnd);
		Button btnOk = new Button(groupEnd, SWT.PUSH);
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnOk.setText("OK");
		btnOk.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						// returnValue is left at whichever radio was last selected.
						shell.dispose();
					}
				}
				);
		Button btnExit = new Button(groupEnd, SWT.PUSH);
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.setText("Storno");
		btnExit.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						// Set here as well as in the Close listener, which close also triggers.
						returnValue = Constants.PRINT_TYPE.CANCEL;
						shell.close();
					}
				}
				);
		// The window close button cancels like Storno; OK disposes the shell without this event.
		shell.addListener(SWT.Close,
				new Listener() {
					public void handleEvent(Event event) {
						returnValue = Constants.PRINT_TYPE.CANCEL;
					}
				}
				);
		shell.open();
		shell.pack();		
		Utils.setCenteredLocation(shell, display);
		// Blocks until the shell is disposed, so returnValue is final when it is read below.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return returnValue;
	}
	
	public Rectangle getLayoutSize () {
		return layoutDlg == null ? null : layoutDlg.getLayoutSize();
	}
	
	private Constants.PRINT_TYPE returnValue = Constants.PRINT_TYPE.SEPARATE_ALL;
	private Button btn1;
	private Button btn2;
	private PrintLayoutDialog layoutDlg;
}
