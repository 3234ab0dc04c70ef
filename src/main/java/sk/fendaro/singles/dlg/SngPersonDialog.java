/*
 * Lists the competitors of a singles event in an editable table, loaded from and saved to the
 * person list file as one "name;group" line per entry. The constructor fills dataList through
 * loadData. The buttons add, delete, save, print and close, and a double-click edits; each changes
 * dataList first and then mirrors the change in the table rows. After each add or delete,
 * updateDummies pads dataList with dummy entries to a multiple of four, and the table never shows
 * those. dataUpdated tracks unsaved changes, drives the Save button and makes closing ask whether
 * to save.
 */
package sk.fendaro.singles.dlg;

import com.lowagie.text.Rectangle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.PersonData;
import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.singles.SngFishing;
import sk.fendaro.singles.pdf.SngPdfPersonList;
import sk.fendaro.util.Utils;

public class SngPersonDialog extends Dialog {

	protected static final Logger LOGGER = LogManager.getLogger(SngPersonDialog.class);

	private final String[] organizations;
	/**
	 * Holds every entry, dummies included; table row i stands for entry i only while dummy entries
	 * sit after all shown entries.
	 */
	private List<PersonData> dataList = new ArrayList<PersonData>();

	private Table table;
	private Button btnSave;

	/**
	 * Set by any add, edit or delete and cleared only by a successful saveData; it enables Save
	 * and triggers the save prompt on close.
	 */
	private boolean dataUpdated = false;

	private Map<String, String> competitors;

	private Settings settings;

	public SngPersonDialog(Shell shell, String[] organizations, Map<String, String> competitors, Settings settings) {
		super(shell);
		this.dataList = SngPersonDialog.loadData();
		this.organizations = organizations;
		this.competitors = competitors;
		this.settings = settings;
	}

	public static List<PersonData> loadData() {
		return loadData(false);
	}

	/**
	 * Returns an empty list when the file is missing; on an IOException the error is logged and
	 * the entries read so far are returned. Each line must hold at least two semicolon-separated
	 * fields, and rounds8 is passed on to every PersonData.
	 */
	public static List<PersonData> loadData(boolean rounds8) {
		List<PersonData> dataList = new ArrayList<PersonData>();

		String filename = SngFishing.FILENAME_PERSON_LIST;
		File file = new File(filename);
		if (file.exists()) {
			try (BufferedReader reader = FishingApp.getBufferedReader(filename)) {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split(";");
					PersonData pd = new PersonData(parts[0], parts[1], rounds8);
					dataList.add(pd);
				}
			} catch (IOException e) {
				LOGGER.error("exception", e);
			}
		}

		return dataList;
	}

	/**
	 * Builds the shell and runs its own event loop, so the call returns only after the shell is
	 * disposed.
	 */
	public void open() {

		final Display display = getParent().getDisplay();

		final Shell shell = new Shell(getParent());
		shell.setText("Súťažiaci");
		GridLayout gl;
		gl = new GridLayout();
		gl.numColumns = 2;
		shell.setLayout(gl);

		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gdTable = new GridData(GridData.VERTICAL_ALIGN_FILL);
		// Spans the 15 cells of the second column: five buttons plus the ten empty filler labels.
		gdTable.verticalSpan = 15;
		gdTable.heightHint = 320;
		table.setLayoutData(gdTable);
		table.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent event) {
			}

			@Override
			public void mouseDown(MouseEvent event) {
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				int idx = table.getSelectionIndex();
				if (idx > -1) {
					SngPersonEditDialog dlg = new SngPersonEditDialog(shell, organizations, competitors);
					// Passes the whole list so the edit dialog can check the new name against
					// every other entry.
					dlg.setData(dataList, dataList.get(idx));
					PersonData data = dlg.open();
					if (data != null) {
						// The number of entries is unchanged, so no dummy padding is redone here.
						dataList.set(idx, data);

						TableItem item = table.getItem(idx);
						item.setText(1, data.getName());
						item.setText(2, data.getGroup());

						dataUpdated = true;
						btnSave.setEnabled(dataUpdated);
					}
				}
			}
		});

		TableColumn colMark = new TableColumn(table, SWT.LEFT);
		colMark.setText("");
		colMark.setWidth(30);

		TableColumn colName = new TableColumn(table, SWT.LEFT);
		colName.setText("Meno");
		colName.setWidth(150);

		TableColumn colOrg = new TableColumn(table, SWT.LEFT);
		colOrg.setText("Organizácia");
		colOrg.setWidth(150);

		fillTableData();

		Button btnAdd = new Button(shell, SWT.PUSH);
		btnAdd.setText("Pridaj");
		btnAdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnAdd.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				SngPersonEditDialog dlg = new SngPersonEditDialog(shell, organizations, competitors);
				dlg.setData(dataList);
				PersonData data = dlg.open();
				if (data != null) {
					dataList.add(data);
					// The new entry was appended after any dummies; removing and re-adding them
					// moves it before them, e.g. 5 real plus 3 dummies plus one new gives 6 real
					// and 2 dummies.
					updateDummies(dataList);

					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(new String[] { SngFishing.getRealCompetitorCount(dataList) + ".", data.getName(), data.getGroup() });
					// dataList may end with dummy entries that have no table row
					table.setSelection(table.getItemCount() - 1);

					dataUpdated = true;
					btnSave.setEnabled(dataUpdated);
				}
			}
		});

		Button btnDelete = new Button(shell, SWT.PUSH);
		btnDelete.setText("Zmaž");
		btnDelete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Fillers that keep Save, Print and Close at the bottom of the second column.
		for (int i = 0; i < 10; i++) {
			Label l = new Label(shell, SWT.NONE);
			l.setText("");
		}

		btnDelete.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				int idx = table.getSelectionIndex();
				if (idx > -1) {
					// Uses the row index as the list index, which matches because updateDummies
					// keeps dummies after the real entries.
					dataList.remove(idx);
					updateDummies(dataList);

					table.remove(idx);

					// Rewrites the number column of the remaining rows from 1 upward, closing the
					// gap left by the removed row.
					int n = 1;
					for (int i = 0; i < SngFishing.getRealCompetitorCount(dataList); i++) {
						TableItem item = table.getItem(i);
						item.setText(0, n + ".");
						n++;
					}

					dataUpdated = true;
					btnSave.setEnabled(dataUpdated);
				}
			}
		});

		btnSave = new Button(shell, SWT.PUSH);
		btnSave.setText("Ulož");
		btnSave.setEnabled(false);
		btnSave.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnSave.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				saveData();
			}
		});

		Button btnPrint = new Button(shell, SWT.PUSH);
		btnPrint.setText("Tlač");
		btnPrint.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPrint.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Needs a non-empty list and a valid count; the PDF is made only if the layout
				// dialog returns a page size, with null meaning it was cancelled.
				if (!dataList.isEmpty()) {
					if (checkDataCount()) {
						PrintLayoutDialog dlg = new PrintLayoutDialog(shell);
						Rectangle result = dlg.open();
						if (result != null) {
							SngPdfPersonList pdf = new SngPdfPersonList();
							pdf.createPdf(dataList, result);
						}
					}
				} else {
					FishMessageBox.PrintNoDataMessageBox(getParent());
				}
			}
		});

		Button btnExit = new Button(shell, SWT.PUSH);
		btnExit.setText("Zavrieť");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Listener listener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Trace: YES closes only if saveData succeeds, NO closes without saving, and
				// CANCEL keeps the dialog open.
				boolean close = true;
				if (dataUpdated) {
					int result = FishMessageBox.SaveMessageBox(getParent());
					if (SWT.YES == result) {
						close = saveData();
					}
					close = SWT.CANCEL != result ? close : false;
				}
				if (close) {
					shell.close();
				}
			}
		};
		btnExit.addListener(SWT.Selection, listener);

		// Packed and centred after opening, then the loop below blocks until the shell is closed.
		shell.open();
		shell.pack();

		Utils.setCenteredLocation(shell, display);

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * The switch falls through: remainder 1 adds all three dummies, 2 adds two and 3 adds one, so
	 * e.g. 6 entries become 8; remainder 0 adds none.
	 */
	private void updateDummies(List<PersonData> dataList) {
		removeAllDummies(dataList);
		int modulo = dataList.size() % 4;
		if (modulo > 0) {
			switch (modulo) {
			case 1:
				dataList.add(new PersonData("dummy-comp-3", "dummy-grp-3"));
			case 2:
				dataList.add(new PersonData("dummy-comp-2", "dummy-grp-2"));
			case 3:
				dataList.add(new PersonData("dummy-comp-1", "dummy-grp-1"));
			}
		}
	}

	/**
	 * The index advances only when nothing was removed, since a removal shifts the next entry into
	 * position i.
	 */
	private void removeAllDummies(List<PersonData> dataList) {
		for (int i = 0; i < dataList.size(); ) {
			if (dataList.get(i).isDummy()) {
				dataList.remove(i);
				continue;
			}
			i++;
		}
	}

	/**
	 * Classic mode skips the check; otherwise the list, dummies counted, must be empty or a
	 * multiple of four, e.g. 8 passes while 6 shows a message and fails.
	 */
	private boolean checkDataCount() {
		if (settings.isClassic()) {
			return true;
		}

		boolean countOk = dataList.isEmpty() || dataList.size() % 4 == 0;
		if (!countOk) {
			FishMessageBox.CustomMessageBox(getParent(), "Počet súťažiacich musí byť deliteľný číslom štyri !");
		}
		return countOk;
	}

	/**
	 * Numbers only the shown entries, so dummies get neither a row nor a number.
	 */
	private void fillTableData() {
		int i = 0;
		for (PersonData personData : dataList) {
			if (!personData.isDummy()) {
				new TableItem(table, SWT.NONE).setText(new String[] { ++i + ".", personData.getName(), personData.getGroup() });
			}
		}
	}

	/**
	 * Writes every entry, dummies included, as real name and real group per line. Nothing is
	 * written when checkDataCount fails. An IOException is logged and leaves dataUpdated set, so
	 * the change still counts as unsaved.
	 */
	private boolean saveData() {
		boolean saveOk = this.checkDataCount();
		if (saveOk) {
			String filename = SngFishing.FILENAME_PERSON_LIST;
			try (BufferedWriter writer = FishingApp.getBufferedWriter(filename)) {
				for (PersonData pd : dataList) {
					writer.write(pd.getRealName() + ";" + pd.getRealGroup());
					writer.newLine();
				}
				writer.flush();
				dataUpdated = false;
				btnSave.setEnabled(dataUpdated);
			} catch (IOException e) {
				LOGGER.error("exception", e);
				saveOk = false;
			}
		}
		return saveOk;
	}

}
