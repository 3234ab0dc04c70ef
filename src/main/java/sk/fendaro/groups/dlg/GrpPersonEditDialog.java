/*
 * Modal SWT dialog that creates or edits one group: a group name, an organisation picked from a
 * read-only list or typed by hand, and four competitor names typed with suggestions drawn from the
 * competitor map's keys. The caller passes the existing groups with setData, optionally with the
 * group being edited, then calls open. open builds the widgets, fills them from that group and
 * runs the event loop until the shell closes. OK validates the fields, checks the name against the
 * list and stores a new GroupData, Storno clears the result, and open returns whatever data holds
 * at the end.
 */
package sk.fendaro.groups.dlg;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.FishingApp;
import sk.fendaro.components.PopupText;
import sk.fendaro.data.GroupData;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class GrpPersonEditDialog extends Dialog {

	/**
	 * Existing groups scanned by the OK handler for a duplicate name; it must be set through
	 * setData before OK is pressed, since the handler iterates it without a null check.
	 */
	private List dataList;
	/**
	 * Group being edited on entry (null for a new one) and the dialog's result on exit: replaced
	 * by the new GroupData on OK, set to null by Storno, and left as it was if the window is
	 * closed any other way.
	 */
	private GroupData data = null;
	private PopupText textName1;
	private PopupText textName2;
	private PopupText textName3;
	private PopupText textName4;
	private Text textGroup;
	private Text textOrg;
	private Combo comboOrg;
	private Button radioCombo;
	private Button radioText;

	/**
	 * Items of the organisation combo; FishingApp maps a stored organisation to an index in this
	 * array and a selected index back to the value that gets saved.
	 */
	private String []organizations;
	/**
	 * Only the keys are used, as suggestion entries for all four name fields.
	 */
	private Map<String, String> competitors;

	public GrpPersonEditDialog(Shell parent, String [] organizations, Map<String, String> competitors) {
		super(parent);
		this.organizations = organizations;
		this.competitors = competitors;
	}

	public GroupData getData() {
		return data;
	}

	/**
	 * Edit mode: data is filled into the widgets, and its own group name is exempt from the
	 * duplicate check.
	 */
	public void setData(List dataList, GroupData data) {
		this.dataList = dataList;
		this.data = data;
	}

	/**
	 * New-group mode: data keeps its current value, which is null unless an earlier call set it.
	 */
	public void setData(List dataList) {
		this.dataList = dataList;
	}

	public GroupData open() {
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent());
		shell.setText("S\u00fa\u0165a\u017eiaci");

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);

		FocusListener focusListener = new TextCtrlFocusListener();

		Label labelGroup = new Label(shell, SWT.NONE);
		labelGroup.setText("Dru\u017estvo:");
		textGroup = new Text(shell, SWT.SINGLE | SWT.BORDER);
		textGroup.setTextLimit(30);
		textGroup.addFocusListener(focusListener);
		textGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		Group orgGroup = new Group(shell, SWT.NONE);
		orgGroup.setText("Organiz\u00e1cia:");
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		orgGroup.setLayout(gridLayout);
		GridData gdG1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdG1.horizontalSpan = 2;
		orgGroup.setLayoutData(gdG1);

		radioCombo = new Button(orgGroup, SWT.RADIO);
		radioCombo.setText("zo zoznamu");
		radioCombo.setSelection(true);
		radioCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				enableCombo();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		comboOrg = new Combo(orgGroup, SWT.READ_ONLY);
		comboOrg.setItems(organizations);
		comboOrg.setVisibleItemCount(30);

		radioText = new Button(orgGroup, SWT.RADIO);
		radioText.setText("zada\u0165 ru\u010dne");
		radioText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		radioText.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				enableText();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		textOrg = new Text(orgGroup, SWT.SINGLE | SWT.BORDER);
		textOrg.setTextLimit(30);
		textOrg.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		textOrg.addFocusListener(focusListener);

		Group group1;
		GridLayout glEnd1;
		GridData gd1;

		group1 = new Group(shell, SWT.NONE);
		glEnd1 = new GridLayout();
		glEnd1.numColumns = 2;
		gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan = 2;
		group1.setLayout(glEnd1);
		group1.setLayoutData(gd1);
		group1.setText("S\u00fa\u0165a\u017eiaci:");

		Label labelName = new Label(group1, SWT.NONE);
		labelName.setText("1.");
		// One array is shared by the four name fields.
		String [] competitorsArray = competitors.keySet().toArray(new String[0]);
		textName1 = new PopupText(group1, SWT.SINGLE | SWT.BORDER, competitorsArray, 10);
		textName1.setTextLimit(30);
		textName1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelName = new Label(group1, SWT.NONE);
		labelName.setText("2.");
		textName2 = new PopupText(group1, SWT.SINGLE | SWT.BORDER, competitorsArray, 10);
		textName2.setTextLimit(30);
		textName2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelName = new Label(group1, SWT.NONE);
		labelName.setText("3.");
		textName3 = new PopupText(group1, SWT.SINGLE | SWT.BORDER, competitorsArray, 10);
		textName3.setTextLimit(30);
		textName3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelName = new Label(group1, SWT.NONE);
		labelName.setText("4.");
		textName4 = new PopupText(group1, SWT.SINGLE | SWT.BORDER, competitorsArray, 10);
		textName4.setTextLimit(30);
		textName4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The organisation goes to the combo when FishingApp finds it among organizations;
		// otherwise it goes into the free-text field with that radio button chosen.
		if (data != null) {
			textGroup.setText(data.getGroup());
			String org = data.getOrganisation();
			comboOrg.getItems();
			comboOrg.select(2);
			Integer index = FishingApp.getOrganizationIndex(organizations, org);
			// enableCombo runs first because it empties textOrg, which the OK handler would
			// otherwise read in preference to the combo.
			if (index != null) {
				enableCombo();
				comboOrg.select(index);
				radioCombo.setSelection(true);
				radioText.setSelection(false);
			} else {
				enableText();
				textOrg.setText(org);
				radioCombo.setSelection(false);
				radioText.setSelection(true);
			}
			// Each of the four persons of the edited group must be non-null here.
			textName1.setText(data.getPerson1().getName());
			textName2.setText(data.getPerson2().getName());
			textName3.setText(data.getPerson3().getName());
			textName4.setText(data.getPerson4().getName());
		}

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
			public void handleEvent(Event event) {
				// All fields are required; if any is empty the click does nothing, shows no
				// message, and the dialog stays open.
				if (((!textOrg.getText().isEmpty()) ||
					 (comboOrg.getSelectionIndex() >= 0)) &&
					(!textGroup.getText().isEmpty()) &&
					(!textName1.getText().isEmpty()) &&
					(!textName2.getText().isEmpty()) &&
					(!textName3.getText().isEmpty()) &&
					(!textName4.getText().isEmpty())) {

					// A non-empty text field wins over the combo; the radio handlers keep only one
					// of them filled, since enableCombo clears the text and enableText deselects
					// the combo.
					String selectedOrg = null;
					if (!textOrg.getText().isEmpty())
						selectedOrg = textOrg.getText();
					else {
						int i = comboOrg.getSelectionIndex();
						selectedOrg = FishingApp.getOrganizationCodeByIndex(organizations, i);
					}

					GroupData tmpData = new GroupData(textGroup.getText(),selectedOrg);
					tmpData.setPerson1(textName1.getText());
					tmpData.setPerson2(textName2.getText());
					tmpData.setPerson3(textName3.getText());
					tmpData.setPerson4(textName4.getText());
					// A name matching a listed group is rejected unless it equals the edited
					// group's own name, so saving group "X" as "X" passes, while a new group named
					// "X" gets the message and the dialog stays open.
					Iterator iterator = dataList.iterator();
					while(iterator.hasNext()) {
						GroupData groupData = (GroupData)iterator.next();
						if (groupData.getGroup().equals(tmpData.getGroup())) {
							if ((data == null) ||
									((data != null) && !data.getGroup().equals(tmpData.getGroup()))) {
								FishMessageBox.CustomMessageBox(getParent(),
										String.format("Dru\u017estvo s n\u00e1zvom %1$s u\u017e existuje!", tmpData.getGroup()));
								return;
							}
						}
					}
					// This is the only place where OK sets the result.
					data = tmpData;
					shell.close();
				}
			}
		});
		Button btnExit = new Button(groupEnd, SWT.PUSH);
		btnExit.setText("Storno");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// After Storno, open returns null whatever data held before.
				data = null;
				shell.close();
			}
		});

		// ak je null, nastavi sa na 1. moznost
		if (data == null)
			enableCombo();

		// Packing after opening sizes the shell to its content before it is centred on the
		// display.
		shell.open();
		shell.pack();

		Utils.setCenteredLocation(shell, display);

		// Blocks until a button handler or the window itself closes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Runs after the shell is disposed: hidePopupShell is called on each of the four name
		// fields.
		textName1.hidePopupShell();
		textName2.hidePopupShell();
		textName3.hidePopupShell();
		textName4.hidePopupShell();
		return data;
	}

	/**
	 * List mode; clearing textOrg matters because the OK handler reads the text field first.
	 */
	private void enableCombo() {
		comboOrg.setEnabled(true);
		textOrg.setEnabled(false);
		textOrg.setText("");
	}

	/**
	 * Manual mode; deselectAll sets the combo selection index to -1, so only typed text can
	 * satisfy the organisation check.
	 */
	private void enableText() {
		comboOrg.deselectAll();
		comboOrg.setEnabled(false);
		textOrg.setEnabled(true);
	}

}
