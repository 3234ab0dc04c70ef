/*
 * Shows and edits the team draw for one competition day, whose two rounds live in dataList at
 * indices 0-1 (day 1) or 2-3 (day 2), as chosen by getRoundIdx. The constructor reads the day's
 * fixed-width Cp1250 file through loadData, the toggle buttons choose which round the table shows,
 * and fillTableData redraws it from that round's list. "Načítaj" rebuilds the round's team order
 * and person roles with loadNewData, "Nove losovanie" also draws places in newAssign, and a
 * double-click replaces one row. dataUpdated tracks unsaved changes for the save button and the
 * close prompt, and saveData writes both rounds back.
 */
package sk.fendaro.groups.dlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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

import sk.fendaro.Constants;
import sk.fendaro.Settings;
import sk.fendaro.data.GroupData;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.TicketPrintData;
import sk.fendaro.dlg.TicketPrintDialog;
import sk.fendaro.groups.GrpFishing;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.groups.pdf.GrpPdfAssignPrint;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.pdf.PdfTicket;
import sk.fendaro.util.Utils;

public class GrpAssignDialog extends Dialog {
  protected static final Logger LOGGER = LogManager.getLogger(GrpAssignDialog.class);
  /**
   * Always four lists indexed by round (0 and 1 for day 1, 2 and 3 for day 2); the dialog edits
   * only its day's pair, but loadNewData and newAssign also read earlier rounds.
   */
  private List<List<GroupData>> dataList = new ArrayList<>();
  /**
   * isDay1 and isPart1 together select the shown round through getRoundIdx; for example day 2 with
   * the second toggle gives 2 + 1 = 3, shown as "Kolo č. 4".
   */
  boolean                  isDay1;
  boolean                  isPart1           = true;
  private Label            lblRound;
  private Table            table;
  private Button           btnSave;
  private Button           btnRound1;
  private Button           btnRound2;
  /**
   * Set by reloading, by a new draw and by a successful row edit; only a successful saveData
   * clears it, and while set, closing asks whether to save.
   */
  private boolean          dataUpdated       = false;
  /**
   * Column index of the previous sort; sortAsc flips only when the same column is chosen again.
   */
  private int              lastSortIndex     = -1;
  private boolean          sortAsc           = true;
  /**
   * One flag per round index, so the collision message from fixOrganizations appears at most once
   * per round while this dialog object exists.
   */
  private boolean          organizationCollisionMessageDisplayedRound0 = false;
  private boolean          organizationCollisionMessageDisplayedRound1 = false;
  private boolean          organizationCollisionMessageDisplayedRound2 = false;
  private boolean          organizationCollisionMessageDisplayedRound3 = false;
  /**
   * Passed on to the result evaluation in loadNewData and to the ticket PDF builder.
   */
  private final Settings   settings;

  public GrpAssignDialog(Shell parent, boolean isDay1, Settings settings) {
    super(parent);
    sortAsc = true;
    this.isDay1 = isDay1;
    // dataList starts empty, so loadData adds the four round lists and then fills only this day's
    // pair from its file.
    dataList = loadData(dataList, isDay1);
    this.settings = settings;
  }

  /**
   * Open the dialog.
   */
  public void open() {
    final Display display = getParent().getDisplay();
    final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Rozlosovanie - Deň č. " + (isDay1 ? "1" : "2"));
    GridLayout gridLayout = new GridLayout();
    // 24 grid columns: the two round toggles take 12 each, the header rows take 4 + 10 + 10 and 4
    // + 5 × 4, the table takes 24, and the six bottom buttons take 4 each.
    gridLayout.numColumns = 24;
    shell.setLayout(gridLayout);

    GridData gdRound = new GridData(GridData.FILL_HORIZONTAL);
    gdRound.horizontalSpan = 12;
    btnRound1 = new Button(shell, SWT.TOGGLE | SWT.FLAT);
    btnRound1.setText("Kolo č. " + (isDay1 ? "1" : "3"));
    btnRound1.setSelection(true);
    btnRound1.setLayoutData(gdRound);
    btnRound1.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // Keeps the toggles mutually exclusive; clicking the already selected toggle deselects it,
        // which selects the other one and switches the round.
        btnRound2.setSelection(!btnRound1.getSelection());
        isPart1 = btnRound1.getSelection();
        lblRound.setText("Kolo č. " + (getRoundIdx(isDay1, isPart1)+1));
        // Items are cleared first because fillTableData only appends rows.
        table.removeAll();
        fillTableData();
      }
    });
    btnRound2 = new Button(shell, SWT.TOGGLE | SWT.FLAT);
    btnRound2.setText("Kolo č. " + (isDay1 ? "2" : "4"));
    btnRound2.setLayoutData(gdRound);
    btnRound2.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        btnRound1.setSelection(!btnRound2.getSelection());
        isPart1 = btnRound1.getSelection();
        lblRound.setText("Kolo č. " + (getRoundIdx(isDay1, isPart1)+1));
        table.removeAll();
        fillTableData();
      }
    });

    // kolo + 10 * sektor
    GridData gdLabel1 = new GridData(GridData.FILL_HORIZONTAL);
    gdLabel1.horizontalSpan = 4;
    lblRound = new Label(shell, SWT.CENTER);
    lblRound.setText("Kolo č. " + (getRoundIdx(isDay1, isPart1)+1));
    lblRound.setLayoutData(gdLabel1);

    GridData gdLabel2 = new GridData(GridData.FILL_HORIZONTAL);
    gdLabel2.horizontalSpan = 10;
    Label label = new Label(shell, SWT.CENTER | SWT.BORDER);
    label.setText("Sektor A");
    label.setLayoutData(gdLabel2);

    label = new Label(shell, SWT.CENTER | SWT.BORDER);
    label.setText("Sektor B");
    label.setLayoutData(gdLabel2);

    label = new Label(shell, SWT.NONE);
    label.setLayoutData(gdLabel1);
    label.setText("");

    GridData dgLabel6 = new GridData(GridData.FILL_HORIZONTAL);
    dgLabel6.horizontalSpan = 5;
    label = new Label(shell, SWT.CENTER | SWT.BORDER);
    label.setLayoutData(dgLabel6);
    label.setText("Lovec");
    label.setLayoutData(dgLabel6);

    label = new Label(shell, SWT.CENTER | SWT.BORDER);
    label.setText("Rozhodca");
    label.setLayoutData(dgLabel6);

    label = new Label(shell, SWT.CENTER | SWT.BORDER);
    label.setText("Lovec");
    label.setLayoutData(dgLabel6);
    label = new Label(shell, SWT.CENTER | SWT.BORDER);
    label.setText("Rozhodca");
    label.setLayoutData(dgLabel6);

    // Row i of the table is always element i of the current round's list, as fillTableData adds
    // items in list order; editing relies on this.
    table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
    GridData gdTable = new GridData(GridData.FILL_HORIZONTAL);
    gdTable.horizontalSpan = 24;
    gdTable.heightHint = 320;
    table.setLayoutData(gdTable);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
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
          int roundIdx = getRoundIdx(isDay1, isPart1);
          GrpAssignEditDialog dlg = new GrpAssignEditDialog(shell);
          // The edit dialog gets the whole round list, the chosen row and the round index, and it
          // returns a replacement row or null when nothing is to be changed.
          dlg.setData(dataList.get(roundIdx), dataList.get(roundIdx).get(idx), roundIdx);
          GroupData data = dlg.open(dataList.get(roundIdx).size());
          if (data != null) {
            // The list element and its table item are replaced at the same index, so the
            // row-to-list mapping stays intact without a full redraw.
            dataList.get(roundIdx).set(idx, data);
            TableItem item = table.getItem(idx);
            item.setText(getTableRow(data));
            dataUpdated = true;
            btnSave.setEnabled(dataUpdated);
          }
        }
      }
    });

    // Each column stores its index 0..8 as data, which sortList maps to the group name, a person's
    // name or a person's place.
    SelectionListener columnListener = new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        if (e.widget instanceof TableColumn) {
          TableColumn col = (TableColumn)e.widget;
          sortList((Integer)col.getData());
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {

      }
    };
    TableColumn col = new TableColumn(table, SWT.LEFT);
    col.setText("Družstvo");
    col.setWidth(160);
    col.setData(0);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.LEFT);
    col.setText("Meno");
    col.setWidth(120);
    col.setData(1);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.CENTER);
    col.setText("Miesto");
    col.setWidth(60);
    col.setData(2);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.LEFT);
    col.setText("Meno");
    col.setWidth(120);
    col.setData(3);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.CENTER);
    col.setText("Miesto");
    col.setWidth(50);
    col.setData(4);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.LEFT);
    col.setText("Meno");
    col.setWidth(120);
    col.setData(5);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.CENTER);
    col.setText("Miesto");
    col.setWidth(50);
    col.setData(6);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.LEFT);
    col.setText("Meno");
    col.setWidth(120);
    col.setData(7);
    col.addSelectionListener(columnListener);

    col = new TableColumn(table, SWT.CENTER);
    col.setText("Miesto");
    col.setWidth(50);
    col.setData(8);
    col.addSelectionListener(columnListener);

    fillTableData();

    GridData bottomGd = new GridData(GridData.FILL_HORIZONTAL);
    bottomGd.horizontalSpan = 4;
    Button btnRead = new Button(shell, SWT.PUSH);
    btnRead.setLayoutData(bottomGd);
    btnRead.setText("Načítaj");
    btnRead.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // loadNewData fills only the current round and returns the same list object, so the other
        // round of the day keeps its rows.
        dataList = loadNewData();
        table.removeAll();
        fillTableData();
        dataUpdated = true;
        btnSave.setEnabled(dataUpdated);
      }
    });
    Button btnNew = new Button(shell, SWT.PUSH);
    btnNew.setText("Nove losovanie");
    btnNew.setLayoutData(bottomGd);
    btnNew.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // newAssign rebuilds the round through loadNewData first and then draws the places.
        newAssign();
        table.removeAll();
        fillTableData();
        dataUpdated = true;
        btnSave.setEnabled(dataUpdated);
      }
    });
    btnSave = new Button(shell, SWT.PUSH);
    btnSave.setLayoutData(bottomGd);
    btnSave.setText("Ulož");
    btnSave.setEnabled(false);
    btnSave.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        saveData();
      }
    });
    Button btnPrint = new Button(shell, SWT.PUSH);
    btnPrint.setText("Tlač");
    btnPrint.setLayoutData(bottomGd);
    btnPrint.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // Printing proceeds when either round of the day has rows; the PDF builder receives all
        // four round lists and the day flag.
        if (!dataList.get(getRoundIdx(isDay1, true)).isEmpty() || !dataList.get(getRoundIdx(isDay1, false)).isEmpty()) {
          // open print dialog
          GrpAssignPrintDialog dlg = new GrpAssignPrintDialog (shell);
          Constants.PRINT_TYPE result = dlg.open();
          if (!result.equals(Constants.PRINT_TYPE.CANCEL)) {
            // print to pdf
            GrpPdfAssignPrint pdf = new GrpPdfAssignPrint();
            pdf.createPdf(dataList, isDay1, result, dlg.getLayoutSize());
          }
        } else {
          FishMessageBox.PrintNoDataMessageBox(getParent());
        }
      }
    });
    Button btnTicket = new Button(shell, SWT.PUSH);
    btnTicket.setText("Bodovacie lístky");
    btnTicket.setLayoutData(bottomGd);
    btnTicket.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (!dataList.get(getRoundIdx(isDay1, true)).isEmpty() || !dataList.get(getRoundIdx(isDay1, false)).isEmpty()) {
          // open print dialog
          TicketPrintDialog dlg = new TicketPrintDialog (shell, isDay1 ? 1 : 2);
          TicketPrintData result = dlg.open();
          if (result != null) {
            // print to pdf
            PdfTicket pdf = new PdfTicket(settings);
            // The ticket PDF gets a flat person list: four persons per group in slot order, first
            // round's groups then second round's.
            List list = rebuildDataList(dataList.get(getRoundIdx(isDay1, true)));
            list.addAll(rebuildDataList(dataList.get(getRoundIdx(isDay1, false))));
            pdf.createPdf(list, result);
          }
        } else {
          FishMessageBox.CustomMessageBox(getParent(), "Nie sú žiadne dáta na tlač lístkov !");
        }
      }
    });
    Button btnExit = new Button(shell, SWT.PUSH);
    btnExit.setText("Zavrieť");
    btnExit.setLayoutData(bottomGd);
    Listener listener = new Listener() {
      @Override
      public void handleEvent (Event event) {
        // YES saves and closes only if the save succeeded, NO closes without saving, and CANCEL
        // keeps the dialog open whatever the save result.
        boolean close = true;
        if (dataUpdated) {
            int result = FishMessageBox.SaveMessageBox(getParent());
            if (SWT.YES == result) {
              close = saveData();
            }
            close = (SWT.CANCEL == result) ? false : close;
        }
        if (close) shell.close();
      }
    };
    btnExit.addListener(SWT.Selection, listener);

    // The event loop below blocks, so open() returns only after the shell has been closed.
    shell.open();
    shell.pack();

    Utils.setCenteredLocation(shell, display);
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
  }

  /**
   * Build the group list of the current round and assign persons to sectors and functions.
   */
  public List loadNewData() {
    // Only the current round is rebuilt; its list is emptied first and refilled at the end.
    int roundIdx = getRoundIdx(isDay1, isPart1);
    dataList.get(roundIdx).clear();
    Random random = new Random(System.currentTimeMillis());
    List<GroupData> groupList = null;
    // get all persons
    if (roundIdx == 0) {
      // Round 0 starts from the registered groups, each carrying its own person list, reordered so
      // that neighbours come from different organizations.
      groupList = GrpPersonDialog.loadData();
      groupList = fixOrganizations(roundIdx, groupList);
    } else {
      // get result order from previous round
      if (roundIdx >= 2) {
        // A day-2 dialog loads only rounds 2 and 3, so rounds 0 and 1 are read from the day-1 file
        // here; round 2 needs round 1 as its previous round, and newAssign checks all earlier
        // rounds.
        loadData(dataList, true);
      }
      // loadEval returns the previous round's results in result order; matching them by group name
      // to that round's rows makes the new order follow the results, and groups missing from the
      // previous round are dropped.
      List<GroupData> groupResultList = GrpResultDialog.loadEval(roundIdx-1, settings);
      groupResultList = fixOrganizations(roundIdx, groupResultList);
      // get result order from previous round
      groupList = new ArrayList<GroupData>();
      for (Object o : groupResultList) {
        GrpResultData grpResultData = (GrpResultData)o;
        // get team from previous round
        for (GroupData groupData : dataList.get(roundIdx-1)) {
          if (groupData.getGroup().equals(grpResultData.getGroup())) {
            // group found
            groupList.add(groupData);
            break;
          }
        }
      }
    }
    int personIdx;

    for (GroupData groupData : groupList) {
      // Each new row is a fresh GroupData built from the source row, into which the four slots are
      // then placed.
      GroupData data = new GroupData(groupData);
      // collect 4 randomly selected persons from organization
      if (roundIdx == 0) {
        // The person list is copied so that removing drawn persons leaves the group's own list
        // unchanged; it must hold at least four persons, because an empty list makes the modulo
        // divide by zero.
        List<PersonData> personList = new ArrayList<PersonData>(groupData.getPersonList());
        for (int i = 0; i < 4; i++) {
          // Draws without replacement: with 6 persons and a draw of 17, 17 % 6 = 5 picks the sixth
          // person, and the next draw is taken from the remaining 5.
          personIdx = random.nextInt();
          personIdx = Math.abs(personIdx);
          personIdx = personIdx % (personList.size());
          data.setPerson(i, personList.remove(personIdx));
        }
      } else if (roundIdx == 1) {
        // 4 persons already randomly selected in round 1
        data.setPerson(0, groupData.getPerson(1));
        data.setPerson(1, groupData.getPerson(0));
        data.setPerson(2, groupData.getPerson(3));
        data.setPerson(3, groupData.getPerson(2));
      } else if (roundIdx == 2) {
        // swap sectors of team members
        data.setPerson(0, groupData.getPerson(2));
        data.setPerson(1, groupData.getPerson(3));
        data.setPerson(2, groupData.getPerson(0));
        data.setPerson(3, groupData.getPerson(1));
      } else if (roundIdx == 3) {
        // swap hunter and referee within each sector
        data.setPerson(0, groupData.getPerson(1));
        data.setPerson(1, groupData.getPerson(0));
        data.setPerson(2, groupData.getPerson(3));
        data.setPerson(3, groupData.getPerson(2));
      }
      // Sector and function depend only on the slot and are written into the assignment for this
      // round index.
      data.getPerson1().getAssign(roundIdx).setSector("A");
      data.getPerson1().getAssign(roundIdx).setFunction("L");
      data.getPerson2().getAssign(roundIdx).setSector("A");
      data.getPerson2().getAssign(roundIdx).setFunction("R");
      data.getPerson3().getAssign(roundIdx).setSector("B");
      data.getPerson3().getAssign(roundIdx).setFunction("L");
      data.getPerson4().getAssign(roundIdx).setSector("B");
      data.getPerson4().getAssign(roundIdx).setFunction("R");
      dataList.get(roundIdx).add(data);
    }
    return dataList;
  }

  /**
   * Translocate data rows in a way that neighbouring rows do not contain
   * teams with the same home organization.
   */
  private List<GroupData> fixOrganizations(int roundIdx, List<GroupData> groupList) {
    // The check treats the list as a circle, so the last and first groups count as neighbours.
    List<String> collisions = findOrganizationCollisions(groupList);
    // display info-message if collisions have been found
    if (!collisions.isEmpty()) {
      StringBuilder msg = new StringBuilder();
      msg.append("Zoznam družstiev obsahuje družstvá z rovnakej organizácie na susedných pozíciach:\n");
      for (String collision : collisions) {
        msg.append("\n").append(collision);
      }
      msg.append("\nProgram preto usporiada poradie družstiev tak, aby bolo možné spustiť automatické losovanie.");
      // display only if round has not been dislayed yet
      if (roundIdx == 0 && !organizationCollisionMessageDisplayedRound0) {
        FishMessageBox.CustomMessageBox(getParent(), msg.toString());
        organizationCollisionMessageDisplayedRound0 = true;
      }
      if (roundIdx == 1 && !organizationCollisionMessageDisplayedRound1) {
        FishMessageBox.CustomMessageBox(getParent(), msg.toString());
        organizationCollisionMessageDisplayedRound1 = true;
      }
      if (roundIdx == 2 && !organizationCollisionMessageDisplayedRound2) {
        FishMessageBox.CustomMessageBox(getParent(), msg.toString());
        organizationCollisionMessageDisplayedRound2 = true;
      }
      if (roundIdx == 3 && !organizationCollisionMessageDisplayedRound3) {
        FishMessageBox.CustomMessageBox(getParent(), msg.toString());
        organizationCollisionMessageDisplayedRound3 = true;
      }
      // add first group to the end to avoid collisions between first and last items
      groupList.add(groupList.get(0));
      // fix organizations starting from the last item
      Collections.reverse(groupList);
      // fixOrganizationCollisions empties the list it receives and returns a new one, so its
      // result must be reassigned.
      groupList = fixOrganizationCollisions(groupList);
      // remove the appended duplicate
      groupList.remove(0);
      // fix organization collisions starting from the first item
      Collections.reverse(groupList);
      // The second pass runs in the original direction, and the result may still have collisions,
      // for example when one organization has two of three groups, since every circular order then
      // puts them next to each other.
      groupList = fixOrganizationCollisions(groupList);
      // final check for remaining collisions and display info-message
      collisions = findOrganizationCollisions(groupList);
      if (!collisions.isEmpty()) {
        FishMessageBox.CustomMessageBox(getParent(), "Nepodarilo sa odstrániť vsetky kolízie.");
      }
    }
    return groupList;
  }

  /**
   * Fix items in our groupsList so that there are no neighbours with the same organization.
   * An item is kept in a temporary list if it is of the same organization as the last
   * item of the new list. Otherwise it is added to our new list and also the item from the
   * temporary list if it is of different organization. At the end we add all remaining items
   * from the temporary list.
   */
  private List<GroupData> fixOrganizationCollisions(List<GroupData> groupList) {
    // Example with organizations A, A, B, C: the second A waits in tmpList, B is appended and then
    // the waiting A follows it, giving A, B, A, C.
    List<GroupData> newList = new LinkedList<GroupData>();
    List<GroupData> tmpList = new LinkedList<GroupData>();
    while (!groupList.isEmpty()) {
      // The input list is consumed item by item, so it is empty when the method returns.
      GroupData current = groupList.remove(0);
      if (newList.isEmpty()) {
        newList.add(current);
        continue;
      }
      GroupData last = newList.get(newList.size()-1);
      if (!isSameOrganization(last, current)) {
        // different organizations
        newList.add(current);
        if (!tmpList.isEmpty()) {
          // join with item from temporary list if organizations differ
          GroupData fromTmpList = tmpList.get(0);
          // At most one waiting item is placed per appended item, and only if it differs from that
          // item, which is now the last one of newList.
          if (!isSameOrganization(fromTmpList, current)) {
            newList.add(tmpList.remove(0));
          }
        }
      } else {
        // collision: add to temporary list
        tmpList.add(current);
      }
    }
    // at the end add remaining items that were forced to stay in temporary list
    if (!tmpList.isEmpty()) {
      // Items still waiting can collide with each other or with the end of newList; the caller
      // checks again afterwards.
      newList.addAll(tmpList);
    }
    return newList;
  }

  /**
   * Iterate over groups in the list and collect all neighbours that belong
   * to same organization. Also check last and first item.
   */
  private List<String> findOrganizationCollisions(List<GroupData> groupList) {
    List<String> collisions = new LinkedList<String>();
    GroupData previous = null;
    // Positions in the messages are 1-based. An empty list has no collisions; the wrap-around
    // check below reads the first and last items.
    if (groupList.isEmpty()) {
      return collisions;
    }
    // i is the 1-based position of current, so a collision is reported for positions i-1 and i.
    int i = 1;
    for (GroupData current : groupList)	{
      if (previous != null && isSameOrganization(previous, current)) {
        collisions.add(getLine((i-1), previous, i, current));
      }
      i++;
      previous = current;
    }
    // finally check first and last item
    previous = groupList.get(groupList.size()-1);
    GroupData first = groupList.get(0);
    if (isSameOrganization(previous, first)) {
      // The wrap-around pair is reported as the last position followed by position 1.
      collisions.add(getLine(groupList.size(), previous, 1, first));
    }
    return collisions;
  }

  /**
   * Both groups must have an organization; a group without one throws, which also ends
   * fixOrganizations and newAssign with that exception.
   */
  private boolean isSameOrganization(GroupData previous, GroupData current) {
    if (previous == null || previous.getOrganisation()==null
        || current == null || current.getOrganisation()==null) {
      throw new IllegalArgumentException("previous or current group or their organizations are null");
    }
    return previous.getOrganisation().equals(current.getOrganisation());
  }

  /**
   * Builds the two message lines for one colliding pair, using the 1-based positions it is given.
   */
  private String getLine(int index1, GroupData gd1, int index2, GroupData gd2) {
    return "pozícia č."+(index1)+": "+gd1.getGroup()+" ("+gd1.getOrganisation()+")\n" +
        "pozícia č."+(index2)+": "+gd2.getGroup()+" ("+gd2.getOrganisation()+")\n";
  }

  /**
   * Load assign data from the assign file of the given day.
   */
  public static List loadData(List dataList, boolean isDay1) {
    // With null a new list is created, so callers such as loadPersonData get a list independent of
    // any open dialog.
    if (dataList == null) {
      dataList = new ArrayList(4);
    }
    if (dataList.isEmpty()) {
      dataList.add(new ArrayList());
      dataList.add(new ArrayList());
      dataList.add(new ArrayList());
      dataList.add(new ArrayList());
    } else {
      // clear partial list information
      ((List)dataList.get(isDay1 ? 0 : 2)).clear();
      ((List)dataList.get(isDay1 ? 1 : 3)).clear();
    }

    String filename = isDay1 ? GrpFishing.FILENAME_ASSIGN1
        : GrpFishing.FILENAME_ASSIGN2;
    File file = new File(filename);
    if (file.exists())
    {
      // Each record has 194 chars: group 0-29, organisation 30-59, then for each person a 30-char
      // name and a 3-char place at 60/90, 93/123, 126/156 and 159/189, and 2 line-break chars.
      char buff[] = new char[194];
      try (InputStreamReader fr = new InputStreamReader(new FileInputStream(filename), "Cp1250")) {
        // read rounds data from file
        int partIdx = 0;
        // Records go to the day's first round until a '*' separator record, which moves reading on
        // to the next round index.
        int roundIdx = (isDay1 ? 0 : 2);

        // Reading continues while a read fills more than 191 chars, which is the case for every
        // full record that saveRoundData writes.
        while (fr.read(buff) > 191) {
          // check end of part of data
          if (buff[0] == '*') {
            partIdx++;
            roundIdx++;
            continue;
          }
          GroupData data = new GroupData(new String(buff, 0, 30).trim(), new String(buff, 30, 30).trim());
          data.setPerson1(new String(buff, 60, 30).trim());
          data.getPerson1().getAssign(roundIdx).setPlace(new String(buff, 90, 3));
          // Sector and function are not stored in the file; they follow from the slot, as in
          // loadNewData.
          data.getPerson1().getAssign(roundIdx).setSector("A");
          data.getPerson1().getAssign(roundIdx).setFunction("L");
          data.setPerson2(new String(buff, 93, 30).trim());
          data.getPerson2().getAssign(roundIdx).setPlace(new String(buff, 123, 3));
          data.getPerson2().getAssign(roundIdx).setSector("A");
          data.getPerson2().getAssign(roundIdx).setFunction("R");
          data.setPerson3(new String(buff, 126, 30).trim());
          data.getPerson3().getAssign(roundIdx).setPlace(new String(buff, 156, 3));
          data.getPerson3().getAssign(roundIdx).setSector("B");
          data.getPerson3().getAssign(roundIdx).setFunction("L");
          data.setPerson4(new String(buff, 159, 30).trim());
          data.getPerson4().getAssign(roundIdx).setPlace(new String(buff, 189, 3));
          data.getPerson4().getAssign(roundIdx).setSector("B");
          data.getPerson4().getAssign(roundIdx).setFunction("R");

          ((List)dataList.get(roundIdx)).add(data);
        }
      } catch (Exception e) {
        LOGGER.error("exception", e);
        // A record that cannot be read leaves the day's rounds empty rather than partly filled.
        ((List)dataList.get(isDay1 ? 0 : 2)).clear();
        ((List)dataList.get(isDay1 ? 1 : 3)).clear();
      }
    }
    return dataList;
  }


  /**
   * Flattens groups into persons, four per group in slot order; 3 groups give 12 persons.
   */
  public static List rebuildDataList(List dataList) {
    List personList = new ArrayList();
    for (Object o : dataList)	{
      GroupData groupData = (GroupData)o;
      for (int i=0; i<4; i++) {
        personList.add(groupData.getPerson(i));
      }
    }
    return personList;
  }
  /**
   * Load assign data to PersonList
   */
  public static List loadPersonData(boolean isDay1) {
    List listAll = loadData(null, isDay1);
    List list = rebuildDataList((List)listAll.get(isDay1 ? 0 : 2));
    list.addAll(rebuildDataList((List)listAll.get(isDay1 ? 1 : 3)));
    return list;
  }


  /**
   * Return the index of running round in data list.
   */
  public int getRoundIdx(boolean isDay1, boolean isPart1) {
    // Day 1 gives 0 or 1 and day 2 gives 2 or 3; for example day 2 with its first round gives 2 +
    // 0 = 2.
    return (isDay1 ? 0 : 2) + (isPart1 ? 0 : 1);
  }

  /**
   * Fill the contest data into the table.
   */
  private void fillTableData() {
    // Appends rows in list order; callers call removeAll first to avoid duplicate rows.
    for (final GroupData data : dataList.get(getRoundIdx(isDay1, isPart1)))	{
      TableItem item = new TableItem(table, SWT.NONE);
      item.setText(getTableRow(data));
    }
  }

  private String[] getTableRow(GroupData data) {
    int roundIdx = getRoundIdx(isDay1, isPart1);
    // Nine cells in the same order as the column data 0..8 that sortList uses.
    return new String [] {data.getGroup(), data.getPerson1().getName(), data.getPerson1().getAssign(roundIdx).getPlaceString(),
          data.getPerson2().getName(), data.getPerson2().getAssign(roundIdx).getPlaceString(),
          data.getPerson3().getName(), data.getPerson3().getAssign(roundIdx).getPlaceString(),
          data.getPerson4().getName(), data.getPerson4().getAssign(roundIdx).getPlaceString()};
  }
  /**
   * Save the contest to specified file.
   */
  private boolean saveData() {
    boolean saveOk = true;
    // Overwrites the day's file with both rounds, each one followed by a separator record.
    try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(
          isDay1 ? GrpFishing.FILENAME_ASSIGN1 : GrpFishing.FILENAME_ASSIGN2)
          , "Cp1250")) {
      int roundIdx = (isDay1 ? 0 : 2);
      saveRoundData(fw, roundIdx);
      saveRoundData(fw, roundIdx+1);
      // close the FileOutputStream
      fw.close();
      // Cleared only after both rounds have been written; on an IOException it stays set and false
      // is returned, which keeps the dialog open when closing.
      dataUpdated = false;
      btnSave.setEnabled(dataUpdated);
    } catch (IOException e) {
      LOGGER.error("exception", e);
      saveOk = false;
    }
    return saveOk;
  }

  private void saveRoundData(OutputStreamWriter fw, int roundIdx) throws IOException {
    for (final GroupData data : dataList.get(roundIdx))	{
      // Names are padded to 30 chars and places zero-padded to 3 digits, making 192 chars plus 2
      // line-break chars; %-30s pads but does not cut, so each value must be at most 30 chars for
      // loadData's fixed offsets to match.
      fw.write(String.format("%1$-30s%2$-30s%3$-30s%4$03d%5$-30s%6$03d%7$-30s%8$03d%9$-30s%10$03d\n\r",
          data.getGroup(), data.getOrganisation(),
          data.getPerson1().getName(), data.getPerson1().getAssign(roundIdx).getPlace(),
          data.getPerson2().getName(), data.getPerson2().getAssign(roundIdx).getPlace(),
          data.getPerson3().getName(), data.getPerson3().getAssign(roundIdx).getPlace(),
          data.getPerson4().getName(), data.getPerson4().getAssign(roundIdx).getPlace()
          ));
    }
    // The separator is padded to the same 192 chars so that loadData reads it as a whole record
    // starting with '*'.
    fw.write(String.format("%1$-192s\n\r", "*******"));
  }

  /**
   * Sort list according column number
   * @param colIdx column index, repeated selection of the same column reverses order
   */
  private void sortList(final int colIdx) {
    // A new column keeps the current direction: choosing column 1, then 1 again, then 3 sorts
    // ascending, then descending, then descending.
    if (lastSortIndex != colIdx) {
      lastSortIndex = colIdx;
    } else {
      sortAsc = !sortAsc;
    }
    Collections.sort(dataList.get(getRoundIdx(isDay1, isPart1)), new Comparator<GroupData>() {
      @Override
      public int compare(GroupData o1, GroupData o2) {
        Comparable value1, value2;
        // The round index is read on each comparison, so place columns compare places of the round
        // being shown.
        int roundIdx = getRoundIdx(isDay1, isPart1);
        if (colIdx == 0) {
          value1 = o1.getGroup();
          value2 = o2.getGroup();
        } else if (colIdx == 1) {
          value1 = o1.getPerson1().getName();
          value2 = o2.getPerson1().getName();
        } else if (colIdx == 2) {
          value1 = o1.getPerson1().getAssign(roundIdx).getPlace();
          value2 = o2.getPerson1().getAssign(roundIdx).getPlace();
        } else if (colIdx == 3) {
          value1 = o1.getPerson2().getName();
          value2 = o2.getPerson2().getName();
        } else if (colIdx == 4) {
          value1 = o1.getPerson2().getAssign(roundIdx).getPlace();
          value2 = o2.getPerson2().getAssign(roundIdx).getPlace();
        } else if (colIdx == 5) {
          value1 = o1.getPerson3().getName();
          value2 = o2.getPerson3().getName();
        } else if (colIdx == 6) {
          value1 = o1.getPerson3().getAssign(roundIdx).getPlace();
          value2 = o2.getPerson3().getAssign(roundIdx).getPlace();
        } else if (colIdx == 7) {
          value1 = o1.getPerson4().getName();
          value2 = o2.getPerson4().getName();
        } else {
          value1 = o1.getPerson4().getAssign(roundIdx).getPlace();
          value2 = o2.getPerson4().getAssign(roundIdx).getPlace();
        }
        // Names compare as strings and places by their own compareTo; sorting reorders the round's
        // list itself, which is then redrawn so rows and elements still match.
        return sortAsc ? value1.compareTo(value2) : value2.compareTo(value1);
      }
    });
    table.removeAll();
    fillTableData();
  }

  /**
   * Create new random assign.
   */
  private void newAssign() {
    int roundIdx = getRoundIdx(isDay1, isPart1);
    // get all groups
    loadNewData();
    List<GroupData> groupList = dataList.get(roundIdx);
    Random random = new Random(System.currentTimeMillis());
    Integer place = 0;
    int placeIdx=0;
    // The pre-decrement allows 9 attempts; loopCount reaches 0 only when all 9 fail, since a
    // successful attempt breaks out earlier.
    int loopCount = 10;
    // loop until all groups get his place assigns
    while (--loopCount > 0) {
      // clear place data
      for (GroupData groupData : groupList)  {
        groupData.getPerson1().getAssign(roundIdx).setPlace(0);
        groupData.getPerson2().getAssign(roundIdx).setPlace(0);
      }
      // Free places are 1..n for n groups, one per group.
      List<Integer> freePlaceList = new ArrayList<Integer>(groupList.size());
      for (int i=0; i<groupList.size(); i++) {
        freePlaceList.add(i+1);
      }
      boolean isOk;
      int grpIdx = 0;
      int checkLoop;
      int grpIdx2;
      boolean asc = true;
      while (grpIdx >= 0 && grpIdx < groupList.size()) {
        GroupData groupData = groupList.get(grpIdx);
        isOk = false;
        checkLoop = 20;
        while (!isOk && (checkLoop--) > 0) {
          isOk = true;
          // get random place
          placeIdx = random.nextInt();
          placeIdx = Math.abs(placeIdx);
          placeIdx = placeIdx % freePlaceList.size();
          place = freePlaceList.get(placeIdx);
          // check that this place number was not previously assigned
          for (int i=0; i<roundIdx; i++) {
            for (GroupData groupData2 : dataList.get(i))  {
              if (groupData2.getGroup().equals(groupData.getGroup())) {
                if (groupData2.getPerson1().getAssign(i).getPlace() == place ||
                    groupData2.getPerson2().getAssign(i).getPlace() == place) {
                  // place was previously assigned
                  isOk = false;
                }
                // Only the first row with the same group name in each earlier round is checked.
                break;
              }
            }
            if (!isOk) {
              break;
            }
          }
        }
        if (!isOk) {
          // no usable place found: retry the whole assign
          break;
        }
        isOk = false;
        // Referees are always taken from the group before grpIdx in list order, with the first
        // group wrapping to the last; that group needs a different organization and a free place
        // for its second person.
        grpIdx2 =  asc ? 0 : groupList.size()-1;
        while (grpIdx2 >= 0 && grpIdx2 < groupList.size()) {
          int prevGrpIdx = grpIdx-1;
          if (prevGrpIdx < 0) {
            prevGrpIdx = groupList.size()-1;
          }
          GroupData groupRefereeData = groupList.get(prevGrpIdx);
          // get neighbour team and check if it is from different team and the referee is not assigned already
          if (!isSameOrganization(groupData, groupRefereeData)
              && groupRefereeData.getPerson2().getAssign(roundIdx).getPlace()==0) {
            // neighbour team is from different organization and has a free A referee
            groupRefereeData.getPerson2().getAssign(roundIdx).setPlace(place);
            groupRefereeData.getPerson4().getAssign(roundIdx).setPlace(place);
            isOk = true;
            break;
          } else {
            // step to the next team
            if (asc) {
              grpIdx2++;
            } else {
              grpIdx2--;
            }
          }
        }
        if (isOk) {
          // assign success
          groupData.getPerson1().getAssign(roundIdx).setPlace(place);
          groupData.getPerson3().getAssign(roundIdx).setPlace(place);
          // remove seat from list of free seats
          freePlaceList.remove(placeIdx);
          if (freePlaceList.isEmpty()) {
            // done - assign all teams to their places
            break;
          }
        }
        // step to the next group
        if (asc) {
          grpIdx++;
          // Visits the first half upward and then runs down from the last group; with 6 groups the
          // order is 0, 1, 2, 5, 4, 3 and goes on downward while places remain.
          if (groupList.size()/2 <= grpIdx) {
            // change direction
            grpIdx =  groupList.size()-1;
            asc = false;
          }
        } else {
          grpIdx--;
        }
      }
      // An attempt that leaves places unassigned falls through here and the outer loop starts a
      // new attempt with fresh places.
      if (freePlaceList.isEmpty()) {
        // done - assign all teams to their places
        break;
      }
    }
    // Here the round's slots are already rebuilt, and the places are as left by the last attempt.
    if (loopCount == 0) {
      FishMessageBox.CustomMessageBox(getParent(), "Automatické losovanie sa nepodarilo!\n\n" +
          "Skúste ešte raz, alebo losujte manuálne.");
    }
  }
}
