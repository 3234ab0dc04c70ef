package sk.fendaro.dlg;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.data.EvalData;
import sk.fendaro.util.Utils;

/**
 * Modal dialog that edits the name and ATP points of one EvalData; position and group are shown
 * read-only.
 */
public class EvalEditDialog extends Dialog {
	
	private EvalData data = null;

	private Text textName;
	private Text textAtp;
	
	public EvalEditDialog(Shell parent) {
		super(parent);
	}

	/**
	 * @return the data
	 */
	public EvalData getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(EvalData data) {
		this.data = data;
	}

	/**
	 * Blocks until the shell is disposed. Returns the setData object with its name and ATP updated
	 * on OK, or null on Storno. Closing from the title bar returns it unchanged; with no data set,
	 * returns null.
	 */
	public EvalData open() {
		// Create the dialog window
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		shell.setText("Uprav ATP body");
		
		Label labelPosition = new Label(shell, SWT.NONE);
		labelPosition.setText("Poradie:");
		Color bg = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Text textPosition = new Text(shell, SWT.READ_ONLY | SWT.BORDER);
		textPosition.setTextLimit(30);
		textPosition.setBackground(bg);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 50;
		textPosition.setLayoutData(gd);
		
		// Empty filler takes the third column so the name row starts in the first.
		new Label(shell, SWT.NONE).setText("");		
		
		Label labelName = new Label(shell, SWT.NONE);
		labelName.setText("Meno:");
		textName = new Text(shell, SWT.BORDER);
		textName.setTextLimit(30);
		textName.setFocus();
		GridData gdName = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdName.horizontalSpan = 2;
		gdName.widthHint = 200;
		textName.setLayoutData(gdName);
		
		Label labelGroup = new Label(shell, SWT.NONE);
		labelGroup.setText("Organiz\u00e1cia:");
		Text textGroup = new Text(shell, SWT.READ_ONLY | SWT.BORDER);
		textGroup.setTextLimit(30);
		textGroup.setLayoutData(gdName);
		
		Label labelAtp = new Label(shell, SWT.NONE);
		labelAtp.setText("ATP body:");
		textAtp = new Text(shell, SWT.BORDER);
		textAtp.setLayoutData(gd);
		
		new Label(shell, SWT.NONE).setText("");
		
		VerifyListener verifyListener = new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				if (e.text == null || e.text.length() == 0)
					return;
				try {
					Integer.valueOf(e.text);
				} catch (NumberFormatException e1) {
					e.doit = false;
				}
			}
		};
		textAtp.addVerifyListener(verifyListener);
		
		// With data set, position, name, group and ATP must be non-null, since toString and SWT
		// setText both fail on null.
		if (data != null) {
			textPosition.setText(data.getPosition().toString());
			textName.setText(data.getName());
			textGroup.setText(data.getGroup());
			textAtp.setText(data.getAtp().toString());
		}
		
		Composite groupB = new Composite(shell, SWT.NONE);
		groupB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayoutB = new GridLayout();
		gridLayoutB.numColumns = 2;
		groupB.setLayout(gridLayoutB);

		// Span all three columns so the button row stretches across the whole dialog.
		GridData gdB = new GridData(GridData.FILL_HORIZONTAL);
		gdB.horizontalSpan = 3;
		groupB.setLayoutData(gdB);
		
		Button btnOk = new Button(groupB, SWT.PUSH);
		btnOk.setText("OK");
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnOk.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only the name and ATP are written back; read-only fields never change the data.
				// An empty ATP field keeps the ATP as it was.
				if (EvalEditDialog.this.data != null) {
					EvalEditDialog.this.data.setName(textName.getText());
					if (textAtp.getText().length() > 0) {
						EvalEditDialog.this.data.setAtp(textAtp.getText());
					}
				}
				shell.close();
			}
		});	
		
		Button btnExit = new Button(groupB, SWT.PUSH);
		btnExit.setText("Storno");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Clearing the field also makes getData return null afterwards.
				EvalEditDialog.this.data = null;
				shell.close();
			}
		});
	
		shell.open();
		shell.pack();		
		Utils.setCenteredLocation(shell, display);
		
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return data;
	}
}
