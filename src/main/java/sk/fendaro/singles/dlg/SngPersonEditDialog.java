/*
 * Modal editor for one competitor: a name field with suggestions from the competitors map, and an
 * organization either chosen from the organizations list or typed by hand. The caller first hands
 * over the full list through setData, together with the entry to edit when editing, and then calls
 * open, which blocks until the shell closes. OK builds a new PersonData and returns it, while
 * Storno returns null. Picking a suggested name fills the organization inputs from the competitors
 * map.
 */
package sk.fendaro.singles.dlg;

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
import sk.fendaro.components.PopupTextListener;
import sk.fendaro.data.PersonData;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class SngPersonEditDialog extends Dialog {

	private List<PersonData> dataList;
	/**
	 * Holds the entry being edited, becomes the result on OK and null on Storno; if the shell is
	 * closed any other way, open returns what was passed in, which is null when adding.
	 */
	private PersonData data = null;

	private PopupText textName;

	private Combo comboOrg;
	private Text textOrg;
	private final String[] organizations;

	private Button radioCombo;
	private Button radioText;

	private final Map<String, String> competitors;

	private Button btnOk;

	public SngPersonEditDialog(Shell shell, String[] organizations, Map<String, String> competitors) {
		super(shell);
		this.organizations = organizations;
		this.competitors = competitors;
	}

	public PersonData getData() {
		return data;
	}

	public void setData(List<PersonData> dataList, PersonData data) {
		this.dataList = dataList;
		this.data = data;
	}
	
	public void setData(List<PersonData> dataList) {
		this.dataList = dataList;
	}

	public PersonData open() {

		final Display display = getParent().getDisplay();

		final Shell shell = new Shell(getParent());
		shell.setText("Súťažiaci");
		GridLayout gl;
		gl = new GridLayout();
		gl.numColumns = 2;
		shell.setLayout(gl);

		final Label labelName = new Label(shell, SWT.NONE);
		labelName.setText("Meno:");
		final FocusListener focusListener = new TextCtrlFocusListener();
		// Suggestions are the competitors' names; the organization of a chosen name comes from the
		// map value.
		this.textName = new PopupText(shell, SWT.SINGLE | SWT.BORDER, competitors.keySet().toArray(new String[0]), 10);
		this.textName.setTextLimit(30);
		this.textName.setListener(new PopupTextListener() {

			@Override
			public void handleSelection(String selectedItem) {
				String org = competitors.get(selectedItem);
				// A name with no map entry leaves the organization inputs as they are. An
				// organization found in the list selects the combo, and any other is typed into
				// the text field.
				if (org != null) {
					Integer index = FishingApp.getOrganizationIndex(organizations, org);
					if (index != null) {
						enableCombo();
						comboOrg.select(index);
						radioCombo.setSelection(true);
						radioText.setSelection(false);
						btnOk.setFocus();
					} else {
						enableText();
						textOrg.setText(org);
						radioCombo.setSelection(false);
						radioText.setSelection(true);
					}
				}
			}
		});
		this.textName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		final Group groupOrg = new Group(shell, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		groupOrg.setLayout(gl);
		groupOrg.setText("Organizácia");
		GridData gdGroup = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdGroup.horizontalSpan = 2;
		groupOrg.setLayoutData(gdGroup);
		this.radioCombo = new Button(groupOrg, SWT.RADIO);
		this.radioCombo.setText("zo zoznamu");
		this.radioCombo.setSelection(true);
		radioCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				enableCombo();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		this.comboOrg = new Combo(groupOrg, SWT.READ_ONLY);
		this.comboOrg.setItems(organizations);
		this.comboOrg.setVisibleItemCount(30);
		this.radioText = new Button(groupOrg, SWT.RADIO);
		this.radioText.setText("zadať ručne");
		this.radioText.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				enableText();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		this.textOrg = new Text(groupOrg, SWT.SINGLE | SWT.BORDER);
		this.textOrg.setTextLimit(30);
		this.textOrg.addFocusListener(focusListener);
		this.textOrg.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// When editing, the stored group decides which of the two inputs shows it, in the same way
		// a picked suggestion does.
		if (this.data != null) {
			this.textName.setText(this.data.getName());
			String org = this.data.getGroup();
			this.comboOrg.getItems();
			this.comboOrg.select(2);
			Integer index = FishingApp.getOrganizationIndex(organizations, org);
			if (index != null) {
				enableCombo();
				this.comboOrg.select(index);
				this.radioCombo.setSelection(true);
				this.radioText.setSelection(false);
			} else {
				enableText();
				this.textOrg.setText(org);
				this.radioCombo.setSelection(false);
				this.radioText.setSelection(true);
			}
		}

		Composite groupEnd = new Composite(shell, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		GridData gdEnd = new GridData(GridData.FILL_HORIZONTAL);
		gdEnd.horizontalSpan = 2;
		groupEnd.setLayoutData(gdEnd);
		groupEnd.setLayout(gl);
		this.btnOk = new Button(groupEnd, SWT.PUSH);
		this.btnOk.setText("OK");
		this.btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.btnOk.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Requires a name and either typed text or a combo selection. Typed text wins,
				// which works because enableCombo clears the text field and enableText deselects
				// the combo.
				if (!textName.getText().isEmpty()
						&& (!textOrg.getText().isEmpty() || comboOrg.getSelectionIndex() >= 0)) {
					String selectedOrg;
					if (!textOrg.getText().isEmpty()) {
						selectedOrg = textOrg.getText();
					} else {
						int i = comboOrg.getSelectionIndex();
						selectedOrg = FishingApp.getOrganizationCodeByIndex(organizations, i);
					}

					// Semicolons are stripped because loadData splits each saved line on them.
					PersonData newData = new PersonData(textName.getText().replaceAll(";", ""), selectedOrg.replaceAll(";", ""));

					// Compared against the whole list, dummies included, with semicolons already
					// stripped as they are stored. The dialog stays open on a duplicate.
					for (PersonData personData : dataList) {
						// Editing without changing the full name skips the check; renaming an
						// entry to another entry's full name is refused, while keeping its own
						// name is allowed.
						if (personData.getFullName().equals(newData.getFullName()) && 
									(data == null || 
									 !data.getFullName().equals(newData.getFullName())
									)
								) {
							FishMessageBox.CustomMessageBox(getParent(), String.format("Súťažiaci %1$s už existuje!", newData.getFullName()));
							return;
						}
					}

					data = newData;
					shell.close();
				}
			}
		});
		Button btnExit = new Button(groupEnd, SWT.PUSH);
		btnExit.setText("Storno");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				data = null;
				shell.close();
			}
		});

		// Adding starts with the combo active and the text field disabled.
		if (this.data == null) {
			this.enableCombo();
		}

		shell.open();
		shell.pack();

		Utils.setCenteredLocation(shell, display);

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		// Strips semicolons from whatever is returned, including an entry that was passed in for
		// editing and returned unchanged.
		if (data != null) {
			data.setName(data.getName().replaceAll(";", ""));
			data.setGroup(data.getGroup().replaceAll(";", ""));
		}
		
		this.textName.hidePopupShell();
		
		return data;
	}

	/**
	 * Clears the typed text so that the OK handler falls back to the combo.
	 */
	private void enableCombo() {
		comboOrg.setEnabled(true);
		textOrg.setEnabled(false);
		textOrg.setText("");
	}

	/**
	 * Deselects the combo so that only the typed text can supply the organization.
	 */
	private void enableText() {
		comboOrg.deselectAll();
		comboOrg.setEnabled(false);
		textOrg.setEnabled(true);
		textOrg.setFocus();
	}

}
