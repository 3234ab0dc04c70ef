/*
 * Abstract modal SWT dialog for the overall evaluation. It merges part-1 and part-2 round results
 * into one EvalData per competitor, keyed by "name / group", and shows them in a table. From the
 * table the user can edit rows, reload, save and print to PDF, and the group variant can also hand
 * out ATP points. Subclasses supply the labels, columns, table filling, saving and PDF writer. The
 * constructor loads data before open builds the widgets, so fillTableData can use dataList from
 * the start. dataUpdated records unsaved changes and drives both the Save button and the prompt on
 * close.
 */
package sk.fendaro.dlg;

import com.lowagie.text.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FillLayout;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.ResultData;
import sk.fendaro.groups.dlg.GrpEvalDialog;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.listener.TextCtrlNumberVerifyListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.pdf.PdfEval;
import sk.fendaro.singles.dlg.SngEvalDialog;
import sk.fendaro.singles.dlg.SngStartTimesDialog;
import sk.fendaro.util.Utils;

public abstract class EvalDialog extends Dialog {

    /**
     * Starting text of the ATP field.
     */
    public static final String ZERO = "0";
    
    /**
     * One entry per competitor in evaluation order; in 8-round championships a second line hangs
     * off its main entry and is not itself in this list.
     */
    protected List<EvalData> dataList = new ArrayList<EvalData>();
    protected Table table;
    protected Button btnSave;
    private Text textAtp;
    /**
     * Set by every edit, ATP assignment or reload; it enables Save and makes Close ask before
     * closing.
     */
    protected boolean dataUpdated;
    private final Settings settings;
	
	public EvalDialog(final Shell shell, final Settings settings) {
		super(shell);
		this.settings = settings;
		// Runs before any widget exists, so the table can be filled as soon as open creates it.
		loadCompleteData();
	}

	protected abstract String getLabel1Text();

	protected abstract String getLabel2Text();
	
	protected abstract void getTableColumns(Table table);

	protected abstract PdfEval getPdfEval();
	
	/**
	 * Builds the shell and then blocks in the SWT event loop until the shell is disposed.
	 */
	public void open() {
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);
		shell.setText("Celkové vyhodnotenie");

		Composite groupLabels = new Composite(shell, SWT.NONE);
		FillLayout fillLayout = new FillLayout();
		fillLayout.type = SWT.HORIZONTAL;
		groupLabels.setLayout(fillLayout);
		groupLabels.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(groupLabels, SWT.NONE);
		label.setText("");
		// The group dialog gets four equal FillLayout cells and the others get six, so the two
		// headed labels sit in the middle either way.
		if (!(this instanceof GrpEvalDialog)) {
			label = new Label(groupLabels, SWT.NONE);
			label.setText("");
		}
		label = new Label(groupLabels, SWT.CENTER | SWT.BORDER);
		label.setText(getLabel1Text());
		label = new Label(groupLabels, SWT.CENTER | SWT.BORDER);
		label.setText(getLabel2Text());
		if (!(this instanceof GrpEvalDialog)) {
			label = new Label(groupLabels, SWT.NONE);
			label.setText("");
		}
		label = new Label(groupLabels, SWT.NONE);
		label.setText("");
        
		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tgd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Sets a preferred table height of 500 pixels; the width comes from the columns.
		tgd.heightHint = 500;
		table.setLayoutData(tgd);
		
		table.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent arg0) {}
			public void mouseDown(MouseEvent arg0) {}
			// A competitor with a second line has two table rows, so the dataList index i is counted
			// over the rows above. In 8-round championships only rows whose first cell has text
			// open the editor.
			public void mouseDoubleClick(MouseEvent e) {
				int idx = table.getSelectionIndex();
				if (idx > -1) {
					if (!getSettings().isChampionship8() ||
					   (table.getItem(idx) != null && table.getItem(idx).getText(0).length() > 0)) {
    					// Example: if entry 0 has a second line and entry 1 does not, a click on
    					// row 3 goes 0 to 2 with i = 1, then 2 to 3 with i = 2, so entry 2 opens.
    					int i = 0;
    					for (int row = 0; row < idx; i++) {
    						row += dataList.get(i).getSecondLine() != null ? 2 : 1;
    					}
    					EvalEditDialog dlg = new EvalEditDialog(shell);
    					dlg.setData(dataList.get(i));
    					EvalData data = dlg.open();
    					if (data != null) {
    						// The edited copy returned by the editor replaces the list entry; a
    						// null result means the editor was cancelled and nothing changes.
    						dataList.set(i, data);
    						TableItem item = table.getItem(idx);
    						item.setText(1, data.getName());
    						// Only the name cell and, where the table has it (groups), the last
    						// column (ATP) are refreshed after an edit.
    						if (EvalDialog.this instanceof GrpEvalDialog) {
    							item.setText(table.getColumnCount() - 1, data.getAtp().toString());
    						}
    						dataUpdated = true;
    						btnSave.setEnabled(dataUpdated);
    					}
					}
				}
			}
		});
		
		getTableColumns(table);
		fillTableData();
		
		Composite groupBottom = new Composite(shell, SWT.NONE);
		GridLayout gLayout = new GridLayout();
		// Seven cells: two variant-specific cells (ATP field and button, or start-times button or
		// spacer plus a spacer), then one spacer and the Read, Save, Print and Close buttons.
		gLayout.numColumns = 7;
		GridData gridData = new GridData (GridData.FILL, GridData.FILL, true, false);
		groupBottom.setLayoutData(gridData);
		groupBottom.setLayout(gLayout);
		
		if (this instanceof GrpEvalDialog) {
			textAtp = new Text(groupBottom, SWT.BORDER | SWT.RIGHT);
			textAtp.setText(ZERO);
			textAtp.setTextLimit(6);
			textAtp.addVerifyListener(new TextCtrlNumberVerifyListener());
			textAtp.addFocusListener(new TextCtrlFocusListener());
			textAtp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			Button btnAtp = new Button(groupBottom, SWT.PUSH);
			btnAtp.setText("Prideľ ATP Body");
			btnAtp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			btnAtp.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					int atp = 0;
					try {
						// An empty field fails to parse, and the handler then returns with no
						// change.
						atp = Integer.parseInt(textAtp.getText());
					} catch (NumberFormatException e) { // checked by verify listener 
						return;
					}
					// ATP falls by one per entry in list order and stops at 0; for example 5 over
					// seven competitors gives 5, 4, 3, 2, 1, 0, 0.
					for (EvalData data : dataList) {
						data.setAtp(atp);
						if (atp > 0) {
							atp -= 1;
						}
					}
                    // The table is rebuilt from dataList, since every row's ATP may have changed.
                    table.removeAll();
                    fillTableData();
					dataUpdated = true;
					btnSave.setEnabled(dataUpdated);
				}
			});
		} else {
			Label spacer = null;
			if (settings.hasSomeRoundStartTimes()) {
	            Button btnTimes = new Button(groupBottom, SWT.PUSH);
	            btnTimes.setText("Upraviť časy kôl");
	            btnTimes.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	            btnTimes.addListener(SWT.Selection, new Listener() {
	                public void handleEvent(Event event) {
	                    SngStartTimesDialog dlg = new SngStartTimesDialog(shell, getSettings());
	                    boolean result = dlg.open();
	                    // A true result closes this dialog directly, without the unsaved-changes
	                    // prompt that Close gives.
	                    if (result) {
	                        shell.close();
	                    }
	                }
	            });
			} else {
	            spacer = new Label(groupBottom, SWT.NONE);
	            spacer.setText("");
	            spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        }
			spacer = new Label(groupBottom, SWT.NONE);
			spacer.setText("");
			spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		Label l = new Label(groupBottom, SWT.NONE);
		l.setText("");
		l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button btnRead = new Button(groupBottom, SWT.PUSH);
		btnRead.setText("Načítaj");
		btnRead.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnRead.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Reloading drops any edits and ATP values held in dataList, yet still marks the
				// data as changed, so Save stays enabled.
				loadCompleteData();
				table.removeAll();
				fillTableData();
	            dataUpdated = true;
	            btnSave.setEnabled(dataUpdated);
			}
		});
		
		btnSave = new Button(groupBottom, SWT.PUSH);
		btnSave.setText("Ulož");
		btnSave.setEnabled(false);
		btnSave.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnSave.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
			   saveData();
			}
		});
		
        // The singles evaluation can neither reload nor save here; both buttons are only hidden.
        if (this instanceof SngEvalDialog) {
            btnRead.setVisible(false);
            btnSave.setVisible(false);
        }
		
		Button btnPrint = new Button(groupBottom, SWT.PUSH);
		btnPrint.setText("Tlač");
		btnPrint.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPrint.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// With no data, a message box is shown instead of the layout dialog.
				if (!dataList.isEmpty()) {
    				PrintLayoutDialog dlg = new PrintLayoutDialog(shell);
    				// A null rectangle means the layout dialog was cancelled, and nothing is
    				// printed.
    				Rectangle result = dlg.open();
    				if (result != null) {
    					PdfEval pdf = getPdfEval();
    					pdf.createPdf(dataList, result);
    				}
				} else {
				    FishMessageBox.PrintNoDataMessageBox(EvalDialog.this.getParent());
				}
			}
		});
		
		Button btnExit = new Button(groupBottom, SWT.PUSH);
		btnExit.setText("Zavrieť");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				boolean close = true;
				// Cancel keeps the dialog open, Yes closes it only if saveData returns true, and
				// No closes it and drops the changes.
				if (dataUpdated) {
					int result = FishMessageBox.SaveMessageBox(getParent());
					if (SWT.CANCEL == result) {
						close = false;
					} else { 
						if (SWT.YES == result) {
							close = saveData();
						}
					}
				}
				if (close) {
					shell.close();
				}
			}
		};
		btnExit.addListener(SWT.Selection, listener);
		
		shell.open();
		// pack runs after open, so the shell is sized to its content before it is centred.
		shell.pack();
		Utils.setCenteredLocation(shell, display);
		
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	protected abstract List loadData();
	
	protected abstract void fillTableData();
	
	protected abstract boolean saveData();
	
	/**
	 * Reads part-1 results (ResultDialog.loadData with true) and part-2 results (with false), and
	 * processes each round and sector pair with sortEvalPart before building the entries. A
	 * competitor's entries are found again through a map keyed by getRealFullName. The returned
	 * list is the dialog's own dataList.
	 */
	public List<EvalData> loadCompleteData() {
		dataList.clear();
		
		List<ResultData> resultList = ResultDialog.loadData(true, getSettings());
        // Part 1 always covers rounds 1 and 2, and in 8-round championships also rounds 3 and 4.
        EvalData.sortEvalPart(resultList, 1, "A");
        EvalData.sortEvalPart(resultList, 1, "B");
        EvalData.sortEvalPart(resultList, 2, "A");
        EvalData.sortEvalPart(resultList, 2, "B");
		if (settings.isChampionship8()) {
            EvalData.sortEvalPart(resultList, 3, "A");
            EvalData.sortEvalPart(resultList, 3, "B");
            EvalData.sortEvalPart(resultList, 4, "A");
            EvalData.sortEvalPart(resultList, 4, "B");
		}
		Map<String, EvalData> cache = new HashMap<String, EvalData>();
		for (ResultData resultData : resultList) {
			EvalData evalData = new EvalData(resultData.getName(), resultData.getGroup());
			evalData.setRoundPart1(resultData.getRound());
			evalData.setSectorPart1(resultData.getSector());
			evalData.setCountPart1(resultData.getCount());
			evalData.setPointsPart1(resultData.getPoints());
			evalData.setPositionPart1(resultData.getPlace());
            evalData.setMaxSize(resultData.getMaxSize());
			// Part-2 fields get placeholders so competitors with no part-2 result still have
			// values; the default part-2 position is the row count divided by 4, so 40 rows give
			// 10.
			evalData.setCountPart2(0);
			evalData.setPointsPart2("0");
			evalData.setPositionPart2(resultList.size() / 4);
			evalData.setPosition(0);
			evalData.setAtp(0); 
            evalData.setHuntPlace1(resultData.getHuntPlace());
            evalData.setHuntPlace2(0);
            evalData.setTimePart1(resultData.getTime1());
            evalData.setTimePart1Delta(
                FishingApp.getTimeDelta(resultData.getRound(), resultData.getTime1(), getSettings()));
            // In 8-round championships every later part-1 row for the same key becomes the second
            // line, replacing any earlier one, and raises the main entry's max size when larger.
            if (settings.isChampionship8()) {
                EvalData cached = cache.get(resultData.getRealFullName());
                if (cached != null) {
                    if (cached.getMaxSize() < resultData.getMaxSize()) {
                        cached.setMaxSize(resultData.getMaxSize());
                    }
                    cached.setSecondLine(evalData);
                } else {
                    cache.put(resultData.getRealFullName(), evalData);
                    dataList.add(evalData);
                }
            } else {
                // In other championships a repeated key replaces the map entry, while both entries
                // stay in dataList.
                cache.put(resultData.getRealFullName(), evalData);
                dataList.add(evalData);
            }
		}
		
		resultList = ResultDialog.loadData(false, getSettings());
        // Part 2 covers rounds 3 and 4, or rounds 5 to 8 in 8-round championships.
        if (!settings.isChampionship8()) {
            EvalData.sortEvalPart(resultList, 3, "A");
            EvalData.sortEvalPart(resultList, 3, "B");
            EvalData.sortEvalPart(resultList, 4, "A");
            EvalData.sortEvalPart(resultList, 4, "B");
        } else {
            EvalData.sortEvalPart(resultList, 5, "A");
            EvalData.sortEvalPart(resultList, 5, "B");
            EvalData.sortEvalPart(resultList, 6, "A");
            EvalData.sortEvalPart(resultList, 6, "B");
            EvalData.sortEvalPart(resultList, 7, "A");
            EvalData.sortEvalPart(resultList, 7, "B");
            EvalData.sortEvalPart(resultList, 8, "A");
            EvalData.sortEvalPart(resultList, 8, "B");
        }
		for (ResultData resultData2 : resultList) {
			EvalData evalData2 = cache.get(resultData2.getRealFullName());
			// A competitor found only in part 2 gets a new entry with zero part-1 count and points
			// and the row count divided by 4 as its part-1 position.
			if (evalData2 == null) {
				evalData2 = new EvalData(resultData2.getName(), resultData2.getGroup());
				evalData2.setCountPart1(0);
				evalData2.setPointsPart1("0");
				evalData2.setPositionPart1(resultList.size() / 4);
				evalData2.setPosition(0);
				evalData2.setAtp(0); 
				evalData2.setHuntPlace1(0);
				cache.put(resultData2.getRealFullName(), evalData2);
				dataList.add(evalData2);
			}
            // The main entry keeps the largest max size over all of the competitor's rows.
            if (evalData2.getMaxSize() < resultData2.getMaxSize()) {
                evalData2.setMaxSize(resultData2.getMaxSize());
            }
            // Once the main line holds a part-2 sector, the next part-2 result goes to the second
            // line. A competitor with fewer than two part-1 rows gets that line here, with the
            // part-1 values of a competitor found only in part 2.
            if (settings.isChampionship8() && evalData2.getSectorPart2() != null) {
                if (evalData2.getSecondLine() == null) {
                    EvalData secondLine = new EvalData(resultData2.getName(), resultData2.getGroup());
                    secondLine.setCountPart1(0);
                    secondLine.setPointsPart1("0");
                    secondLine.setPositionPart1(resultList.size() / 4);
                    secondLine.setHuntPlace1(0);
                    evalData2.setSecondLine(secondLine);
                }
                evalData2 = evalData2.getSecondLine();
            }
			// A later part-2 row for the same target overwrites all the part-2 fields set by an
			// earlier row.
			evalData2.setRoundPart2(resultData2.getRound());
			evalData2.setSectorPart2(resultData2.getSector());
			evalData2.setCountPart2(resultData2.getCount());
			evalData2.setPointsPart2(resultData2.getPoints());
			evalData2.setPositionPart2(resultData2.getPlace());
            evalData2.setHuntPlace2(resultData2.getHuntPlace());
            evalData2.setTimePart2(resultData2.getTime1());
            evalData2.setTimePart2Delta(
                FishingApp.getTimeDelta(resultData2.getRound(), resultData2.getTime1(), getSettings()));
		}
		
		// The final order depends on whether scoring is by catch count.
		EvalData.sortEval(dataList, getSettings().isScoringCount());
		
		return dataList;
	}

    public Settings getSettings() {
        return settings;
    }

    public List<EvalData> getDataList() {
        return dataList;
    }

    /**
     * Compares only neighbouring entries, so it finds equal positions only when dataList is
     * sorted; positions 1, 2, 2 give true, and 1, 3, 2 give false.
     */
    public boolean hasDuplicities() {
        Integer previousPosition = null;
        for (EvalData evalData : dataList) {
            Integer position = evalData.getPosition();
            if (previousPosition != null) {
                if (previousPosition.intValue() == position.intValue()) {
                    return true;
                }
            }
            previousPosition = position;
        }
        return false;
    }
	
}
