/*
 * Shows the per-round results of one half of a fishing competition in a modal SWT table, lets the
 * user edit, rebuild and save them, and reads and writes the semicolon-separated result file for
 * that half. The constructor loads rows with loadData into dataList, and open builds the table
 * from that list and then runs the dialog's event loop until the shell is disposed. dataList and
 * the table rows stay index-aligned, because edits update the matching item while rebuilds and
 * sorts refill the table in list order. Subclasses provide the title and the people whose
 * assignments become rows. Saving, from the save button or on close, is refused while
 * getCollisionList reports tied rows still missing their second value.
 */
package sk.fendaro.dlg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.AssignData;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.ResultData;
import sk.fendaro.groups.dlg.GrpResultDialog;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.singles.SngFishing;
import sk.fendaro.util.Utils;

/**
 * Dialóg na zobrazenie výsledkov po kolách
 */
public abstract class ResultDialog extends Dialog {

    protected static final Logger  LOGGER = LogManager.getLogger(ResultDialog.class);
    /**
     * Rows backing the table; entry i is shown in table item i, which the double-click handler
     * relies on when it maps the selection index back to a row.
     */
    private List<ResultData>       dataList;
    private Table                  table;
    private Button                 btnSave;
    /**
     * Set by an edit or a rebuild and cleared only by a successful save; while true, closing the
     * dialog asks whether to save.
     */
    private boolean                dataUpdated = false;
    /**
     * Chooses the first or second result file and, in the rebuild, which block of rounds is read
     * from the assignments.
     */
    protected boolean              isPart1;
    /**
     * Sort key of the last sort, -1 before any; a repeated click on the same key flips sortAsc
     * instead of changing the key.
     */
    private int                    lastSortIndex = -1;
    private boolean                sortAsc = true;
    /**
     * Reference to the dialog for use inside the anonymous listeners, where this names the
     * listener; its type decides whether the edit dialog runs in group mode.
     */
    private final Object           thisDialog = this;
    private final Settings         settings;

    public ResultDialog(Shell parent, boolean isPart1, Settings settings) {
        super(parent);
        this.isPart1 = isPart1;
        // loadData takes settings as a parameter, so it can run before the settings field is
        // assigned on the next line.
        this.dataList = loadData(isPart1, settings);
        this.settings = settings;
    }

    public void open() {
        Display display = getParent().getDisplay();
        // Application-modal, so the rest of the application is blocked until this shell is
        // disposed.
        Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

        shell.setText(getTitle());
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        shell.setLayout(gridLayout);

        table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData tgd = new GridData(SWT.FILL, SWT.FILL, true, true);
        tgd.heightHint = 500;
        table.setLayoutData(tgd);
        table.addMouseListener(new MouseListener() {

            @Override
            public void mouseUp(MouseEvent e) {
            }

            @Override
            public void mouseDown(MouseEvent e) {
            }

            @Override
            public void mouseDoubleClick(MouseEvent e) {
                int idx = table.getSelectionIndex();
                if (idx > -1) {
                    // Rows marked dummy are not editable; a null result from the edit dialog
                    // leaves the row and the dirty flag untouched.
                    if (!dataList.get(idx).isDummy()) {
                        ResultEditDialog dlg = new ResultEditDialog(shell, thisDialog instanceof GrpResultDialog, settings);
                        dlg.setData(dataList.get(idx));
                        ResultData data = dlg.open();
                        if (data != null) {
                            // Replaces the list entry and rewrites only this table item, so the
                            // list and the table stay aligned without a full refill.
                            dataList.set(idx, data);
                            TableItem item = table.getItem(idx);
                            item.setText(getTableRow(data));
                            dataUpdated = true;
                            btnSave.setEnabled(true);
                        }
                    }
                }
            }
        });

        SelectionListener columnListener = new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Each sortable column carries its sort key as widget data, which is passed
                // straight to sortList.
                if (e.widget instanceof TableColumn) {
                    TableColumn col = (TableColumn) e.widget;
                    sortList((Integer) col.getData());
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        };

        TableColumn col;
        col = new TableColumn(table, SWT.LEFT);
        col.setText("Meno");
        col.setToolTipText(col.getText());
        col.setWidth(140);
        // Key 0 sorts by name and key 1 by group.
        col.setData(0);
        col.addSelectionListener(columnListener);

        col = new TableColumn(table, SWT.LEFT);
        // The second column holds the team for group results and the organization otherwise.
        col.setText(this instanceof GrpResultDialog ? "Družstvo" : "Organizácia");
        col.setToolTipText(col.getText());
        col.setWidth(100);
        col.setData(1);
        col.addSelectionListener(columnListener);

        col = new TableColumn(table, SWT.CENTER);
        col.setText("Kolo");
        col.setToolTipText(col.getText());
        col.setWidth(60);
        // Round, sector and place all carry key 2, so clicking any of them sorts by the combined
        // round-sector-place key.
        col.setData(2);
        col.addSelectionListener(columnListener);

        col = new TableColumn(table, SWT.CENTER);
        col.setText("Sektor");
        col.setToolTipText(col.getText());
        col.setWidth(60);
        col.setData(2);
        col.addSelectionListener(columnListener);

        col = new TableColumn(table, SWT.CENTER);
        col.setText("Miesto");
        col.setToolTipText(col.getText());
        col.setWidth(60);
        col.setData(2);
        col.addSelectionListener(columnListener);

        // From the fish count on, columns get no sort key and no listener, so they cannot be
        // sorted; the two columns after it depend on the scoring mode and must keep the order used
        // by getTableRow.
        col = new TableColumn(table, SWT.CENTER);
        col.setText("Počet rýb");
        col.setToolTipText(col.getText());
        col.setWidth(80);
        if (settings.isScoringAll()) {
            col = new TableColumn(table, SWT.CENTER);
            col.setText("Suma dĺžok");
            col.setToolTipText(col.getText());
            col.setWidth(90);
            col = new TableColumn(table, SWT.CENTER);
            col.setText("Max. ryba");
            col.setToolTipText(col.getText());
            col.setWidth(80);
        } else if (settings.isScoringMaxFish()) {
            col = new TableColumn(table, SWT.CENTER);
            col.setText("Max. ryba");
            col.setToolTipText(col.getText());
            col.setWidth(80);
            col = new TableColumn(table, SWT.CENTER);
            col.setText("2. max. ryba");
            col.setToolTipText(col.getText());
            col.setWidth(100);
        } else {
            col = new TableColumn(table, SWT.CENTER);
            col.setText("Čas 1. ryby");
            col.setToolTipText(col.getText());
            col.setWidth(80);
            col = new TableColumn(table, SWT.CENTER);
            col.setText("Čas 2. ryby");
            col.setToolTipText(col.getText());
            col.setWidth(80);
        }
        col = new TableColumn(table, SWT.CENTER);
        col.setText("Body");
        col.setToolTipText(col.getText());
        col.setWidth(100);

        fillTableData();

        Composite groupB = new Composite(shell, SWT.NONE);
        groupB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        FillLayout fillLayout = new FillLayout();            
        fillLayout.type = SWT.HORIZONTAL;
        groupB.setLayout(fillLayout);
        // The empty label takes the left half of the equal-width FillLayout, which pushes the
        // three buttons into the right half.
        new Label(groupB, SWT.NONE).setText("");

        Composite group2 = new Composite(groupB, SWT.NONE);
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 3;
        group2.setLayout(gridLayout2);

        Button btnRead = new Button(group2, SWT.PUSH);
        btnRead.setText("Načítaj");
        btnRead.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnRead.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Rebuilds the whole list from the current assignments: only assignments with
                // function L get a row, and values already entered for the same person and round
                // are carried over, so rows of people no longer assigned disappear.
                List<ResultData> newDataList = new ArrayList<ResultData>();
                List<ResultData> assignList = loadNewData();

                // Example: the second part with championship8 set gives start 4 and end 8, so
                // assignments 4 to 7 are read; without it the second part reads 2 and 3, and the
                // first part reads 0 and 1, or 0 to 3.
                int roundStart = isPart1 ? 0 : getSettings().isChampionship8() ? 4 : 2;
                for (PersonData data : assignList) {
                    int roundEnd = roundStart + (getSettings().isChampionship8() ? 4 : 2);
                    for (int i = roundStart; i < roundEnd; i++) {
                        AssignData assignData = data.getAssign(i);
                        if ("L".equals(assignData.getFunction())) {
                            // najprv nájdem, či už pre osobu a kolo existuje položka
                            ResultData oldResultData = null;
                            for (ResultData resultData : dataList) {
                                // Matching uses the real full name and the stored round, which is
                                // the assignment round plus one; the first match wins.
                                if (data.getRealFullName().equals(resultData.getRealFullName()) && resultData.getRound() == assignData.getRound() + 1) {
                                    oldResultData = resultData;
                                    break;
                                }
                            }
                            ResultData resultData = new ResultData(data.getRealName(), data.getRealGroup());
                            resultData.setRound(assignData.getRound() + 1);
                            resultData.setSector(assignData.getSector());
                            resultData.setPlace(assignData.getPlace());
                            resultData.setCount(oldResultData == null ? 0 : oldResultData.getCount());
                            resultData.setMaxSize(oldResultData == null ? 0 : oldResultData.getMaxSize());
                            resultData.setPoints(oldResultData == null ? "0" : oldResultData.getPoints());
                            resultData.setSizeSum(oldResultData == null ? 0 : oldResultData.getSizeSum());
                            resultData.setMaxSize2(oldResultData == null ? "0" : oldResultData.getMaxSize2().toString());
                            resultData.setTime1(oldResultData == null ? "" : oldResultData.getTime1());
                            resultData.setTime2(oldResultData == null ? "" : oldResultData.getTime2());
                            // v každom prípade pridám
                            newDataList.add(resultData);
                        }
                    }
                }
                dataList = newDataList;
                // Resetting the last key to 0 makes the sort by key 2 keep the current direction
                // instead of toggling it when the list was already sorted by that key.
                lastSortIndex = 0;
                sortList(2);
                dataUpdated = true;
                btnSave.setEnabled(true);
            }
        });
        
        btnSave = new Button(group2, SWT.PUSH);
        btnSave.setText("Ulož");
        btnSave.setEnabled(false);
        btnSave.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnSave.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Nothing is written until every tie has its second value; otherwise the rows
                // concerned are listed.
                List<ResultData> collisions = getCollisionList();
                if (collisions.isEmpty()) {
                    saveData();
                } else {
                    FishMessageBox.CollisionMessageBox(getParent(), getSettings(), collisions);
                }
            }
        });                

        Button btnExit = new Button(group2, SWT.PUSH);
        btnExit.setText("Zavrieť");
        Listener listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                boolean close = true;
                if (dataUpdated) {
                    List<ResultData> collisions = getCollisionList();
                    // YES closes only if saving succeeded; while a tied result still lacks its
                    // second value it lists those rows instead and keeps the dialog open. NO
                    // closes without saving, and CANCEL keeps the dialog open.
                    int result = FishMessageBox.SaveMessageBox(getParent());
                    if (SWT.YES == result) {
                        if (collisions.isEmpty()) {
                            close = saveData();
                        } else {
                            FishMessageBox.CollisionMessageBox(getParent(), getSettings(), collisions);
                            close = false;
                        }
                    }
                    close = (SWT.CANCEL !=result) && close;
                }
                if (close) {
                    shell.close();
                }
            }
        };
        btnExit.addListener(SWT.Selection, listener);
        btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The shell is packed after opening so it takes its preferred size from the table height
        // hint and column widths, then it is centered; the loop below makes open return only once
        // the shell is disposed.
        shell.open();
        shell.pack();
        Utils.setCenteredLocation(shell, display);
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    public static List<ResultData> loadData(boolean isPart1, Settings settings) {
        List<ResultData> dataList = new ArrayList<ResultData>();
        // previerka či výsledok existuje alebo vráti prázdny zoznam
        String filename = isPart1 ? FishingApp.FILENAME_RESUL1 : FishingApp.FILENAME_RESUL2;
        File file = new File(filename);
        if (file.exists()) {
            // An IOException is logged and the rows read so far are returned.
            try (BufferedReader reader = FishingApp.getBufferedReader(filename)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    ResultData data = new ResultData();
                    // Each line is expected to hold nine fields; with fewer, an index access
                    // throws ArrayIndexOutOfBoundsException, which the IOException handler does
                    // not catch, and split drops trailing empty fields.
                    String[] fields = line.split(";");
                    // Singles files list name before group, other app types group before name;
                    // saveData writes the same order.
                    if (FishingApp.isAppType(FishingApp.APP_TYPE.SINGLES)) {
                        data.setName(fields[0]);
                        data.setGroup(fields[1]);
                    } else {
                        data.setName(fields[1]);
                        data.setGroup(fields[0]);
                    }
                    data.setRound(fields[2]);
                    data.setSector(fields[3]);
                    data.setPlace(fields[4]);
                    data.setCount(fields[5]);
                    // Fields 6 and 7 depend on the scoring mode: size sum and max fish, max and
                    // second max fish, or first and second fish time; a file written under another
                    // mode is read into the wrong fields.
                    if (settings.isScoringAll()) {
                        data.setSizeSum(fields[6]);
                        data.setMaxSize(fields[7]);
                    } else if (settings.isScoringMaxFish()) {
                        data.setMaxSize(fields[6]);
                        data.setMaxSize2(fields[7]);
                    } else {
                        data.setTime1(fields[6]);
                        data.setTime2(fields[7]);
                    }
                    data.setPoints(fields[8]);
                    // The hunt place starts equal to the assigned place.
                    data.setHuntPlace(data.getPlace());
                    dataList.add(data);
                }
            } catch (IOException e) {
                LOGGER.error("exception", e);
            }
        }
        return dataList;
    }

    private void fillTableData() {
        Iterator<ResultData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ResultData data = iterator.next();
            // One item per entry in list order, which keeps item i bound to dataList entry i.
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(getTableRow(data));
        }
    }

    /**
     * Builds nine texts in header order; the two mode-dependent values follow the same branches as
     * the columns, and points D is shown as the disqualified label.
     */
    private String[] getTableRow(ResultData data) {
        String[] row;
        if (settings.isScoringAll()) {
            row = new String[] { data.getName(), data.getGroup(), data.getRound().toString(), data.getSector(),
                    data.getPlace().toString(), data.getCount().toString(),
                    data.getSizeSum().toString(), data.getMaxSize().toString(),
                    data.getPoints().equals("D") ? "Diskvalifikovaný" : data.getPoints() };
        } else if (settings.isScoringMaxFish()) {
            row = new String[] { data.getName(), data.getGroup(), data.getRound().toString(), data.getSector(),
                    data.getPlace().toString(), data.getCount().toString(),
                    data.getMaxSize().toString(), data.getMaxSize2().toString(),
                    data.getPoints().equals("D") ? "Diskvalifikovaný" : data.getPoints() };
        } else {
            row = new String[] { data.getName(), data.getGroup(), data.getRound().toString(), data.getSector(),
                    data.getPlace().toString(), data.getCount().toString(),
                    data.getTime1(), data.getTime2(),
                    data.getPoints().equals("D") ? "Diskvalifikovaný" : data.getPoints() };
        }    
        return row;
    }

    private boolean saveData() {
        boolean saveOk = true;
        // Overwrites the file of the current part with one line per row, in the layout loadData
        // reads.
        try (BufferedWriter writer = SngFishing.getBufferedWriter(isPart1 ? FishingApp.FILENAME_RESUL1 : FishingApp.FILENAME_RESUL2)) {
            for (ResultData rd : dataList) {
                StringBuilder sb;
                if (FishingApp.isAppType(FishingApp.APP_TYPE.SINGLES)) {
                    // Singles write the real name and group, other app types the displayed group
                    // and name.
                    sb = new StringBuilder(rd.getRealName()).append(";").append(rd.getRealGroup()).append(";");
                } else {
                    sb = new StringBuilder(rd.getGroup()).append(";").append(rd.getName()).append(";");
                }
                sb.append(rd.getRound()).append(";").append(rd.getSector()).append(";").append(rd.getPlace()).
                   append(";").append(rd.getCount()).append(";");
                if (settings.isScoringAll()) {
                    sb.append(rd.getSizeSum()).append(";");
                    sb.append(rd.getMaxSize()).append(";");
                } else if (settings.isScoringMaxFish()) {
                    sb.append(rd.getMaxSize()).append(";");
                    sb.append(rd.getMaxSize2()).append(";");
                } else {
                    sb.append(rd.getTime1()).append(";");
                    sb.append(rd.getTime2()).append(";");
                }
                sb.append(rd.getPoints());
                writer.write(sb.toString());
                writer.newLine();
            }
            writer.close();
            // The dirty flag is cleared only after every line was written; on IOException it stays
            // set and false is returned, which keeps the dialog open when closing.
            dataUpdated = false;
            btnSave.setEnabled(false);
        } catch (IOException e) {
            LOGGER.error("exception", e);
            saveOk = false;
        }
        return saveOk;
    }

    /**
     * Vykoná triedenie podľa stĺpca na indexe colIdx
     * @param colIdx index stĺpca
     */
    private void sortList(int colIdx) {
        // Only keys 0, 1 and 2 sort; a repeated key reverses the direction, while a new key keeps
        // the direction of the previous sort.
        if (colIdx < 5) {
            if (lastSortIndex != colIdx) {
                lastSortIndex = colIdx;
            } else {
                sortAsc = !sortAsc;
            }
            dataList.sort(new Comparator<ResultData>() {

                @Override
                public int compare(ResultData o1, ResultData o2) {
                    String key1;
                    String key2;
                    if (colIdx == 0) {
                        key1 = o1.getName();
                        key2 = o2.getName();
                    } else if (colIdx == 1) {
                        key1 = o1.getGroup();
                        key2 = o2.getGroup();
                    } else {
                        // Example: round 1, sector A and place 7 give 1A007; the place is
                        // zero-padded to three digits so place 7 sorts before place 12.
                        key1 = String.format("%1$s%2$s%3$03d", o1.getRound(), o1.getSector(), o1.getPlace());
                        key2 = String.format("%1$s%2$s%3$03d", o2.getRound(), o2.getSector(), o2.getPlace());
                    }
                    return sortAsc ? key1.compareTo(key2) : key2.compareTo(key1);
                }
            });
            // The table is rebuilt from the sorted list so its items stay aligned with the list.
            table.removeAll();
            fillTableData();
        }
    }

    /**
     * Text shown in the dialog's title bar.
     */
    protected abstract String getTitle();

    /**
     * Returns the people the read button turns into rows; each is asked for an assignment at every
     * index of the part's round range.
     */
    protected abstract List<ResultData> loadNewData();

    /**
     * Pri rovnakom výsledku je pri bodovaní podľa max. ryby povinná 2. najväčšia ryba, inak čas 2. ryby
     * @return zoznam s kolíziami
     */
    private List<ResultData> getCollisionList() {
        List<ResultData> collisions = new ArrayList<ResultData>();
        Map<String, List<ResultData>> keyMap = new HashMap<String, List<ResultData>>();
        // Ties are checked only for max-fish and count scoring; under any other scoring the
        // returned list is empty.
        if (getSettings().isScoringMaxFish() || getSettings().isScoringCount()) {
            for (ResultData rd : dataList) {
                int count = rd.getCount();
                // Example: round 2, sector B, count 3 and max fish 45 give key 2B3:45; under count
                // scoring the first fish time takes the place of the size. Rows with a count of 0
                // or 1 never enter the map.
                String key = rd.getRound() + rd.getSector() + count + ":" + (getSettings().isScoringMaxFish() ? rd.getMaxSize().toString() : rd.getTime1());
                if (count > 1) {
                    List<ResultData> list = keyMap.get(key);
                    if (list != null) {
                        list.add(rd);
                        continue;
                    } else {
                        list = new ArrayList<ResultData>();
                        list.add(rd);
                        keyMap.put(key, list);
                    }
                }
            }
            // test či je viac kolízií v skupine
            for (String key : keyMap.keySet()) {
                List<ResultData> list = keyMap.get(key);
                // A key shared by two or more rows marks a tie; among those rows only the ones
                // still missing their second value are flagged and returned.
                if (list.size() > 1) {
                    for (ResultData rd : list) {
                        // && binds before ||, so max-fish scoring tests the second max fish for 0
                        // and count scoring tests the second fish time for text.
                        if (getSettings().isScoringMaxFish() && rd.getMaxSize2() == 0 || getSettings().isScoringCount() && !FishingApp.hasText(rd.getTime2())) {
                            rd.setSecondDataRequired(true);
                            collisions.add(rd);
                        }
                    }
                }
            }
        }
        return collisions;
    }

    public Settings getSettings() {
        return settings;
    }
}
