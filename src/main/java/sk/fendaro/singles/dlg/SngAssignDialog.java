/*
 * Builds the draw window for a singles fishing competition. It reads each participant's sector,
 * place and role for every round from the assignment file and shows them in a sortable table. The
 * user can edit a row, reload the participants, run a new automatic draw, save, print and close.
 * The shared list dataList holds the rows in table order, so anything that reorders or replaces it
 * must refill the table afterwards, which sortList does. The random draws fill randomly chosen
 * place templates person by person and restart on any dead end, while the championship draws apply
 * a place matrix to shuffled halves and keep the variant with the fewest rule violations. The
 * dataUpdated flag is set by every change and cleared only by a successful save; it drives the
 * save button and the prompt on close.
 */
package sk.fendaro.singles.dlg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.AssignData;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.TicketPrintData;
import sk.fendaro.dlg.TicketPrintDialog;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.pdf.PdfTicket;
import sk.fendaro.singles.SngFishing;
import sk.fendaro.singles.pdf.SngPdfAssignPrint;
import sk.fendaro.util.Utils;

public class SngAssignDialog extends Dialog {

    protected static final Logger LOGGER = LogManager.getLogger(SngAssignDialog.class);

    /**
     * Rows of the table, in the same order as the table items, so a table selection index is also
     * an index into this list; the constructor, the reload button and every draw replace or refill
     * it.
     */
    private List<PersonData> dataList;

    private Table table;

    private Button btnSave;

    /**
     * True after any edit, reload or draw and false again only after saveData has written the
     * file; it enables the save button and makes the close button ask before closing.
     */
    private boolean dataUpdated = false;

    /**
     * Data index of the column sorted last, or -1 before any sort; clicking the same column again
     * flips sortAsc instead of changing the key.
     */
    private int lastSortIndex = -1;

    /**
     * Kept across column changes, so a newly clicked column is sorted in whatever direction the
     * previous column ended in.
     */
    private boolean sortAsc = true;

    private final Settings settings;

    public SngAssignDialog(Shell shell, Settings settings) {
        super(shell);
        this.settings = settings;
        // A missing assignment file gives an empty list, so the dialog can open before any draw
        // has been saved.
        dataList = loadData(settings.isChampionship8());
    }

    public void open() {
        Display display = getParent().getDisplay();
        // open blocks in its own event loop below until this shell is disposed, so the caller
        // continues only after the dialog has closed.
        final Shell shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
        shell.setText("Rozlosovanie");
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        shell.setLayout(gridLayout);

        // Tabulka
        table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData tgd = new GridData(SWT.FILL, SWT.FILL, true, true);
        tgd.heightHint = 500;
        table.setLayoutData(tgd);
        // Dvojklik - uprava riadku
        table.addMouseListener(new MouseListener() {

            public void mouseUp(MouseEvent mouseevent) {
            }

            public void mouseDown(MouseEvent mouseevent) {
            }

            public void mouseDoubleClick(MouseEvent e) {
                // The selection index equals the dataList index because the table is always filled
                // from dataList in list order.
                int idx = table.getSelectionIndex();
                if (idx > -1) {
                    SngAssignEditDialog dlg = new SngAssignEditDialog(shell);
                    dlg.setData(dataList, dataList.get(idx));
                    // The argument is a quarter of the participant count, the same quotient the
                    // draws use as the number of places per hunter or referee group; for 40
                    // participants it is 10.
                    PersonData data = dlg.open(dataList.size() / 4);
                    // A null result leaves the row, the list and the flags as they were.
                    if (null != data) {
                        // The edited person replaces the list entry and only that table row is
                        // redrawn, so the current sort order and the other rows stay put.
                        dataList.set(idx, data);
                        TableItem item = table.getItem(idx);
                        item.setText(getTableRow(data));
                        dataUpdated = true;
                        btnSave.setEnabled(dataUpdated);
                    }
                }

            }
        });
        SelectionListener columnListener = new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                if (e.widget instanceof TableColumn) {
                    TableColumn col = (TableColumn) e.widget;
                    // Each column stores its sort key in its data: 0 for name, 1 for organization,
                    // and round r (counted from 1) as r + 1, which sortList turns back into the
                    // round index r - 1.
                    sortList((Integer) col.getData());
                }
            }

            public void widgetDefaultSelected(SelectionEvent selectionevent) {
            }
        };
        // Tabulka - nastavenie stlpcov
        TableColumn col = new TableColumn(table, SWT.LEFT);
        col.setText("Meno");
        col.setWidth(150);
        col.setData(0);
        col.addSelectionListener(columnListener);
        col = new TableColumn(table, SWT.LEFT);
        col.setText("Organizácia");
        col.setWidth(100);
        col.setData(1);
        col.addSelectionListener(columnListener);
        for (int i = 1; i <= 4; i++) {
            col = new TableColumn(table, SWT.LEFT);
            col.setText("Kolo č. " + i);
            col.setWidth(80);
            col.setData(i + 1);
            col.addSelectionListener(columnListener);
        }
        // Rounds five to eight appear only in the eight-round championship mode, matching the
        // number of assignments loadData reads in that mode.
        if (settings.isChampionship8())
            for (int i = 5; i <= 8; i++) {
                col = new TableColumn(table, SWT.LEFT);
                col.setText("Kolo č. " + i);
                col.setWidth(80);
                col.setData(i + 1);
                col.addSelectionListener(columnListener);
            }

        // Data
        fillTableData();
        // Tlacidla
        Composite groupBottom = new Composite(shell, SWT.NONE);
        GridLayout gridLayoutB2 = new GridLayout();
        gridLayoutB2.numColumns = 6;
        groupBottom.setLayout(gridLayoutB2);
        groupBottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Nacitaj
        Button btnRead = new Button(groupBottom, SWT.PUSH);
        btnRead.setText("Načítaj");
        btnRead.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnRead.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // prenacitaj
                dataList = SngPersonDialog.loadData(settings.isChampionship8());
                // Replaces the draw with the participant data from SngPersonDialog; 999 tells
                // sortList to rebuild the table without sorting.
                sortList(999);
                // nastav na update
                dataUpdated = true;
                btnSave.setEnabled(dataUpdated);
            }
        });
        // Nove losovanie
        Button btnNew = new Button(groupBottom, SWT.PUSH);
        btnNew.setText("Nove losovanie");
        btnNew.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnNew.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // The checks run in this order, so the eight-round automatic mode wins over
                // manual, and the random draw newAssign5 runs when no championship mode is set.
                if (settings.isChampionship8Automatic()) {
                    newAssignChampionship8(false);
                } else if (settings.isChampionship8Manual()) {
                    newAssignChampionship8(true);
                } else if (settings.isChampionship4()) {
                    newAssignChampionship4();
                } else {
                    newAssign5();
                }
                // Every draw replaces dataList, so the table is rebuilt from it without sorting.
                sortList(999);
                // nastav na update
                dataUpdated = true;
                btnSave.setEnabled(dataUpdated);
            }
        });
        // uloz
        btnSave = new Button(groupBottom, SWT.PUSH);
        btnSave.setText("Ulož");
        btnSave.setEnabled(false);
        btnSave.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnSave.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                saveData();
            }
        });
        // tlac
        Button btnPrint = new Button(groupBottom, SWT.PUSH);
        btnPrint.setText("Tlač");
        btnPrint.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnPrint.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Both print actions refuse an empty list and show a message instead.
                if (!dataList.isEmpty()) {
                    SngAssignPrintDialog dlg = new SngAssignPrintDialog(shell, settings);
                    Constants.PRINT_TYPE result = dlg.open();
                    // Any choice other than CANCEL is passed to the PDF builder together with the
                    // layout size chosen in the print dialog.
                    if (!result.equals(Constants.PRINT_TYPE.CANCEL)) {
                        SngPdfAssignPrint pdf = new SngPdfAssignPrint(settings);
                        pdf.createPdf(PersonData.rebuildDataList(dataList),
                                result, dlg.getLayoutSize());
                    }
                } else {
                    FishMessageBox.PrintNoDataMessageBox(getParent());
                }
            }
        });
        // Bodovacie listky
        Button btnTicket = new Button(groupBottom, SWT.PUSH);
        btnTicket.setText("Bodovacie lístky");
        btnTicket.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        btnTicket.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (!dataList.isEmpty()) {
                    TicketPrintDialog dlg = new TicketPrintDialog(shell, settings.isChampionship8());
                    TicketPrintData result = dlg.open();
                    if (result != null) {
                        result.setSinglesApp(true);
                        PdfTicket pdf = new PdfTicket(settings);
                        // The sector size is again a quarter of the participant count, as in the
                        // edit dialog.
                        pdf.setSectorSize(dataList.size() / 4);
                        pdf.createPdf(dataList, result);
                    }
                } else {
                    FishMessageBox.CustomMessageBox(getParent(),"Nie sú žiadne dáta na tlač lístkov !");
                }
            }
        });
        // zavriet
        Button btnExit = new Button(groupBottom, SWT.PUSH);
        btnExit.setText("Zavrieť");
        btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Kontrola neulozenych zmien
        Listener listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // With no unsaved changes the dialog closes at once. Otherwise, SWT.YES closes
                // only if saveData succeeds, SWT.NO closes without saving, and SWT.CANCEL keeps
                // the dialog open.
                boolean close = true;
                if (dataUpdated) {
                    int result = FishMessageBox.SaveMessageBox(getParent());
                    if (SWT.YES == result) {
                        close = saveData();
                    }
                    close = SWT.CANCEL != result && close;
                }
                if (close)
                    shell.close();
            }
        };
        btnExit.addListener(SWT.Selection, listener);
        // Zobraz dialog
        shell.open();
        // pack runs before centring so that centring uses the packed size.
        shell.pack();
        // center
        Utils.setCenteredLocation(shell, display);
        // Main loop
        while (!shell.isDisposed()) {
            // Standard SWT loop: dispatch queued events and sleep while none are pending, until
            // the shell is disposed.
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Nahodne rozlosovanie
     */
    public void newAssign5() {
        // Each try builds one place template per participant, then places people organization by
        // organization. A person takes rounds 0 and 1 from one template and rounds 2 and 3 from
        // another, each pair checked by checkPlaces, and any dead end discards the whole try. One
        // clock-seeded Random serves all tries.
        Random random = new Random(System.currentTimeMillis());
        // These three values are read only by processDummies, where sectorARound selects a round
        // from 0 to 3.
        int sectorAPlace = 4;
        int sectorBPlace = 1;
        int sectorARound = random.nextInt(4);
        boolean dummySmartPlacement = false;
        // Maximalne pocet pokusov pre generovanie rozlosovania
        // Po ich vycerpani by sa mala vygeneovat adekvatna chyba
        final int MAX_TRIES = 2000;
        int loopCount = MAX_TRIES;
        // Pre-decrement allows at most MAX_TRIES - 1 tries. The first try runs with loopCount
        // 1999, and a success breaks out with loopCount at least 1. If every try fails, the loop
        // ends with loopCount 0, which the check after the loop treats as failure.
        while (--loopCount > 0) {
            // Each try reloads the participants, so assignments left behind by a failed try are
            // dropped.
            dataList = SngPersonDialog.loadData();
            // The field splits into sector A and sector B halves, each half into a hunter group
            // and a referee group, so each group has a quarter of the participants; with 40 people
            // maxPlace is 10.
            int maxPlace = dataList.size() / 4;
            List<PersonData> freePlaceList12 = new ArrayList<>(dataList.size());
            List<PersonData> freePlaceList34 = new ArrayList<>(dataList.size());
            for (int i = 0; i < dataList.size(); i++) {
                boolean isSectorA = i < dataList.size() / 2;
                // Within each half the first maxPlace indices are hunters and the rest referees;
                // with 40 people indices 0-9 hunt in A, 10-19 referee in A, 20-29 hunt in B and
                // 30-39 referee in B.
                boolean isHunter = i % (dataList.size() / 2) < maxPlace;
                int place1 = i % maxPlace + 1;
                // A referee's second-round place moves forward by the configured shift and wraps
                // past maxPlace. With maxPlace 10 and shift 3, index 15 referees at A6 and then
                // hunts at A9, while index 17 (place 8) gets 11 - 10 = 1.
                int place2 = place1 + settings.getShift();
                if (place2 > maxPlace) {
                    place2 = place2 - maxPlace;
                }
                PersonData personData = new PersonData(String.valueOf(i), "");
                // A template keeps its sector throughout. Hunters referee at their own place in
                // the next round and referees hunt at the shifted place. Rounds 2 and 3 repeat
                // rounds 0 and 1, so one template can serve either pair of rounds.
                personData.assign(new AssignData(0, isSectorA ? "A" : "B", place1, isHunter ? "L" : "R"));
                personData.assign(new AssignData(1, isSectorA ? "A" : "B", isHunter ? place1 : place2,
                        isHunter ? "R" : "L"));
                personData.assign(new AssignData(2, isSectorA ? "A" : "B", place1, isHunter ? "L" : "R"));
                personData.assign(new AssignData(3, isSectorA ? "A" : "B", isHunter ? place1 : place2,
                        isHunter ? "R" : "L"));
                // The same template objects go into both lists; findPlace takes rounds 0 and 1
                // from the first list and rounds 2 and 3 from the second, and removes a template
                // from a list once a person has taken it.
                freePlaceList12.add(personData);
                freePlaceList34.add(personData);
            }
            // Losuj a kontroluj tak do konca
            int personIdx = 0;
            if (dummySmartPlacement)
                processDummies(random, freePlaceList12, freePlaceList34, sectorAPlace, sectorBPlace, sectorARound);
            // The copy is shuffled and grouped by organization, largest first; its elements are
            // the same objects as in dataList, so assignments made here land in dataList.
            List<PersonData> personListCopy = getSortedPersonList(new ArrayList<PersonData>(dataList),
                    dummySmartPlacement);
            personLoop:
            while (!personListCopy.isEmpty()) {
                PersonData personData = personListCopy.get(personIdx);
                // Short-circuit evaluation searches the second pair of rounds only after the first
                // pair succeeded, and a failure in either ends this try.
                if (findPlace(personData, freePlaceList12, random, 0) && findPlace(personData, freePlaceList34, random,
                        2)) {
                    // personIdx stays 0, so the loop always takes the head of the remaining list.
                    personListCopy.remove(personIdx);
                } else {
                    // chyba - treba zacat odznova
                    break personLoop;
                }
            }
            // An empty list means every person was placed.
            if (personListCopy.isEmpty()) {
                break;
            }
            if (loopCount == 1)
                LOGGER.error("error");
        }
        // After all tries have failed, the draw is abandoned and the participant list reloaded, so
        // the table shows no partial draw.
        if (loopCount == 0) {
            FishMessageBox.CustomMessageBox(getParent(), "Automatické losovanie sa nepodarilo!" + "\n\nSkúste ešte " + "raz, alebo losujte manuálne.");
            dataList = SngPersonDialog.loadData();
        } else {
            // Vypis
            for (PersonData data : dataList) {
                // Logs one line per person with sector, place and role for each round.
                String line = String.format("%5s%5s:", data.getName(), data.getGroup());
                for (int i = 0; i < data.getRounds(); i++) {
                    line += String.format("%6s", data.getAssign(i).getSector() + data.getAssign(i).getPlaceString() + "-" + data.getAssign(i).getFunction());
                }
                LOGGER.info(line);
            }
            // Logs the number of the successful try: success on the first try leaves loopCount at
            // 1999 and logs 1.
            LOGGER.info((MAX_TRIES - loopCount) + "-te rozlosovane");
        }
    }

    private void processDummies(Random random, List<PersonData> freePlaceList12,
            List<PersonData> freePlaceList34, int sectorAPlace, int sectorBPlace, int sectorARound) {
        // Works on a copy of dataList and acts only when exactly one person is flagged as dummy.
        // That person gets fixed referee places, place sectorAPlace in sector A and place
        // sectorBPlace in sector B, by removing the matching templates from the free lists before
        // anyone else is drawn.
        List<PersonData> dummyList = getDummyList(new ArrayList<PersonData>(dataList));
        if (dummyList.size() == 1) {
            PersonData dummy = dummyList.remove(0);
            // The sector B round mirrors the sector A round: round 0 pairs with round 3, and round
            // 1 with round 2.
            int sectorBRound = 3 - sectorARound;
            List<PersonData> freePlacesA = freePlaceList12;
            List<PersonData> freePlacesB = freePlaceList34;
            boolean abOrder = true;
            // When the sector A round lies in the second pair, sector A places come from the list
            // for rounds 2 and 3 and sector B places from the list for rounds 0 and 1; abOrder
            // records which pair of rounds each template fills.
            if (sectorARound >= 2) {
                freePlacesA = freePlaceList34;
                freePlacesB = freePlaceList12;
                abOrder = false;
            }

            int indexA = findDummyPlaceIndex(freePlacesA, sectorAPlace, sectorARound, "A", "R");
            PersonData placesA = freePlacesA.remove(indexA);

            // Example with sectorARound 1: sectorBRound is 2. The dummy takes rounds 0 and 1 from
            // the template whose round 1 is A4 as referee, and rounds 2 and 3 from the template
            // whose round 2 is B1 as referee.
            dummy.assign(placesA.getAssign(abOrder ? 0 : 2));
            dummy.assign(placesA.getAssign(abOrder ? 1 : 3));

            int indexB = findDummyPlaceIndex(freePlacesB, sectorBPlace, sectorBRound, "B", "R");
            PersonData placesB = freePlacesB.remove(indexB);

            dummy.assign(placesB.getAssign(abOrder ? 2 : 0));
            dummy.assign(placesB.getAssign(abOrder ? 3 : 1));
        }
    }

    /**
     * Linear search for the first template whose assignment in the given round matches place,
     * sector and function; it returns that position, or -1 when none matches.
     */
    private int findDummyPlaceIndex(List<PersonData> freePlaces, int place, int round, String sector,
            String function) {
        int i = 0;
        for (PersonData pd : freePlaces) {
            AssignData assignData = pd.getAssign(round);
            if (assignData.getPlace() == place && assignData.getSector().equals(sector) && assignData.getFunction().equals(function))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Keeps the persons whose isDummy is true, in list order.
     */
    private List<PersonData> getDummyList(ArrayList<PersonData> personList) {
        List<PersonData> l = new ArrayList<>();
        for (PersonData personData : personList)
            if (personData.isDummy())
                l.add(personData);
        return l;
    }

    public static List<PersonData> loadData() {
        return loadData(false);
    }

    /**
     * Each line is name;organization followed by sector;place;role for every round, 4 rounds or 8
     * with rounds8, so 14 or 26 fields per line; a missing file gives an empty list.
     */
    public static List<PersonData> loadData(boolean rounds8) {
        List<PersonData> dataList = new ArrayList<>();

        String filename = SngFishing.FILENAME_ASSIGN;

        File file = new File(filename);
        if (file.exists()) {
            try (BufferedReader reader = FishingApp.getBufferedReader(filename)) {
                String str;
                while ((str = reader.readLine()) != null) {
                    // The -1 limit keeps trailing empty fields, so a line ending in empty values
                    // still yields the full field count.
                    String[] fields = str.split(";", -1);
                    PersonData data = new PersonData(fields[0], fields[1], rounds8);
                    int assignIndex = 0;
                    // Start indices step by 3 from 2: for 4 rounds i takes 2, 5, 8 and 11, reading
                    // fields up to index 13.
                    for (int i = 2; i <= (rounds8 ? 8 : 4) * 3 - 1; i += 3) {
                        data.assign(assignIndex, fields[i], fields[i + 1], fields[i + 2]);
                        assignIndex++;
                    }
                    dataList.add(data);
                }
            } catch (IOException e) {
                // On a read error the persons parsed so far are returned.
                LOGGER.error("exception", e);
            }
        }
        return dataList;
    }

    private void fillTableData() {
        for (PersonData data : dataList) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(getTableRow(data));
        }
    }

    private String[] getTableRow(PersonData data) {
        // Cell 0 holds the name, cell 1 the organization and cell i + 2 round i as sector, place
        // and role, matching the column order built in open.
        String[] cells = new String[data.getRounds() * 3 + 2];
        cells[0] = data.getName();
        cells[1] = data.getGroup();
        for (int i = 0; i < data.getRounds(); i++) {
            cells[i + 2] = data.getAssign(i).getSector() + data.getAssign(i).getPlaceString() + " - "
                    + data.getAssign(i).getFunction();
        }
        return cells;
    }

    private boolean saveData() {
        boolean saveOk = true;
        // Writes the semicolon format loadData reads, using the real name and organization and the
        // numeric place, with no separator after the last round.
        try (BufferedWriter writer = FishingApp.getBufferedWriter(SngFishing.FILENAME_ASSIGN)) {
            for (PersonData pd : dataList) {
                StringBuilder sb = new StringBuilder(pd.getRealName()).append(";").append(pd.getRealGroup()).append(";");
                for (int i = 0; i < pd.getRounds(); i++) {
                    sb.append(pd.getAssign(i).getSector()).append(";").append(pd.getAssign(i).getPlace()).append(";").append(pd.getAssign(i).getFunction());
                    if (i < pd.getRounds() - 1)
                        sb.append(";");
                }
                writer.write(sb.toString());
                writer.newLine();
            }
            writer.flush();
            // Only a completed write clears the flag; on IOException the flag stays set and
            // saveData returns false, so the close handler keeps the dialog open.
            dataUpdated = false;
            btnSave.setEnabled(dataUpdated);
        } catch (IOException e) {
            LOGGER.error("exception", e);
            saveOk = false;
        }
        return saveOk;
    }

    private void sortList(final int colIdx) {
        // 999 is the refresh-only code: the list keeps its order and only the table is rebuilt.
        if (colIdx != 999) {
            if (lastSortIndex != colIdx) {
                lastSortIndex = colIdx;
            } else {
                sortAsc = !sortAsc;
            }
            Collections.sort(dataList, new Comparator<PersonData>() {

                @Override
                public int compare(PersonData o1, PersonData o2) {
                    String key1, key2;
                    if (colIdx == 0) {
                        key1 = o1.getName();
                        key2 = o2.getName();
                    } else if (colIdx == 1) {
                        key1 = o1.getGroup();
                        key2 = o2.getGroup();
                    } else {
                        // Round keys are sector, place padded to three digits and role, so place 7
                        // gives "A007L" and sorts before place 12 ("A012L"); unpadded, "A12L"
                        // would come before "A7L".
                        key1 = String.format("%1$s%2$03d%3$s", o1.getAssign(colIdx - 2).getSector(),
                                o1.getAssign(colIdx - 2).getPlace(), o1.getAssign(colIdx - 2).getFunction());
                        key2 = String.format("%1$s%2$03d%3$s", o2.getAssign(colIdx - 2).getSector(),
                                o2.getAssign(colIdx - 2).getPlace(), o2.getAssign(colIdx - 2).getFunction());
                    }
                    // Descending order just swaps the operands.
                    return sortAsc ? key1.compareTo(key2) : key2.compareTo(key1);
                }
            });
        }
        // Refresh
        table.removeAll();
        // The table is cleared and refilled so its rows follow dataList again.
        fillTableData();
    }

    /**
     * Kontrola, ze pouzite miesto je volne. Kontrola sa vykonava voci vsetkym ostatnym
     * uz rozlosovanym osobam
     *
     * @param personData - data osoby, pre ktoru sa miesto kontroluje
     * @param assignData - data s vybranym miestom na kontrolu
     * @return - true ak je miesto OK ina false
     */
    private boolean checkPlaces(PersonData personData, AssignData assignData) {
        // Checks in two stages: first the person's own round-to-round rules, then a scan over
        // every person in dataList.
        boolean isOk = true;
        // Rounds 1 and 3 keep the previous round's sector and swap role, and a hunter must move at
        // least the configured shift from the previous place. Round 2 must change sector and keep
        // the round 1 role. Round 0 has no rule of its own.
        if (1 == assignData.getRound() || 3 == assignData.getRound()) {
            // Rovnaky sektor ako v predchadzajucom kole, ale ina funkcia
            isOk = personData.getAssign(assignData.getRound() - 1).getSector().equals(assignData.getSector())
                    && !personData.getAssign(assignData.getRound() - 1).getFunction()
                    .equals(assignData.getFunction());
            // lovec - rozdiel miest aspon o posun
            if (isOk && assignData.isHunter()) {
                // With shift 3, a round 0 referee at A2 may hunt at A5 or beyond in round 1, but
                // not at A4.
                isOk = Math.abs(personData.getAssign(assignData.getRound() - 1).getPlace()
                        - assignData.getPlace()) >= settings.getShift();
            }
        } else if (2 == assignData.getRound()) {
            // Zmen sektor
            isOk = !personData.getAssign(assignData.getRound() - 1).getSector().equals(assignData.getSector())
                    && personData.getAssign(assignData.getRound() - 1).getFunction()
                    .equals(assignData.getFunction());
        }
        if (!isOk) {
            return isOk;
        }
        // The scan compares this round's place with every person's assignment for the same round.
        Iterator<PersonData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            PersonData personListData = iterator.next();
            // Rovnaka organizacia a rozna osoba
            if (personListData.getGroup().equals(personData.getGroup())) {
                // ignoruj sameho seba
                if (!personListData.getRealFullName().equals(personData.getRealFullName())) {
                    // Two members of one organization must not share a sector and place in the
                    // same round, so a hunter and a referee from one organization never form a
                    // pair.
                    isOk = assignData.getPlace() != personListData.getAssign(assignData.getRound()).getPlace()
                            || !assignData.getSector().equals(personListData.getAssign(assignData.getRound()).getSector());
                }
            } else {
                // Rozna organizacia a ten isty sektor a miesto - kontrola predchadzajucich kol
                if (assignData.getPlace() == personListData.getAssign(assignData.getRound()).getPlace()
                        && assignData.getSector().equals(personListData.getAssign(assignData.getRound()).getSector())) {
                    // Persons of different organizations who meet at one place in this round must
                    // not have shared a sector and place in any earlier round, which keeps a pair
                    // from meeting twice.
                    for (int i = 0; i < assignData.getRound(); i++) {
                        isOk = personData.getAssign(i).getPlace() != personListData.getAssign(i).getPlace()
                                || !personData.getAssign(i).getSector().equals(personListData.getAssign(i).getSector());
                        if (!isOk) {
                            break;
                        }
                    }
                }
            }
            // The first violation ends the scan, and isOk reports it.
            if (!isOk) {
                break;
            }
        }
        return isOk;
    }

    /**
     * Najdi volne stanovisko a obsad pre osobu personData
     * @param personData
     * @param freePlaceList
     * @param random
     * @param round
     * @return
     */
    private boolean findPlace(PersonData personData, List<PersonData> freePlaceList, Random random, int round) {
        // Pomocny zoznam, pre data, ktore nevyhovuju - po najdeni miesta sa
        // znovu pridaju
        List<PersonData> checkedPlaceList = new ArrayList<>();
        // Picks randomly among the remaining templates; rejected ones wait in checkedPlaceList.
        while (freePlaceList.size() > 0) {
            int freePlaceIdx = random.nextInt(freePlaceList.size());
            PersonData freePlace = freePlaceList.get(freePlaceIdx);
            boolean isOk = checkPlaces(personData, freePlace.getAssign(round));
            if (isOk) {
                // The first round is assigned before the second check because the round 1 and
                // round 3 rules compare against the person's previous round. If the second check
                // then fails, this assignment stays until a later template overwrites it.
                personData.assign(freePlace.getAssign(round));
            }
            if (isOk && checkPlaces(personData, freePlace.getAssign(round + 1))) {
                personData.assign(freePlace.getAssign(round + 1));
                freePlaceList.remove(freePlaceIdx);
                // On success the used template leaves the list and the rejected ones return to it,
                // so later people can still take them.
                freePlaceList.addAll(checkedPlaceList);
                checkedPlaceList.clear();
                break;
            } else {
                freePlaceList.remove(freePlaceIdx);
                checkedPlaceList.add(freePlace);
            }
        }
        // Returns true after a success, and also when the list was empty on entry, in which case
        // nothing is assigned. Returns false when every template was rejected; those templates are
        // then not put back.
        return freePlaceList.size() > 0 || checkedPlaceList.isEmpty();
    }

    /**
     * Majstrovstva SR - 4 kola - obidva sektory dokupy
     */
    private void newAssignChampionship4() {
        // Loads four-round participants, generates a matrix with one row per participant, assigns
        // each half separately with that matrix, then reports collisions or success.
        dataList = SngPersonDialog.loadData();
        String[][] matrix = createChampionship4Matrix(dataList.size());
        for (String[] line: matrix) {
            StringBuilder str = new StringBuilder();
            for (String s: line) {
                str.append(s).append(" ");
            }
            LOGGER.info(str.toString());
        }
        ChampionshipAssignmentResult result1 = assignChampionshipHalf(dataList, matrix, true);
        ChampionshipAssignmentResult result2 = assignChampionshipHalf(dataList, matrix, false);
        // The list is rebuilt from the two halves' best results, which are new PersonData objects,
        // so the loaded ones are dropped.
        dataList.clear();
        dataList.addAll(result1.personData);
        dataList.addAll(result2.personData);
        List<String> errors = new ArrayList<>();
        errors.addAll(result1.errors);
        errors.addAll(result2.errors);
        // Collisions left in either half are listed to the user after the common heading, and the
        // draw is kept regardless.
        if (errors.size() > 0) {
            StringBuilder msg = new StringBuilder(Constants.MSG_CHAMPIONSHIP_COLLISIONS);
            for (String error: errors) {
                msg.append(error).append("\n");
            }
            FishMessageBox.CustomMessageBox(getParent(), msg.toString());
        } else {
            MessageBox msg = new MessageBox(getParent(), SWT.ICON_INFORMATION | SWT.OK);
            msg.setText("Automatické losovanie prebehlo úspešne.");
            msg.open();
        }
    }

    /**
     * Rows 0 to size / 2 - 1 start in sector A and the rest start in sector B; generateHalf fills
     * each half.
     */
    private String[][] createChampionship4Matrix(int size) {
        String[][] matrix = new String[size][4];
        generateHalf(matrix, true, "A");
        generateHalf(matrix, false, "B");
        return matrix;
    }

    private void generateHalf(String[][] matrix, boolean firstHalf, String sector) {
        // For 40 rows places is 10: rows 0-9 hunt first in A, rows 10-19 referee first in A, and
        // rows 20-39 repeat the layout in B.
        int places = matrix.length / 4;
        int begin = firstHalf ? 0 : matrix.length / 2;
        int end = begin + places;
        do {
            // lovci 1, 2 kolo
            for (int i = begin; i < end; i++) {
                // In round 0 the hunter and the referee at place p form a pair; in round 1 the
                // hunter becomes referee at that same place.
                matrix[i][0] = Constants.HUNTER_L.toLowerCase() + sector + (i - begin + 1);
                matrix[i][1] = Constants.REFEREE_R.toLowerCase() + sector + (i - begin + 1);
            }
            // komisari 1, 2 kolo
            for (int i = begin + places; i < end + places; i++) {
                matrix[i][0] = Constants.REFEREE_R.toLowerCase() + sector + (i - begin - places + 1);
                // A round 0 referee at place k hunts in round 1 at k + 2, wrapped into 1..places.
                // With 10 places the referee at 8 hunts at 10 (a zero remainder becomes places)
                // and the referee at 9 hunts at 1. In the second half begin is twice places, so
                // the remainder comes out the same.
                int index = (i - places + 3) % places;
                if (index == 0) {
                    index = places;
                }
                matrix[i][1] = Constants.HUNTER_L.toLowerCase() + sector + index;
            }
            // lovci 3, 4 kolo
            String sector2 = invertedSector(sector);
            // The random places in the other sector are shared by rounds 2 and 3.
            List<Integer> randomIndexes1 = new ArrayList<>();
            for (int i = 1; i <= places; i++) {
                randomIndexes1.add(i);
            }
            Collections.shuffle(randomIndexes1);
            for (int i = begin; i < end; i++) {
                // The first-quarter rows referee in round 2 at the shuffled place p and hunt in
                // round 3 at p + 2, wrapped the same way.
                matrix[i][2] = Constants.REFEREE_R.toLowerCase() + sector2 + randomIndexes1.get(i - begin);
                int index = (randomIndexes1.get(i - begin) + 2) % places;
                if (index == 0) {
                    index = places;
                }
                matrix[i][3] = Constants.HUNTER_L.toLowerCase() + sector2 + index;
            }
            // komisari 3, 4 kolo
            List<Integer> randomIndexes2;
            // The second permutation is reshuffled until no position matches the first. Row k of
            // each quarter formed a pair in round 0, and equal values would pair them again in
            // round 2, one refereeing and the other hunting at the same place.
            do {
                randomIndexes2 = new ArrayList<>(randomIndexes1);
                Collections.shuffle(randomIndexes2);
            } while (sameIndexOnPosition(randomIndexes1, randomIndexes2));
            for (int i = begin + places; i < end + places; i++) {
                matrix[i][2] = Constants.HUNTER_L.toLowerCase() + sector2 + randomIndexes2.get(i - begin - places);
                // These rows hunt in round 2 and referee at the same place in round 3.
                matrix[i][3] = Constants.REFEREE_R.toLowerCase() + sector2 + randomIndexes2.get(i - begin - places);
            }
        } while (!isValid(matrix, firstHalf));
        // After a valid half, a coin flip may swap this half's hunter rows with its referee rows,
        // so either quarter can start as hunters.
        Random rnd = new Random();
        boolean doSwitch = rnd.nextInt(2) == 1;
        if (doSwitch) {
            LOGGER.info("Group switch activated on " + (firstHalf ? "1" : "2") + ". half.");
            for (int i = begin; i < end; i++) {
                String[] tmp = matrix[i];
                matrix[i] = matrix[i + places];
                matrix[i + places] = tmp;
            }
        }
    }

    /**
     * A row's key is its round 1 place and round 3 place without the role letter, such as "A3-B7".
     * Two rows with the same key would share a stand in both rounds, so the half is valid only
     * when all matrix.length / 2 keys differ.
     */
    private boolean isValid(String[][] matrix, boolean firstHalf) {
        int begin = firstHalf ? 0 : matrix.length / 2;
        int end = begin + matrix.length / 2;
        Set<String> pairs = new HashSet<>();
        for (int i = begin; i < end; i++) {
            pairs.add(matrix[i][1].substring(1) + "-" + matrix[i][3].substring(1));
        }
        return pairs.size() == matrix.length / 2;
    }

    /**
     * True as soon as any position holds the same value in both lists.
     */
    private boolean sameIndexOnPosition(List<Integer> randomIndexes1, List<Integer> randomIndexes2) {
        for (int i = 0; i < randomIndexes1.size(); i++) {
            if (randomIndexes1.get(i).equals(randomIndexes2.get(i)))
                return true;
        }
        return false;
    }

    private String invertedSector(String sector) {
        // Any value other than "A" maps to "A".
        return "A".equals(sector) ? "B" : "A";
    }

    // MAJSTROVSTVA SR, 8 KOL <--

    private void newAssignChampionship8(boolean manualAssignment) {
        // load matrix
        String[][] matrix = loadChampionshipMatrix();
        // load full data
        dataList = SngPersonDialog.loadData(settings.isChampionship8());
        // Both halves use the full participant list, but each half takes different split lists
        // from it, so the two results hold different persons.
        ChampionshipAssignmentResult result1 = assignChampionshipHalf(dataList, matrix, true, manualAssignment);
        ChampionshipAssignmentResult result2 = assignChampionshipHalf(dataList, matrix, false, manualAssignment);
        dataList.clear();
        dataList.addAll(result1.personData);
        dataList.addAll(result2.personData);
        List<String> errors = new ArrayList<>();
        errors.addAll(result1.errors);
        errors.addAll(result2.errors);
        if (errors.size() > 0) {
            StringBuilder msg = new StringBuilder(Constants.MSG_CHAMPIONSHIP_COLLISIONS);
            for (String error: errors) {
                msg.append(error).append("\n");
            }
            FishMessageBox.CustomMessageBox(getParent(), msg.toString());
        } else {
            MessageBox msg = new MessageBox(getParent(), SWT.ICON_INFORMATION | SWT.OK);
            msg.setText("Automatické losovanie prebehlo úspešne.");
            msg.open();
        }
    }

    private ChampionshipAssignmentResult assignChampionshipHalf(List<PersonData> fullDataList, String[][] matrix, boolean firstHalf,
            boolean manualAssignment) {
        // minErrorCount starts at the maximum, so the first cycle is always stored and both result
        // fields are set before returning.
        ChampionshipAssignmentResult result = new ChampionshipAssignmentResult();
        int cycleCount = 0;
        // Generate data
        Random rnd = new Random();
        // Allows up to 50,000 random splittings; manual mode makes a single pass with rnd null,
        // which keeps file order.
        int MAX = 50_000;
        // manualne losovanie - bez miesania, jeden cyklus
        if (manualAssignment) {
            rnd = null;
            MAX = 1;
        }
        int minErrorCount = Integer.MAX_VALUE;
        List<String> errors = new ArrayList<>();
        // Each cycle builds fresh PersonData objects, so later cycles do not change the kept best
        // result.
        do {
            cycleCount++;
            // rozdelenie do 4 skupin, pripadne pomiesane
            List<List<PersonData>> splits = getSplittedAndShuffledLists(fullDataList, rnd);
            // get data for half and apply matrix
            int matrixIndex = firstHalf ? 0 : matrix.length / 2;
            List<PersonData> halfDataList = new ArrayList<>();
            // The first half uses splits 0 and 1 with matrix rows from 0; the second uses splits 2
            // and 3 with rows from matrix.length / 2. With 40 persons each split has 10 people, so
            // each half's 20 people take 20 consecutive rows.
            int begin = firstHalf ? 0 : 2;
            int end = begin + 2; // half
            for (int i = begin; i < end; i++) {
                halfDataList.addAll(splits.get(i));
            }
            for (PersonData personData : halfDataList) {
                // Each person receives the codes of one matrix row.
                applyMatrix(personData, matrix[matrixIndex++]);
            }
            // validate
            errors.clear();
            errors = validateChampionship8Assignment(halfDataList);
            // Only strictly fewer errors replace the kept result, so among equal counts the
            // earliest cycle wins.
            if (errors.size() < minErrorCount) {
                LOGGER.info((firstHalf ? 1 : 2) + ". half, cycle: " + cycleCount + ", errors: " + errors.size());
                result.personData = new ArrayList<>(halfDataList);
                result.errors = new ArrayList<>(errors);
                minErrorCount = errors.size();
                for (String error: errors)
                    LOGGER.info(error);
            }
            // repeat loop
        } while (errors.size() > 0 && cycleCount < MAX);
        LOGGER.info((firstHalf ? 1 : 2) + ". half assignment finished. cycles used: " + cycleCount);
        return result;
    }

    private ChampionshipAssignmentResult assignChampionshipHalf(List<PersonData> fullDataList, String[][] matrix, boolean firstHalf) {
        return assignChampionshipHalf(fullDataList, matrix, firstHalf, false);
    }

    /**
     * Checks every round and place of one half. Wherever a sector's hunter slot is filled, the
     * hunter and referee must belong to different organizations, and the pair is checked against
     * earlier pairings.
     */
    private List<String> validateChampionship8Assignment(List<PersonData> dataList) {
        List<List<List<PersonData>>> rounds = getValidationStructure(dataList);
        List<String> errors = new ArrayList<>();
        // The map is shared across all rounds so pairings from earlier rounds are remembered; keys
        // are concatenated real full names.
        Map<String, String> hunterRefereeCombination = new HashMap<>();
        int round = 1;
        for (List<List<PersonData>> roundPlaces: rounds) {
            int place = 1;
            for (List<PersonData> slots: roundPlaces) {
                PersonData hunterA = slots.get(0);
                PersonData refereeA = slots.get(1);
                // An empty name marks a placeholder slot from getValidationStructure.
                if (!"".equals(hunterA.getName())) {
                    // hunter organization check
                    String msg = getSameOrganizationMessage(round, place, hunterA, refereeA, "A");
                    if (msg != null) {
                        errors.add(msg);
                    }
                    // duplicate hunter - referee pair check
                    msg = getHunterRefereeCombinationMessage(hunterRefereeCombination, hunterA, refereeA,
                            round + "-" + "A" + place);
                    if (msg != null) {
                        errors.add(msg);
                    }
                }
                PersonData hunterB = slots.get(2);
                PersonData refereeB = slots.get(3);
                if (!"".equals(hunterB.getName())) {
                    // hunter organization check
                    String msg = getSameOrganizationMessage(round, place, hunterB, refereeB, "B");
                    if (msg != null) {
                        errors.add(msg);
                    }
                    // duplicate hunter - referee pair check
                    msg = getHunterRefereeCombinationMessage(hunterRefereeCombination, hunterB, refereeB,
                            round + "-" + "B" + place);
                    if (msg != null) {
                        errors.add(msg);
                    }
                }
                place++;
            }
            round++;
        }
        return errors;
    }

    /**
     * Arranges persons by round, then place, then four slots: hunter A, referee A, hunter B,
     * referee B. Each round has size / 2 places, so 20 persons give 10 places; unfilled slots keep
     * placeholders with an empty name.
     */
    private List<List<List<PersonData>>> getValidationStructure(List<PersonData> dataList) {
        // The round count comes from the first person; an empty list has no rounds to check.
        int roundCount = dataList.isEmpty() ? 0 : dataList.get(0).getRounds();
        List<List<List<PersonData>>> rounds = new ArrayList<>();
        for (int i = 0; i < roundCount; i++) {
            List<List<PersonData>> round = new ArrayList<>();
            for (int j = 0; j < dataList.size() / 2; j++) {
                List<PersonData> place = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    place.add(new PersonData("", ""));
                }
                round.add(place);
            }
            rounds.add(round);
        }
        for (PersonData person : dataList) {
            for (int i = 0; i < roundCount; i++) {
                int placeIndex = person.getAssign(i).getPlace();
                String sector = person.getAssign(i).getSector();
                String function = person.getAssign(i).getFunction();
                List<PersonData> place = rounds.get(i).get(placeIndex - 1);
                // The slot index is 0 for A and 2 for B, plus 1 for role "R"; a referee in B at
                // place 4 goes to slot 3 of place entry 3.
                int index = "A".equals(sector) ? 0 : 2;
                if ("R".equals(function)) {
                    index++;
                }
                place.set(index, person);
            }
        }
        return rounds;
    }

    private String getHunterRefereeCombinationMessage(Map<String, String> hunterRefereeCombination, PersonData hunter,
            PersonData referee, String place) {
        String previousPlace = isHunterRefereeCombinationUsed(hunterRefereeCombination, hunter, referee, place);
        if (previousPlace != null) {
            return "Duplicitná dvojica: " + hunter.getFullName() + " - " + referee.getFullName() + " " + previousPlace + ", " + place;
        }
        return null;
    }

    /**
     * The lookup uses the reversed key and the store uses the forward key. A message therefore
     * arises when the current referee hunted earlier with the current hunter as referee, and the
     * stored place label, such as "2-A5", is returned.
     */
    private String isHunterRefereeCombinationUsed(Map<String, String> hunterRefereeCombination, PersonData hunter,
            PersonData referee, String place) {
        String key = hunter.getRealFullName() + referee.getRealFullName();
        String reverseKey = referee.getRealFullName() + hunter.getRealFullName();
        String val = hunterRefereeCombination.get(reverseKey);
        hunterRefereeCombination.put(key, place);
        return val;
    }

    private boolean isSameOrganization(PersonData hunter, PersonData referee) {
        // Compares real organizations rather than display values.
        return hunter.getRealGroup().equals(referee.getRealGroup());
    }

    private String getSameOrganizationMessage(int round, int place, PersonData hunter, PersonData referee,
            String sector) {
        if (isSameOrganization(hunter, referee))
            return "Rovnaká organizácia: " + round + ". kolo - " + sector + place + ", " + hunter.getFullName() + " - "
                    + referee.getFullName();
        return null;
    }

    /**
     * Deals persons round-robin into four lists by index mod 4. With a Random, each person goes to
     * a random position in its list, which shuffles it; without one it is appended, keeping file
     * order. The copies carry only name, organization and whether there are eight rounds.
     */
    private List<List<PersonData>> getSplittedAndShuffledLists(List<PersonData> dataList, Random rnd) {
        List<List<PersonData>> splits = new ArrayList<>();
        splits.add(new ArrayList<PersonData>());
        splits.add(new ArrayList<PersonData>());
        splits.add(new ArrayList<PersonData>());
        splits.add(new ArrayList<PersonData>());
        for (int i = 0; i < dataList.size(); i++) {
            int splitIndex = i % splits.size();
            List<PersonData> split = splits.get(splitIndex);
            int index = rnd != null ? rnd.nextInt(split.size() + 1) : split.size();
            PersonData pd = new PersonData(dataList.get(i).getRealName(), dataList.get(i).getRealGroup(),
                    dataList.get(i).getRounds() == 8);
            split.add(index, pd);
        }
        return splits;
    }

    /**
     * Each code is a role letter, a sector letter and a place, so "rB7" yields role R, sector B
     * and place "7"; the position of the code in the row is the round.
     */
    private void applyMatrix(PersonData personData, String[] matrixLine) {
        int index = 0;
        for (String s: matrixLine) {
            String function = s.substring(0, 1).toUpperCase();
            String sector = s.substring(1, 2).toUpperCase();
            String place = s.substring(2);
            personData.assign(index++, sector, place, function);
        }
    }

    protected String[][] loadChampionshipMatrix() {
        // Reads the matrix from a classpath resource as UTF-8; blank lines are skipped and every
        // other line, split on ';', becomes one row in file order.
        InputStream is = this.getClass().getResourceAsStream("/championship.csv");
        // Rows the file does not fill stay as arrays of eight nulls.
        String[][] matrix = new String[Constants.CHAMPIONSHIP_SIZE][8];
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            List<String> lines = new LinkedList<>();
            String line;
            int index = 0;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                    matrix[index++] = line.split(";");
                }
            }
            br.close();
            // Success is logged only on an exact line count; otherwise the partly filled matrix is
            // still returned.
            if (lines.size() == Constants.CHAMPIONSHIP_SIZE) {
                LOGGER.info("Championship matrix successfully loaded.");
            }
            return matrix;
        } catch (Exception e) {
            FishMessageBox.CustomMessageBox(getParent(), "Nepodarilo sa načítať maticu pre Majstrovstvá SR!");
            LOGGER.error("exception", e);
        }
        return null;
    }

    private void newAssign4() {
        // Follows the same randomized retry draw as newAssign5, without the dummy branch and
        // without logging the finished draw.
        Random random = new Random(System.currentTimeMillis());
        // Maximalne pocet pokusov pre generovanie rozlosovania
        // Po ich vycerpani by sa mala vygeneovat adekvatna chyba
        final int MAX_TRIES = 2000;
        int loopCount = MAX_TRIES;
        while (--loopCount > 0) {
            dataList = SngPersonDialog.loadData();
            int maxPlace = dataList.size() / 4;
            List<PersonData> freePlaceList12 = new ArrayList<>(dataList.size());
            List<PersonData> freePlaceList34 = new ArrayList<>(dataList.size());
            for (int i = 0; i < dataList.size(); i++) {
                boolean isSectorA = i < dataList.size() / 2;
                boolean isHunter = i % (dataList.size() / 2) < maxPlace;
                int place1 = i % maxPlace + 1;
                int place2 = place1 + settings.getShift();
                if (place2 > maxPlace) {
                    place2 = place2 - maxPlace;
                }
                PersonData personData = new PersonData(String.valueOf(i), "");
                personData.assign(new AssignData(0, isSectorA ? "A" : "B", place1, isHunter ? "L" : "R"));
                personData.assign(new AssignData(1, isSectorA ? "A" : "B", isHunter ? place1 : place2,
                        isHunter ? "R" : "L"));
                personData.assign(new AssignData(2, isSectorA ? "A" : "B", place1, isHunter ? "L" : "R"));
                personData.assign(new AssignData(3, isSectorA ? "A" : "B", isHunter ? place1 : place2,
                        isHunter ? "R" : "L"));
                freePlaceList12.add(personData);
                freePlaceList34.add(personData);
            }
            // Losuj a kontroluj tak do konca
            int personIdx = 0;
            List<PersonData> personListCopy = getSortedPersonList(new ArrayList<PersonData>(dataList));
            personLoop:
            while (!personListCopy.isEmpty()) {
                PersonData personData = personListCopy.get(personIdx);
                if (findPlace(personData, freePlaceList12, random, 0) && findPlace(personData, freePlaceList34, random,
                        2)) {
                    personListCopy.remove(personIdx);
                } else {
                    // chyba - treba zacat odznova
                    break personLoop;
                }
            }
            if (personListCopy.isEmpty()) {
                // Hotovo - vyskoc z cyklu - generovanie sa podarilo
                break;
            }
            if (loopCount == 1) {
                LOGGER.info("error");
            }
        }
        if (loopCount == 0) {
            FishMessageBox.CustomMessageBox(getParent(), "Automatické losovanie sa nepodarilo!" + "\n\nSkúste ešte " + "raz, alebo losujte manuálne.");
            dataList = SngPersonDialog.loadData();
        }
    }

    private List<PersonData> getSortedPersonList(List<PersonData> l) {
        return getSortedPersonList(l, false);
    }

    /**
     * Empties the given list by drawing persons at random and groups them by organization in the
     * order the groups first appear; with dummySmartPlacement, dummies are dropped.
     */
    private List<PersonData> getSortedPersonList(List<PersonData> l, boolean dummySmartPlacement) {
        Map<String, List<PersonData>> unSortedMap = new LinkedHashMap<>();
        while (l.size() > 0) {
            // nahodne poradie, zoskupene podla organizacie
            int index = new Random().nextInt(l.size());
            PersonData pd = l.remove(index);
            if (dummySmartPlacement && pd.isDummy()) {
                continue;
            }
            List<PersonData> persons = unSortedMap.get(pd.getGroup());
            if (persons == null) {
                persons = new ArrayList<PersonData>();
                unSortedMap.put(pd.getGroup(), persons);
            }
            persons.add(pd);
        }
        // sort - najvacsie organizacie prve
        LinkedHashMap<String, List<PersonData>> sortedMap = new LinkedHashMap<>();
        // Orders the groups by size, largest first; the stream sort is stable, so groups of equal
        // size keep their random order.
        unSortedMap.entrySet().stream().sorted((entry1, entry2)
                -> entry2.getValue().size() - entry1.getValue().size())
                .forEachOrdered(x -> sortedMap.put(x.getKey(), x.getValue()));
        // Out
        List<PersonData> result = new ArrayList<>();
        // Flattening the groups gives a random order inside each organization, with organizations
        // kept together.
        for (List<PersonData> group: sortedMap.values())
            result.addAll(group);
        return result;
    }

    /**
     * Holds the best result of one half: its persons and the error messages they produced.
     */
    private class ChampionshipAssignmentResult {

        private List<PersonData> personData;
        private List<String> errors;
    }
    // class end
}
