/*
 * Dialog that lists the competing teams, each with group name, organisation and four competitor
 * names, read from and saved to a fixed-width Cp1250 text file. The constructor loads the file
 * into dataList, and the table mirrors that list row for row. Add, double-click edit and delete
 * change list and table together and set dataUpdated, which enables Ulož and makes Zavrieť ask
 * whether to save. saveData writes dataList back in the layout loadData reads. Tlač passes
 * dataList and a chosen page size to a group-list PDF generator. The organisations and competitors
 * are only handed on to GrpPersonEditDialog.
 */
package sk.fendaro.groups.dlg;

import com.lowagie.text.Rectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sk.fendaro.data.GroupData;
import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.groups.GrpFishing;
import sk.fendaro.groups.pdf.GrpPdfGroupList;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class GrpPersonDialog extends Dialog {
	
	protected static final Logger LOGGER = LogManager.getLogger(GrpPersonDialog.class);

	/**
	 * Kept at the same order and indices as the table rows; every handler relies on that to map a
	 * selection index to an entry.
	 */
	private List<GroupData> dataList = new ArrayList<GroupData>();
	private Table table;
	private Button btnSave;
	/**
	 * True after any add, edit or delete that has not been saved; drives Ulož and the save prompt.
	 */
	private boolean dataUpdated;
	private String organizations[];
	private Map<String, String> competitors;

	public GrpPersonDialog(Shell shell, String organizations[], Map<String, String> competitors) {
		super(shell);
		// loadData is static and reads none of the fields set below, so calling it first is
		// harmless.
		dataList = loadData();
		this.organizations = organizations;
		this.competitors = competitors;
	}

	/**
	 * Parses the file in 182-character records: group, organisation and four competitor names,
	 * each 30 wide, plus two line-break characters. Public and static, so it can read the list
	 * without opening the dialog. A missing file gives an empty list, and an exception is logged
	 * and leaves the records read so far.
	 */
	public static List loadData() {
		List dataList = new ArrayList();

		String filename = GrpFishing.FILENAME_PERSON_LIST;
		File file = new File(filename);
		if (file.exists()) {
			char[] buff = new char[6 * 30 + 2];	
			dataList.clear();
			try (InputStreamReader fr = new InputStreamReader(new FileInputStream(filename), "Cp1250")) {
				// A read must return at least 180 characters, the six fields, so a last record
				// without a line break still counts.
				while (fr.read(buff) > (buff.length -3)) {
					GroupData data = new GroupData(new String(buff, 0, 30).trim(), new String(buff, 30, 30).trim());
					data.setPerson1(new String(buff, 60, 30).trim());
					data.setPerson2(new String(buff, 90, 30).trim());
					data.setPerson3(new String(buff, 120, 30).trim());
					data.setPerson4(new String(buff, 150, 30).trim());			
					dataList.add(data);
				}
			} catch (Exception e) {
				LOGGER.error("exception", e);
			}
		}
		return dataList;
	}
	
	public void open() {

	    Display display = getParent().getDisplay();
		Shell shell = new Shell(getParent());
		
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 1;
	    shell.setLayout(gridLayout);
	    
		shell.setText("Zoznam súťažiacich");
		
		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible (true);
		table.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		table.setHeaderVisible (true);
		GridData tgd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tgd.heightHint = 320;
		table.setLayoutData(tgd);
		
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent event) {
			}
			@Override
			public void mouseDown(MouseEvent event) {
			}
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double click with no row selected gives -1 and does nothing.
				int idx = table.getSelectionIndex();
				if (idx > -1) {
					GrpPersonEditDialog dlg = new GrpPersonEditDialog(shell, organizations, competitors);
					dlg.setData(dataList, dataList.get(idx));
					// A null result means the edit dialog was cancelled, so list and row stay
					// unchanged.
					GroupData data = dlg.open();
					if (data != null) {
						dataList.set(idx, data);
						TableItem item = table.getItem(idx);
						// Only cells 1 to 6 change; the row number in cell 0 keeps its place.
						item.setText(1, data.getGroup());
						item.setText(2, data.getOrganisation());
						item.setText(3, data.getPerson1().getName());
						item.setText(4, data.getPerson2().getName());
						item.setText(5, data.getPerson3().getName());
						item.setText(6, data.getPerson4().getName());
						dataUpdated = true;
						btnSave.setEnabled(dataUpdated);
					}
				}
			}
		});

		TableColumn col =  new TableColumn(table, SWT.LEFT);
		col.setText("");
		col.setWidth(30);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Družstvo");
		col.setWidth(120);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Organizácia");
		col.setWidth(120);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Súťažiaci č. 1");
		col.setWidth(120);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Súťažiaci č. 2");
		col.setWidth(120);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Súťažiaci č. 3");
		col.setWidth(120);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Súťažiaci č. 4");
		col.setWidth(120);

		fillTableData();
		
		Composite groupBottom = new Composite(shell, SWT.NONE);
	    GridLayout gLayout = new GridLayout();
	    gLayout.numColumns = 6;
	    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
	    groupBottom.setLayoutData(gridData);
	    groupBottom.setLayout(gLayout);

		Button btnAdd = new Button(groupBottom, SWT.PUSH);
		btnAdd.setText("Pridaj");
		btnAdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnAdd.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				GrpPersonEditDialog dlg = new GrpPersonEditDialog(shell, organizations, competitors);
				dlg.setData(dataList);
				GroupData data = dlg.open();
				if (data != null) {
					dataList.add(data);
					TableItem item = new TableItem(table, 0);
					// The new row's number is the new list size, e.g. adding to a list of two
					// gives "3.".
					item.setText(new String[] { 
							dataList.size() + ".",
							data.getGroup(),
			    			data.getOrganisation(),
							data.getPerson1().getName(),
							data.getPerson2().getName(),
							data.getPerson3().getName(),
							data.getPerson4().getName()});
					
					table.setSelection(dataList.size() - 1);
					dataUpdated = true;
					btnSave.setEnabled(dataUpdated);
				}
			}
		});

		Button btnDelete = new Button(groupBottom, SWT.PUSH);
		btnDelete.setText("Zmaž");
		btnDelete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnDelete.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				int idx = table.getSelectionIndex();
				if (idx > -1) {		
					// List and table drop the same index, which keeps them aligned; the loop then
					// renumbers, e.g. deleting row 2 of 4 turns "3." and "4." into "2." and "3.".
					dataList.remove(idx);
					table.remove(idx);
					for (int i = 0; i < dataList.size(); i++) {
						TableItem item = table.getItem(i);
						item.setText(0, (i+1) + ".");
					}
					dataUpdated = true;
					btnSave.setEnabled(dataUpdated);
				}
			}
		});

		// Empty cell that fills the third of the six grid columns between the editing buttons and
		// Ulož.
		Label l = new Label(groupBottom, SWT.NONE);
		l.setText("");
		l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnSave = new Button(groupBottom, SWT.PUSH);
		btnSave.setText("Ulož");
		// Stays disabled until a change sets dataUpdated.
		btnSave.setEnabled(false);
		btnSave.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnSave.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The result is not used; after a failed save the flag and the enabled button stay
				// as they were, so the user can try again.
				saveData();
			}
		});

		Button btnPrint = new Button(groupBottom, SWT.PUSH);
		btnPrint.setText("Tlač");
		btnPrint.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPrint.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (!dataList.isEmpty()) {
					PrintLayoutDialog dlg = new PrintLayoutDialog(shell);
					// The layout dialog returns the page size, or null when cancelled, in which
					// case nothing is printed.
					Rectangle result = dlg.open();
					if (result != null) {
						GrpPdfGroupList pdf = new GrpPdfGroupList();
						pdf.createPdf(dataList, result);					
					}
				} else {
					FishMessageBox.PrintNoDataMessageBox(getParent());
				}
			}
		});

		Button btnExit = new Button(groupBottom, SWT.PUSH);
		btnExit.setText("Zavrieť");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				boolean close = true;
				// Yes saves and closes only if the save succeeded, Cancel keeps the dialog open,
				// and any other answer closes without saving.
				if (dataUpdated) {
					int result = FishMessageBox.SaveMessageBox(getParent());
					if (SWT.YES == result) {
						close = saveData();
					} else if (SWT.CANCEL == result) {
						close = false;
					}
				}
				if (close) shell.close();
			}
		};
		// This listener is attached only to Zavrieť; closing the window another way does not go
		// through the save prompt.
		btnExit.addListener(SWT.Selection, listener);

	    shell.open();
	    shell.pack();
	    
		Utils.setCenteredLocation(shell, display);

		// Blocks until the shell is disposed, so open returns only after the dialog has closed.
		while (!shell.isDisposed()) {
	      if (!display.readAndDispatch()) display.sleep();
	    }
	}
	
	/**
	 * Numbers the rows from "1." in list order, the numbering that the add and delete handlers
	 * keep.
	 */
	private void fillTableData() {
		int i = 0;
		for (Iterator<GroupData> iterator = dataList.iterator(); iterator.hasNext();) {
			GroupData data = iterator.next();
			i++;
			TableItem item = new TableItem(table, 0);
			item.setText(new String[] { 
					i + ".",
					data.getGroup(),
	    			data.getOrganisation(),
					data.getPerson1().getName(),
					data.getPerson2().getName(),
					data.getPerson3().getName(),
					data.getPerson4().getName()});
		}
	}

	/**
	 * Rewrites the whole file from dataList as six fields left-aligned in 30 characters plus
	 * "\n\r", 182 in all, the size loadData reads. Each value must fit in 30 characters, since
	 * %-30s pads but does not cut. Returns true after the file is written and the flag is cleared,
	 * or false after logging an IOException.
	 */
	private boolean saveData() {
		String filename = GrpFishing.FILENAME_PERSON_LIST;
		try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(filename), "Cp1250")) {
			for (Iterator<GroupData> iterator = dataList.iterator(); iterator.hasNext();) {
				GroupData data = iterator.next();
				String s = String.format("%1$-30s%2$-30s%3$-30s%4$-30s%5$-30s%6$-30s\n\r", data.getGroup(), data.getOrganisation()
						,data.getPerson1().getName(), data.getPerson2().getName(), data.getPerson3().getName(), data.getPerson4().getName());
				fw.write(s);
			}
			// Closing here flushes the file before dataUpdated is cleared; the try-with-resources
			// close afterwards has nothing left to do.
			fw.close();
			dataUpdated = false;
			btnSave.setEnabled(dataUpdated);
			return true;
		} catch (IOException e) {
			LOGGER.error("exception", e);
			return false;
		}
	}
}
