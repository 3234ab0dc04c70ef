/*
 * Renders the evaluation results of one half of a competition into a PDF and opens it. createPdf
 * stores which half is wanted and opens a document of the given page size under the file name the
 * subclass supplies. It then calls createBody, which loads results through ResultDialog.loadData
 * and lays out, per round, a sector A table and a sector B table side by side inside a
 * three-column page table headed by initPage. createTable returns null when a round and sector
 * have no results, and the later rounds use that to skip their row. Write or layout failures are
 * logged, and FishingApp.openDocument is then called with a null file name.
 */
package sk.fendaro.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.ResultData;
import sk.fendaro.dlg.ResultDialog;

/**
 * Subclasses decide only the output file name and the titles; page layout and round selection are
 * shared here.
 */
public abstract class PdfEvalPart {

    protected static final Logger LOGGER = LogManager.getLogger(PdfEvalPart.class);

    private final Settings settings;
    /**
     * Written by createPdf before createBody runs, so createBody and the round numbers it derives
     * always see the half requested by the current call.
     */
    protected boolean isPart1;  // false => part 2

    public Settings getSettings() {
        return settings;
    }

    public PdfEvalPart(Settings settings) {
        this.settings = settings;
    }

    /**
     * The document is closed even after a failure, so the file handle is released before the
     * result is opened.
     */
    public void createPdf(boolean isPart1, Rectangle pageSize) {
        this.isPart1 = isPart1;

        Document doc = new Document(pageSize);

        String filenamePdf = null;
        try {
            filenamePdf = getFileName();
            PdfWriter.getInstance(doc, new FileOutputStream(filenamePdf));

            doc.open();
            createBody(doc);
        } catch (FileNotFoundException | DocumentException e) {
            LOGGER.error("exception", e);
            // A null name tells FishingApp.openDocument that no usable file was produced.
            filenamePdf = null;
        }
        doc.close();
        FishingApp.openDocument(filenamePdf);
    }

    protected abstract String getFileName();

    protected abstract String getTitleLeft();

    protected abstract String getTitleRight();

    /**
     * Rounds per half: part 1 prints rounds 1 and 2, plus 3 and 4 on a second page in the
     * eight-round championship; part 2 prints 3 and 4, or 5 and 6 with 7 and 8 on the second page.
     * Example: part 2 with isChampionship8 true gives rounds 5 and 6 first, then 7 and 8.
     */
    protected void createBody(Document doc) throws DocumentException {
        List<ResultData> dataList = ResultDialog.loadData(isPart1, settings);

        PdfPTable table = initPage();
        table.addCell(createTable(doc, dataList, (isPart1 ? 1 : (settings.isChampionship8() ? 5 : 3)), "A"));
        // The empty default cell fills the narrow middle column between the two sector tables.
        table.addCell("");
        table.addCell(createTable(doc, dataList, (isPart1 ? 1 : (settings.isChampionship8() ? 5 : 3)), "B"));

        PdfPTable tablePart = createTable(doc, dataList, (isPart1 ? 2 : (settings.isChampionship8() ? 6 : 4)), "A");
        // The second round row and its spacer are added only when sector A has results for that
        // round.
        if (tablePart != null) {
            // A borderless blank row across all three columns separates the two round rows
            // vertically.
            PdfPCell cell = new PdfPCell();
            cell.setBorder(0);
            cell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
            cell.setColspan(3);
            table.addCell(cell);

            table.addCell(tablePart);
            table.addCell("");
            table.addCell(createTable(doc, dataList, (isPart1 ? 2 : (settings.isChampionship8() ? 6 : 4)), "B"));
        }

        doc.add(table);

        // The same row-building steps as the first page are repeated for the two remaining rounds.
        if (settings.isChampionship8()) {
            // 2nd page
            doc.newPage();
            table = initPage();

            // This one cell is the spacer for both rows on this page; its phrase and span are set
            // again before each use.
            PdfPCell cell = new PdfPCell();
            cell.setBorder(0);

            tablePart = createTable(doc, dataList, (isPart1 ? 3 : 7), "A");
            if (tablePart != null) {
                cell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
                cell.setColspan(3);
                table.addCell(cell);

                table.addCell(tablePart);
                table.addCell("");
                table.addCell(createTable(doc, dataList, (isPart1 ? 3 : 7), "B"));
            }

            tablePart = createTable(doc, dataList, (isPart1 ? 4 : 8), "A");
            if (tablePart != null) {
                cell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
                cell.setColspan(3);
                table.addCell(cell);

                table.addCell(tablePart);
                table.addCell("");
                table.addCell(createTable(doc, dataList, (isPart1 ? 4 : 8), "B"));
            }

            doc.add(table);
        }
    }

    /**
     * Builds a three-column table of weights 20:1:20, so each sector table gets nearly half the
     * width. The first row holds the left title across two columns and the version info in the
     * third.
     */
    private PdfPTable initPage() throws DocumentException {
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100f);
        table.setWidths(new int[]{20, 1, 20});
        table.getDefaultCell().setBorder(0);

        PdfPCell cell = new PdfPCell();
        cell.setColspan(2);
        cell.setPhrase(new Phrase(getTitleLeft(), Constants.FONT_12_BOLD));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingBottom(5f);
        cell.setBorder(0);
        table.addCell(cell);

        // The title cell is reused for the version text, with its span, alignment and padding
        // reset so that it occupies only the right column.
        cell.setColspan(1);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(0f);
        cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
        table.addCell(cell);
        return table;
    }

    // vrati null, ak pre dane kolo a sektor nie su ziadne vysledky
    private PdfPTable createTable(Document doc, List<ResultData> dataList, int round, String sector) throws DocumentException {
        // Filtering to the round and sector, and the resulting order, come from
        // EvalData.sortEvalPart; the rows below are written in that order.
        List<ResultData> dataSortList = EvalData.sortEvalPart(dataList, round, sector);
        if (dataSortList.isEmpty()) {
            return null;
        }

        // Count scoring drops the points column: five columns instead of six, with the last column
        // always holding the time or size value.
        PdfPTable table = new PdfPTable(settings.isScoringCount() ? 5 : 6);
        table.setWidthPercentage(100f);
        table.setWidths(settings.isScoringCount() ? new float[]{2.2f, 10f, 6f, 3f, 6f} : new float[]{2.2f, 10f, 6f, 3f, 4f, 4f});

        PdfPCell cell = new PdfPCell();
        // The title spans every column but the last. The last column's label takes rowspan 2, so
        // the header rows fill exactly: for example 5 + 1 columns in the first row and 5 labels +
        // 1 spanned cell in the second.
        cell.setColspan(settings.isScoringCount() ? 4 : 5);
        cell.setPhrase(new Phrase("Kolo č. " + round + "          " + "Sektor" + " " + sector, Constants.FONT_10_BOLD));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);

        // From here on the same cell object carries each header and data cell, so its span and
        // alignment must be reset before each different use.
        cell.setRowspan(2);
        cell.setColspan(1);
        String label = "Max. ryba";
        if (settings.isScoringCount()) {
            label = "Čas 1. / 2. ryby";
        } else if (settings.isScoringMaxFish()) {
            label = "Max.\n1. / 2.\nryba";
        }
        cell.setPhrase(new Phrase(label, Constants.FONT_8_BOLD));
        table.addCell(cell);

        cell.setRowspan(1);
        cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
        table.addCell(cell);
        cell.setPhrase(new Phrase("Meno", Constants.FONT_8_BOLD));
        table.addCell(cell);
        cell.setPhrase(new Phrase("Organizácia", Constants.FONT_8_BOLD));
        table.addCell(cell);
        cell.setPhrase(new Phrase("Počet", Constants.FONT_8_BOLD));
        table.addCell(cell);
        if (!settings.isScoringCount()) {
            cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
            table.addCell(cell);
        }

        // One row per result: place with a trailing dot, name, group, count, points unless count
        // scoring, then the scoring-dependent value.
        for (ResultData data : dataSortList) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPhrase(new Phrase(data.getPlace() + ".", Constants.FONT_8_NORMAL));
            table.addCell(cell);
            cell.setPhrase(new Phrase(data.getName(), Constants.FONT_8_NORMAL));
            table.addCell(cell);
            cell.setPhrase(new Phrase(data.getGroup(), Constants.FONT_8_NORMAL));
            table.addCell(cell);
            cell.setPhrase(new Phrase(data.getCount().toString(), Constants.FONT_8_NORMAL));
            table.addCell(cell);
            if (!settings.isScoringCount()) {
                cell.setPhrase(new Phrase(data.getPoints(), Constants.FONT_8_NORMAL));
                table.addCell(cell);
            }
            // The value defaults to the largest fish size, which stays as the final text under
            // plain max-size scoring.
            String val = data.getMaxSize().toString();
            if (settings.isScoringCount()) {
                val = data.getTime1();
                if (data.getTime2().length() > 0) {
                    val += (" / " + data.getTime2());
                }
                // When points equal "D", that string replaces the times in the last column.
                if ("D".equals(data.getPoints())) {
                    val = data.getPoints();
                }
            } else if (settings.isScoringMaxFish()) {
                // Under max-fish scoring a positive second size is appended. Example: maxSize 45
                // and maxSize2 38 give "45 / 38", while a null or 0 second size leaves "45".
                Integer maxSize2 = data.getMaxSize2();
                if (maxSize2 != null && maxSize2 > 0) {
                    val += (" / " + maxSize2);
                }
            }
            cell.setPhrase(new Phrase(val, Constants.FONT_8_NORMAL));
            table.addCell(cell);
        }
        return table;
    }
}
