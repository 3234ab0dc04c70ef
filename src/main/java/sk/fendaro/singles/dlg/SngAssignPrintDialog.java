/*
 * Shows a modal print-options window where the user picks how the rounds go onto sheets: each
 * round on its own sheet, two rounds per sheet, or four per sheet. The radio listeners store the
 * choice in returnValue, and open runs the event loop and returns it. Any way of closing other
 * than OK yields CANCEL. The shell is also handed to a PrintLayoutDialog, which getLayoutSize
 * reads afterwards.
 */
package sk.fendaro.singles.dlg;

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
import sk.fendaro.Settings;
import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.util.Utils;

public class SngAssignPrintDialog extends Dialog {

  /**
   * Starts at SEPARATE_ALL to match the radio button selected by default, so OK without touching
   * the radios prints each round separately.
   */
  private Constants.PRINT_TYPE returnValue = Constants.PRINT_TYPE.SEPARATE_ALL;

  private final PrintLayoutDialog layoutDlg;

  private Settings settings;

  /**
   * Mandatory constructor.
   */
  public SngAssignPrintDialog(Shell parent, Settings settings) {
    super(parent);
    this.settings = settings;
    // Created in the constructor and kept for the dialog's whole lifetime, so getLayoutSize can
    // still read it after open has returned.
    layoutDlg = new PrintLayoutDialog(parent);
  }

  /**
   * Mandatory method: Creates and opens a dialog box.
   */
  public Constants.PRINT_TYPE open() {
    // Create a modal (application) dialog box
    final Display display = getParent().getDisplay();
    final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Tla\u010d");

    final GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    shell.setLayout(gridLayout);

    // prvy box
    Group group1 = new Group(shell, SWT.NONE);
    final GridLayout gridLayoutL = new GridLayout();
    gridLayoutL.numColumns = 1;
    group1.setLayout(gridLayoutL);
    group1.setText("Vyberte spos\u00f4b tla\u010de");
    Button btn1 = new Button(group1, SWT.RADIO);
    btn1.setText("Ka\u017ed\u00e9 kolo na osobitn\u00fd list");
    btn1.setSelection(true);
    btn1.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        returnValue = Constants.PRINT_TYPE.SEPARATE_ALL;
      }
    });

    Button btn2 = new Button(group1, SWT.RADIO);
    btn2.setText("Po 2 kol\u00e1 na jeden list");
    btn2.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        returnValue = Constants.PRINT_TYPE.TWO_PAGES;
      }
    });

    Button btn3 = new Button(group1, SWT.RADIO);
    btn3.setText("Po 4 kol\u00e1 na jeden list");
    btn3.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        returnValue = Constants.PRINT_TYPE.ALL_TOGETHER;
      }
    });

    // Called between the radio group and the button panel, so whatever layoutDlg adds to the shell
    // takes that position in the one-column layout.
    layoutDlg.getLayoutGroup(shell);
    // panel s tlacidlami
    Composite groupB = new Composite(shell, SWT.NONE);
    groupB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    final GridLayout gridLayoutB = new GridLayout();
    gridLayoutB.numColumns = 2;
    groupB.setLayout(gridLayoutB);

    // button OK
    Button btnOk = new Button(groupB, SWT.PUSH);
    btnOk.setText("OK");
    btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    btnOk.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (returnValue == null) {
          returnValue = Constants.PRINT_TYPE.CANCEL;
        }
        // Disposed rather than closed, so the close listener below keeps the choice.
        shell.dispose();
      }
    });

    // button Storno
    Button btnExit = new Button(groupB, SWT.PUSH);
    btnExit.setText("Storno");
    btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    btnExit.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // shell.close also fires the Close listener below, which sets CANCEL again.
        returnValue = Constants.PRINT_TYPE.CANCEL;
        shell.close();
      }
    });

    // Storno and the title bar close the shell, which cancels the print.
    shell.addListener(SWT.Close, new Listener() {
      @Override
      public void handleEvent(Event event) {
        returnValue = Constants.PRINT_TYPE.CANCEL;
      }
    });

    shell.open();
    shell.pack();

    Utils.setCenteredLocation(shell, display);

    // Set up the event loop.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        // If no more entries in the event queue, sleep until an event
        // occurs.
        display.sleep();
      }
    }

    // Closing from the title bar returns CANCEL, like Storno.
    return returnValue;
  }

  /**
   * layoutDlg is final and set in the constructor, so the null branch is not reached from this
   * class.
   */
  public Rectangle getLayoutSize() {
    return (layoutDlg == null ? null : layoutDlg.getLayoutSize());
  }

}
