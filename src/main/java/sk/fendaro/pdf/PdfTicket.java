/*
 * Writes scoring tickets to a PDF, either one blank form or a filled ticket per selected round,
 * place and sector, and then hands the file to FishingApp.openDocument. The overloaded createPdf
 * methods choose the output file by print type and open the document. They then either add two
 * blank tables or walk the round, place and slot lists built by PersonData.rebuildDataList.
 * getTable builds each ticket as one wide table: a header block with round, sector, place, angler
 * and referee, and numbered catch lines in two halves split by a narrow spacer column, filled
 * through one reused cell. Call setSectorSize before printing filled tickets whenever rotation
 * settings are present, because rotated places are computed modulo that size.
 */
package sk.fendaro.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.TicketPrintData;

public class PdfTicket {

    protected static final Logger LOGGER = LogManager.getLogger(PdfTicket.class);

    private final Settings settings;

    /**
     * Number of places in a sector, used as the modulus when rotated places are computed in
     * getTable. It stays 0 until setSectorSize is called.
     */
    private int sectorSize;

    public PdfTicket(Settings settings) {
        this.settings = settings;
    }

    public void setSectorSize(int sectorSize) {
        this.sectorSize = sectorSize;
    }

    /**
     * This changes the caller's printProps type to EMPTY_TICKET, and the change stays after the
     * call.
     */
    public void createPdf(TicketPrintData printProps) {
        printProps.setType(TicketPrintData.TICKET_PRINT_TYPE.EMPTY_TICKET);
        createPdf(null, printProps);
    }

    public void createPdf(List<PersonData> dataList, TicketPrintData printProps) {

        String filenamePdf;
        // The blank form needs no person list; a filled run with a null list returns before any
        // file is created.
        if (TicketPrintData.TICKET_PRINT_TYPE.EMPTY_TICKET.equals(printProps.getType())) {
            filenamePdf = FishingApp.FILENAME_BASE + "_prazdny_listok.pdf";
        } else {
            if (dataList == null) {
                return;
            }
            filenamePdf = FishingApp.FILENAME_BASE + "_bodovacie_listky.pdf";
        }

        Document doc = new Document();

        try (FileOutputStream out = new FileOutputStream(filenamePdf)) {
            PdfWriter.getInstance(doc, out);

            doc.open();
            if (TicketPrintData.TICKET_PRINT_TYPE.EMPTY_TICKET.equals(printProps.getType())) {
                createEmptyTicket(printProps, doc);
            } else {
                // The nested lists are read as rounds, then places within a round, then the person
                // slots of one place, which getTable indexes as hunter and referee for sector A,
                // then for sector B.
                List<List<List<PersonData>>> dataComp = PersonData.rebuildDataList(dataList);
                int i = 0;
                LOGGER.info("printProps.isRound5() = " + printProps.isRound5());
                for (List<List<PersonData>> roundPlaces : dataComp) {
                    // The list index maps to the round flags, so index 0 is round 1 up to index 7
                    // for round 8. A round at a higher index is never printed.
                    if ((printProps.isRound1() && i == 0)
                            || (printProps.isRound2() && i == 1)
                            || (printProps.isRound3() && i == 2)
                            || (printProps.isRound4() && i == 3)
                            || (printProps.isRound5() && i == 4)
                            || (printProps.isRound6() && i == 5)
                            || (printProps.isRound7() && i == 6)
                            || (printProps.isRound8() && i == 7)) {

                        for (List<PersonData> placeSlots : roundPlaces) {
                            PdfPTable tableA = getTable(printProps, placeSlots, i, "A");
                            PdfPTable tableB = getTable(printProps, placeSlots, i, "B");
                            // A place gets a page only when both sectors have an assigned place in
                            // that round, with sector A's ticket above sector B's.
                            if (tableA != null && tableB != null) {
                                doc.add(tableA);
                                doc.add(tableB);
                                doc.newPage();
                            }
                        }
                    }
                    // The index advances for skipped rounds too, so it always equals the
                    // zero-based round number passed to getTable.
                    i++;
                }
            }
            // The document is closed inside the try, so the PDF is finished before
            // try-with-resources closes the output stream.
            doc.close();
        } catch (Exception e) { //NOSONAR
            LOGGER.error("exception", e);
            // Any failure, including a layout error thrown by getTable, is logged, and
            // FishingApp.openDocument receives null instead of a file name.
            filenamePdf = null;
        }

        FishingApp.openDocument(filenamePdf);
    }

    /**
     * The blank form prints the same empty ticket twice on one page, mirroring the A and B pair of
     * a filled page.
     */
    private void createEmptyTicket(TicketPrintData printProps, Document doc) throws DocumentException {
        doc.add(getTable(printProps, null, 0, null));
        doc.add(getTable(printProps, null, 0, null));
    }

    /**
     * Returns null only for a filled ticket whose sector slot has place 0 in that round. Count
     * scoring uses 9 columns (4 + spacer + 4) without the two length columns, otherwise 13 (6 +
     * spacer + 6).
     */
    private PdfPTable getTable(TicketPrintData printProps, List<PersonData> data, int round, String sector) throws DocumentException {
        PdfPTable table = new PdfPTable(settings.isScoringCount() ? 9 : 13);
        table.setWidthPercentage(100f);
        if (settings.isScoringCount()) {
            table.setWidths(new int[]{8, 20, 20, 20, 1, 8, 20, 20, 20});
        } else {
            table.setWidths(new int[]{8, 12, 12, 12, 12, 12, 1, 8, 12, 12, 12, 12, 12});
        }
        table.setSpacingAfter(10f);
        PdfPCell cell;
        // For ONLY_HEADER, cell borders are removed and every label and line number becomes a
        // blank, so only the header block's text shows on the page.
        boolean onlyHeader = TicketPrintData.TICKET_PRINT_TYPE.ONLY_HEADER.equals(printProps.getType());
        if (onlyHeader) {
            table.getDefaultCell().setBorder(0);
        }

        // riadok 1
        if ((data == null) || (TicketPrintData.TICKET_PRINT_TYPE.EMPTY_TICKET.equals(printProps.getType()))) {
            // A blank or null-data ticket gets an empty header cell, holding the permit sentence
            // only when printMessage is set.
            cell = new PdfPCell();
            if (printProps.isPrintMessage()) {
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                cell.setPhrase(new Phrase("Tento bodovací lístok je zároveň povolením na rybolov počas konania pretekov.", Constants.FONT_7_NORMAL));
            }
        } else {
            // The slots are hunter A at 0, referee A at 1, hunter B at 2 and referee B at 3; each
            // referee is read at idx + 1.
            int idx = "A".equals(sector) ? 0 : 2;
            if (data.get(idx).getAssign(round).getPlace() == 0) {
                return null;
            }
            PdfPTable tableHead = new PdfPTable(2);
            PdfPCell headCell = new PdfPCell();
            headCell.setBorder(0);
            headCell.setPhrase(new Phrase("  Kolo:   " + (round + 1), Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            int placeVal = data.get(idx).getAssign(round).getPlace();
            // With more than one rotation the places are listed with commas and tighter spacing,
            // otherwise joined with " / ".
            boolean moreRotations = ((settings.getRotationCount() != null) && (settings.getRotationCount() > 1));
            StringBuilder place = new StringBuilder((moreRotations ? " " : "  ") + placeVal);
            // Each rotation shifts the previous place by rotationShift and wraps within
            // 1..sectorSize, with 0 mapped to sectorSize. Example: sectorSize 10, place 8, shift 3
            // and two rotations give (8+3)%10=1, then (1+3)%10=4, so the text is "8, 1, 4".
            if ((settings.getRotationCount() != null) && (settings.getRotationShift() != null)) {
                for (int i = 0; i < settings.getRotationCount(); i++) {
                    int shiftedPlace = (placeVal + settings.getRotationShift()) % sectorSize;
                    if (shiftedPlace == 0) {
                        shiftedPlace = sectorSize;
                    }
                    place.append(moreRotations ? ", " : " / ").append(shiftedPlace);
                    placeVal = shiftedPlace;
                }
            }
            headCell.setPhrase(new Phrase("Sektor:   " + data.get(idx).getAssign(round).getSector() + (moreRotations ? "      " : "              ") + "Miesto" + ":" + place, Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            boolean isHunterDummy = data.get(idx).isDummy();
            boolean isRefereeDummy = data.get(idx + 1).isDummy();
            String hunterName = data.get(idx).getName();
            String hunterGroup = data.get(idx).getGroup();
            if (isHunterDummy) {
                hunterName = "-";
                hunterGroup = "-";
            }
            headCell.setPhrase(new Phrase("  Lovec:  " + hunterName, Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            headCell.setPhrase(new Phrase((printProps.isSinglesApp() ? "Organizácia" : "Družstvo") + ":" + "  " + hunterGroup, Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            headCell.setPhrase(new Phrase("  Podpis:", Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            headCell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            String refereeName = data.get(idx + 1).getName();
            String refereeGroup = data.get(idx + 1).getGroup();
            if (isHunterDummy) {   // ak je ukrytý lovec a aj rozhodca, rozhodca sa neukazuje
                if (isRefereeDummy) {
                    refereeName = "-";
                    refereeGroup = "-";
                } else {   // ak je ukrytý lovec, ale rozhodca sa ukazuje, pri rozhodcovi je text voľno
                    refereeName += " (voľno)";
                }
            } else if (isRefereeDummy) {
                // When only the referee slot is a dummy, a generic substitute referee label
                // replaces the name and the group is left blank.
                refereeName = "Náhradný rozhodca";
                refereeGroup = " ";
            }
            headCell.setPhrase(new Phrase("  Rozhodca:  " + refereeName, Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            headCell.setPhrase(new Phrase((printProps.isSinglesApp() ? "Organizácia" : "Družstvo") + ":" + "  " + refereeGroup, Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            headCell.setPhrase(new Phrase("  Podpis:", Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            headCell.setPhrase(new Phrase("PROTEST:            ÁNO   NIE", Constants.FONT_8_NORMAL));
            tableHead.addCell(headCell);
            // The permit sentence spans both columns of the header table as its last row.
            if (printProps.isPrintMessage()) {
                headCell.setColspan(2);
                headCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                headCell.setPhrase(new Phrase("Tento bodovací lístok je zároveň povolením na rybolov počas konania pretekov.", Constants.FONT_7_NORMAL));
                tableHead.addCell(headCell);
            }
            // The nested header table becomes one outer cell, with a little top padding.
            cell = new PdfPCell(tableHead);
            cell.setPaddingTop(5f);
        }

        cell.setColspan(settings.isScoringCount() ? 4 : 6);
        cell.setRowspan(5);
        if (onlyHeader) {
            cell.setBorder(0);
        }
        table.addCell(cell);

        // The spacer column spans all 25 rows of the ticket, between the left and right halves.
        cell = new PdfPCell();
        cell.setRowspan(25);
        if (onlyHeader) {
            cell.setBorder(0);
        }
        table.addCell(cell);

        // This single cell carries every label and line number below, so its centring, optional
        // borderless style and 15-point minimum height apply to all of them.
        cell = new PdfPCell();
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if (onlyHeader) {
            cell.setBorder(0);
        }
        cell.setMinimumHeight(15f);
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : ""));
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Druh ryby"));
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Čas"));
        if (!settings.isScoringCount()) {
            table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Skut. dĺžka"));
            table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Bod. dĺžka"));
        }
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Podpis"));

        addCell(table, cell, onlyHeader ? 0 : 20);
        addCell(table, cell, onlyHeader ? 0 : 21);
        addCell(table, cell, onlyHeader ? 0 : 22);
        addCell(table, cell, onlyHeader ? 0 : 23);

        table.addCell(getHeaderCell(cell, onlyHeader ? " " : ""));
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Druh ryby"));
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Čas"));
        if (!settings.isScoringCount()) {
            table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Skut. dĺžka"));
            table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Bod. dĺžka"));
        }
        table.addCell(getHeaderCell(cell, onlyHeader ? " " : "Podpis"));

        addCell(table, cell, onlyHeader ? 0 : 24);
        for (int i = 1; i < 19; i++) {
            addCell(table, cell, onlyHeader ? 0 : i);
            addCell(table, cell, onlyHeader ? 0 : 24 + i);
        }
        addCell(table, cell, onlyHeader ? 0 : 19);


        // The total label (4 columns, 3 with count scoring) and its value cell (2 columns, 1 with
        // count scoring) fill the right half of row 25 next to line 19.
        cell = new PdfPCell();
        cell.setColspan(settings.isScoringCount() ? 3 : 4);
        if (onlyHeader) {
            cell.setBorder(0);
        }
        cell.setPhrase(new Phrase(onlyHeader ? " " : "Spolu:", Constants.FONT_11_NORMAL));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
        cell = new PdfPCell();
        cell.setColspan(settings.isScoringCount() ? 1 : 2);
        if (onlyHeader) {
            cell.setBorder(0);
        }
        table.addCell(cell);

        return table;
    }

    /**
     * Fills half a row: the numbered cell followed by 3 or 5 empty default cells, matching the 4
     * or 6 columns of one half. An index of 0 prints a blank instead of a number.
     */
    private void addCell(PdfPTable table, PdfPCell cell, int idx) {
        Chunk txt = new Chunk(idx != 0 ? idx + "." : " ", Constants.FONT_11_NORMAL);
        txt.setTextRise(1f);
        cell.setPhrase(new Phrase(txt));

        table.addCell(cell);
        table.addCell("");
        table.addCell("");
        table.addCell("");
        if (!settings.isScoringCount()) {
            table.addCell("");
            table.addCell("");
        }
    }

    /**
     * Sets the text on the shared cell and returns that same object, so the span, alignment and
     * border set earlier on it carry over to each label.
     */
    private PdfPCell getHeaderCell(PdfPCell cell, String text) {
        cell.setPhrase(new Phrase(text, Constants.FONT_8_NORMAL));
        return cell;
    }
}
