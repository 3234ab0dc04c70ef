/*
 * Shows a modal SWT dialog that edits one group's four people for a single round: a hunter and a
 * referee in sectors A and B, each with a name combo and a place field. setData must come first,
 * since open reads data, dataList and roundIdx; open fills the widgets and runs its own event loop
 * until the shell is disposed. OK accepts only places between 1 and groupCount, lets checkPlaces
 * compare the slots with the other groups, then writes names and places into data in place and
 * returns it. Storno returns null, and closing from the title bar returns data unchanged.
 */
package sk.fendaro.groups.dlg;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyListener;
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

import sk.fendaro.data.GroupData;
import sk.fendaro.data.PersonData;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.listener.TextCtrlNumberVerifyListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class GrpAssignEditDialog extends Dialog {

	/**
	 * Raw list whose elements checkPlaces casts to GroupData; the element equal to data is skipped
	 * and the rest are the groups compared against.
	 */
	private List dataList;
	/**
	 * OK edits this object in place and open returns it; Storno sets it to null so the caller can
	 * tell a cancel.
	 */
	private GroupData data = null;
	/**
	 * Zero-based round index that picks each person's assignment through getAssign; messages show
	 * it plus one.
	 */
	int roundIdx = 0;

	private Text textGroup;
	private Text textOrg;
	
	private Combo ctrlHunterA;
	private Text textPlaceHunterA;

	private Combo ctrlRefereeA;
	private Text textPlaceRefereeA;

	private Combo ctrlHunterB;
	private Text textPlaceHunterB;

	private Combo ctrlRefereeB;
	private Text textPlaceRefereeB;
	
	public GrpAssignEditDialog (Shell parent) {
		super(parent);
	}
	
	public GroupData getData() {
		return data;
	}
	
	public void setData(List dataList, GroupData data, int roundIdx) {
		this.dataList = dataList;
		this.data = data;
		this.roundIdx = roundIdx;
	}
	
	/**
	 * groupCount is the highest place accepted; the return value is the object passed to setData,
	 * or null after Storno.
	 */
	public GroupData open (final int groupCount) {
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent(), 
				SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Úpravy v losovaní");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		
		// A single focus listener and a single number verify listener are shared by every field
		// that uses them.
		FocusListener focusListener = new TextCtrlFocusListener();
		VerifyListener numberVerifyListener = new TextCtrlNumberVerifyListener();
		Label label = new Label(shell, SWT.NONE);
		label.setText("Družstvo:");
		textGroup = new Text(shell, SWT.BORDER | SWT.SINGLE);
		textGroup.setTextLimit(30);
		textGroup.addFocusListener(focusListener);
		// Group and organisation are shown read-only; only names and places can change.
		textGroup.setEditable(false);
		GridData tGd = new GridData(GridData.FILL_HORIZONTAL); 
		tGd.minimumWidth = 300;
		textGroup.setLayoutData(tGd);
		
		label = new Label(shell, SWT.NONE);
		label.setText("Organizácia:");
		textOrg = new Text(shell, SWT.BORDER | SWT.SINGLE);
		textOrg.setTextLimit(30);
		textOrg.addFocusListener(focusListener);
		textOrg.setEditable(false);
		textOrg.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Group group1 = new Group(shell, SWT.NONE);
		group1.setText("Sektor A");
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 4;
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan = 2;
		group1.setLayout(gridLayout1);
		group1.setLayoutData(gd1);
		
		label = new Label(group1, SWT.NONE);
		label.setText("Lovec:");
		ctrlHunterA = new Combo(group1, SWT.DROP_DOWN);
		ctrlHunterA.setTextLimit(30);
		ctrlHunterA.addFocusListener(focusListener);
		ctrlHunterA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(group1, SWT.NONE);
		label.setText("Miesto:");
		textPlaceHunterA = new Text(group1, SWT.BORDER | SWT.SINGLE);
		// Place fields take at most three characters and pass through the number verify listener;
		// their range is checked only on OK.
		textPlaceHunterA.setTextLimit(3);
		textPlaceHunterA.addFocusListener(focusListener);
		textPlaceHunterA.addVerifyListener(numberVerifyListener);
		textPlaceHunterA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(group1, SWT.NONE);
		label.setText("Rozhodca:");
		ctrlRefereeA = new Combo(group1, SWT.DROP_DOWN);
		ctrlRefereeA.setTextLimit(30);
		ctrlRefereeA.addFocusListener(focusListener);
		ctrlRefereeA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(group1, SWT.NONE);
		label.setText("Miesto:");
		textPlaceRefereeA = new Text(group1, SWT.BORDER | SWT.SINGLE);
		textPlaceRefereeA.setTextLimit(3);
		textPlaceRefereeA.addFocusListener(focusListener);
		textPlaceRefereeA.addVerifyListener(numberVerifyListener);
		textPlaceRefereeA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Group group2 = new Group(shell, SWT.NONE);
		group2.setText("Sektor B");
		group2.setLayout(gridLayout1);
		group2.setLayoutData(gd1);
		
		label = new Label(group2, SWT.NONE);
		label.setText("Lovec:");
		ctrlHunterB = new Combo(group2, SWT.DROP_DOWN);
		ctrlHunterB.setTextLimit(30);
		ctrlHunterB.addFocusListener(focusListener);
		ctrlHunterB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(group2, SWT.NONE);
		label.setText("Miesto:");
		textPlaceHunterB = new Text(group2, SWT.BORDER | SWT.SINGLE);
		textPlaceHunterB.setTextLimit(3);
		textPlaceHunterB.addFocusListener(focusListener);
		textPlaceHunterB.addVerifyListener(numberVerifyListener);
		textPlaceHunterB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(group2, SWT.NONE);
		label.setText("Rozhodca:");
		ctrlRefereeB = new Combo(group2, SWT.DROP_DOWN);
		ctrlRefereeB.setTextLimit(30);
		ctrlRefereeB.addFocusListener(focusListener);
		ctrlRefereeB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(group2, SWT.NONE);
		label.setText("Miesto:");
		textPlaceRefereeB = new Text(group2, SWT.BORDER | SWT.SINGLE);
		textPlaceRefereeB.setTextLimit(3);
		textPlaceRefereeB.addFocusListener(focusListener);
		textPlaceRefereeB.addVerifyListener(numberVerifyListener);
		textPlaceRefereeB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Without data every field stays empty. Each combo lists all four names so a name can move
		// to any slot; person1 to person4 fill hunter A, referee A, hunter B and referee B, with
		// places read for roundIdx.
		if (data != null) {
			String [] nameItems = new String[] { data.getPerson1().getName(), data.getPerson2().getName(),
												 data.getPerson3().getName(), data.getPerson4().getName() };
			textGroup.setText(data.getGroup());
			textOrg.setText(data.getOrganisation());
			
			ctrlHunterA.setItems(nameItems);
			ctrlHunterA.setText(data.getPerson1().getName());
			textPlaceHunterA.setText(data.getPerson1().getAssign(roundIdx).getPlaceString());
			
			ctrlRefereeA.setItems(nameItems);
			ctrlRefereeA.setText(data.getPerson2().getName());
			textPlaceRefereeA.setText(data.getPerson2().getAssign(roundIdx).getPlaceString());
			
			ctrlHunterB.setItems(nameItems);
			ctrlHunterB.setText(data.getPerson3().getName());
			textPlaceHunterB.setText(data.getPerson3().getAssign(roundIdx).getPlaceString());
			
			ctrlRefereeB.setItems(nameItems);
			ctrlRefereeB.setText(data.getPerson4().getName());
			textPlaceRefereeB.setText(data.getPerson4().getAssign(roundIdx).getPlaceString());
		}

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
						// Fields are checked in the order hunter A, referee A, hunter B, referee
						// B; the first bad one shows its message, takes focus and ends the
						// handler, leaving data untouched. With groupCount 10, "0", "11" and ""
						// all fail.
						if (!checkPlaceValue(textPlaceHunterA, groupCount)) {
							String msg = String.format("Miesto %1$s pre kolo číslo %2$s je neplatné !", 
									   				   textPlaceHunterA.getText(), 
									                   (roundIdx+1));
							FishMessageBox.CustomMessageBox(shell, msg);
							textPlaceHunterA.setFocus();
							return;
						}
						if (!checkPlaceValue(textPlaceRefereeA, groupCount)) {
							String msg = String.format("Miesto %1$s pre kolo číslo %2$s je neplatné !", 
									   				   textPlaceRefereeA.getText(), 
									                   (roundIdx+1));
							FishMessageBox.CustomMessageBox(shell, msg);
							textPlaceRefereeA.setFocus();
							return;
						}
						if (!checkPlaceValue(textPlaceHunterB, groupCount)) {
							String msg = String.format("Miesto %1$s pre kolo číslo %2$s je neplatné !", 
									   				   textPlaceHunterB.getText(), 
									                   (roundIdx+1));
							FishMessageBox.CustomMessageBox(shell, msg);
							textPlaceHunterB.setFocus();
							return;
						}
						if (!checkPlaceValue(textPlaceRefereeB, groupCount)) {
							String msg = String.format("Miesto %1$s pre kolo číslo %2$s je neplatné !", 
									   				   textPlaceRefereeB.getText(), 
									                   (roundIdx+1));
							FishMessageBox.CustomMessageBox(shell, msg);
							textPlaceRefereeB.setFocus();
							return;
						}
						// Runs after the range checks, so checkPlaces only sees numeric places; a
						// No answer keeps the dialog open.
						if (!checkPlaces(true)) {
							return;
						}
						// Combo text is written as typed, so a name that is not among the items is
						// stored as well.
						if (data != null) {
							data.getPerson1().setName(ctrlHunterA.getText());
							data.getPerson1().getAssign(roundIdx).setPlace(textPlaceHunterA.getText());
							data.getPerson2().setName(ctrlRefereeA.getText());
							data.getPerson2().getAssign(roundIdx).setPlace(textPlaceRefereeA.getText());
							data.getPerson3().setName(ctrlHunterB.getText());
							data.getPerson3().getAssign(roundIdx).setPlace(textPlaceHunterB.getText());
							data.getPerson4().setName(ctrlRefereeB.getText());
							data.getPerson4().getAssign(roundIdx).setPlace(textPlaceRefereeB.getText());
						}
						// Closing disposes the shell, which ends the loop in open so the edited
						// data is returned.
						shell.close();
					}
				}
				);
		Button btnExit = new Button(groupEnd, SWT.PUSH);
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.setText("Storno");
		btnExit.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						data = null;
						shell.close();
					}
				}
				);
		shell.open();
		// Packing after open sizes the shell to its contents before it is centered.
		shell.pack();		
		Utils.setCenteredLocation(shell, display);
		// Blocks here dispatching events, so open returns only after OK, Storno or a title bar
		// close.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return data;
	}
	
	private boolean checkPlaceValue(Text textPlace, int groupCount) {
		int place;
		try {
			place = Integer.parseInt(textPlace.getText());
		} catch (NumberFormatException e) {
			// empty or non-numeric place is invalid
			return false;
		}
		// Accepts 1 through groupCount inclusive: with groupCount 12, 12 passes while 13 and 0
		// fail.
		return (place <= groupCount) && (place > 0);
	}
	
	/**
	 * Compares the four slots, with the places from the fields, against the other groups of the
	 * round. With showMessage set, clashes become a yes/no question and a yes accepts them.
	 */
	private boolean checkPlaces(boolean showMessage) {
		// Throwaway copies of the slots, so data stays unchanged until the user confirms.
		Text [] places = new Text[] { textPlaceHunterA, textPlaceRefereeA, textPlaceHunterB, textPlaceRefereeB };
		// places[i] pairs with data.getPerson(i), so the two orders must match; only the place
		// comes from the field, while sector and function stay those already stored for roundIdx.
		PersonData [] tmpList = new PersonData[4];
		for (int i = 0; i < 4; i++) {
			tmpList[i] = new PersonData(data.getPerson(i).getName(), data.getGroup());
			tmpList[i].getAssign(roundIdx).setSector(data.getPerson(i).getAssign(roundIdx).getSector());
			tmpList[i].getAssign(roundIdx).setPlace(places[i].getText());
			tmpList[i].getAssign(roundIdx).setFunction(data.getPerson(i).getAssign(roundIdx).getFunction());
		}
		// Collects one line per clash, over every pair of a proposed slot and a person in another
		// group entry.
		StringBuffer sb = new StringBuffer();
		for (Object o : dataList) {
			GroupData groupData = (GroupData) o;
			// iba ine druzstvo
			if (groupData.equals(data)) {
				continue;
			}
			for (PersonData tmpData : tmpList) {
				for (PersonData personData : groupData.getPersonList()) {
					// Flags a person whose group string equals this group's and who sits at the
					// same sector and place in another function.
					if (personData.getGroup().equals(tmpData.getGroup()) && !checkNotPairedOnStand(personData, tmpData, roundIdx)) {
						sb.append(String.format("Kolo č.%1$d, sektor %2$s, miesto %3$s - %4$s (%5$s) je z toho istého družstva.\n",
								roundIdx + 1, tmpData.getAssign(roundIdx).getSector(), tmpData.getAssign(roundIdx).getPlace(),
								personData.getAssign(roundIdx).getFunctionFull(), personData.getFullName()));
					}
					// Flags a person of any group who already holds the same sector, place and
					// function.
					if (!checkSlotNotTaken(personData, tmpData, roundIdx)) {
						sb.append(String.format("Kolo č.%1$d, sektor %2$s, miesto %3$s - Na tomto mieste už %4$s (%5$s) existuje.\n",
								roundIdx + 1, tmpData.getAssign(roundIdx).getSector(), tmpData.getAssign(roundIdx).getPlace(),
								personData.getAssign(roundIdx).getFunctionFull(), personData.getFullName()));
					}
				}
			}
		}
		if (showMessage && (sb.length() > 0)) {
			sb.append("\nChcete pokračovať?");
			return SWT.YES == FishMessageBox.CustomMessageBox(getParent(), sb.toString(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
		}
		// Reached without showMessage or with no clash: the result is true only when nothing was
		// collected.
		return (0 == sb.length());
	}
	
	/**
	 * False only when both slots share sector and place under different functions, which
	 * checkPlaces reports for people of the same group; places are compared with !=.
	 */
	public static boolean checkNotPairedOnStand(PersonData personData, PersonData tmpData, int round) {
		return tmpData.getAssign(round).getFunction().equals(personData.getAssign(round).getFunction()) ||
		    	 tmpData.getAssign(round).getPlace() != personData.getAssign(round).getPlace() ||
		    	 !tmpData.getAssign(round).getSector().equals(personData.getAssign(round).getSector());
	}

	/**
	 * False only when sector, place and function all match, meaning the slot is already held; the
	 * place test uses != as in checkNotPairedOnStand.
	 */
	public static boolean checkSlotNotTaken(PersonData personData, PersonData tmpData, int round) {
		return !tmpData.getAssign(round).getFunction().equals(personData.getAssign(round).getFunction())  ||
		    	 tmpData.getAssign(round).getPlace() != personData.getAssign(round).getPlace() ||
		    	 !tmpData.getAssign(round).getSector().equals(personData.getAssign(round).getSector());
	}
	
}
