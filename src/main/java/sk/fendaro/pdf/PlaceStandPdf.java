/*
 * Builds a PDF table showing, for each stand in sectors A and B, which competitor sat there in
 * each round, the place they took, and the average place per stand. prepareStandData first groups
 * the evaluation records into two maps, one per sector, each mapping stand key to round to result.
 * createPdf logs those maps, lays out a title row and two header rows, then has addTableData write
 * sector A, a blank spacer row and sector B. The championship8 setting switches the layout between
 * four and eight rounds, changing page orientation, column count and header spans together.
 */
package sk.fendaro.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.ResultData;
import sk.fendaro.util.SectorPlaceComparator;

public class PlaceStandPdf
{
    protected static final Logger LOGGER = LogManager.getLogger(PlaceStandPdf.class);
    /**
     * Supplies the championship8 flag that selects the four- or eight-round layout, and the
     * competition name used in the title.
     */
    private final Settings settings;

    public PlaceStandPdf(Settings settings)
    {
        this.settings = settings;
    }

    public void createPdf(List<EvalData> dataList)
    {
        // The returned list always holds sector A at index 0 and sector B at index 1, so both get
        // calls succeed even for a null input list, where both maps are empty.
        List<Map<String, Map<Integer, ResultData>>> sectors = prepareStandData(dataList);
        Map<String, Map<Integer, ResultData>> sectorA = sectors.get(0);
        Map<String, Map<Integer, ResultData>> sectorB = sectors.get(1);

        // Logs each stand with its rounds as plain text; the PDF content does not depend on this
        // output.
        for (String stand : sectorA.keySet())
        {
            LOGGER.info(stand);
            Map<Integer, ResultData> m = sectorA.get(stand);
            for (Integer round : m.keySet())
            {
                ResultData data = m.get(round);
                LOGGER.info("kolo: " + round + "|" + data.getName() + " ryby: " + data.getCount() + " poradie: " + data.getPlace());
            }
            LOGGER.info("");
        }
        for (String stand : sectorB.keySet())
        {
            LOGGER.info(stand);
            Map<Integer, ResultData> m = sectorB.get(stand);
            for (Integer round : m.keySet())
            {
                ResultData data = m.get(round);
                LOGGER.info("kolo: " + round + "|" + data.getName() + " ryby: " + data.getCount() + " poradie: " + data.getPlace());
            }
            LOGGER.info("");
        }


        // The name is fixed apart from the base name, so each run overwrites the previous file.
        String filenamePdf = FishingApp.FILENAME_BASE + "_umiestnenie_na_standoch.pdf";
        // The eight-round layout needs 18 columns, so it uses landscape A4.
        Document doc = new Document(settings.isChampionship8() ? PageSize.A4.rotate() : PageSize.A4);
        try (FileOutputStream out = new FileOutputStream(filenamePdf))
        {
            PdfWriter.getInstance(doc, out);
            doc.open();
            // Columns are the stand, a place and name pair per round, and the average: 1 + 4*2 + 1
            // = 10, or 1 + 8*2 + 1 = 18. The width arrays give each place 2 units and each name
            // 11.
            PdfPTable table = new PdfPTable(settings.isChampionship8() ? 18 : 10);
            table.setWidths(settings.isChampionship8()?new int[]{4, 2, 11, 2, 11, 2, 11, 2, 11, 2, 11, 2, 11, 2, 11, 2, 11, 4}
                    : new int[]{4, 2, 11, 2, 11, 2, 11, 2, 11, 4});
            table.setWidthPercentage(100);
            // This one cell object is reconfigured and added again, so its zero border and
            // vertical alignment carry over to the version cell.
            PdfPCell cell = new PdfPCell();
            cell.setBorder(0);
            cell.setColspan(settings.isChampionship8() ? 14 : 7);
            cell.setPhrase(new Phrase(settings.getCompetitionName() + " - umiestnenie na štandoch", Constants.FONT_12_BOLD));
            cell.setPaddingBottom(5f);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setColspan(settings.isChampionship8() ? 18 : 10);
            cell.setPaddingBottom(0f);
            cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
            table.addCell(cell);

            // A fresh cell brings back the default borders for the header rows.
            cell = new PdfPCell();
            cell.setColspan(1);
            // Stand and average span two rows, so the per-round labels added below fill the second
            // header row between them, two columns each.
            cell.setRowspan(2);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPhrase(new Phrase("Štand", Constants.FONT_8_BOLD));
            table.addCell(cell);

            cell.setColspan(settings.isChampionship8() ? 16 : 8);
            cell.setRowspan(1);
            cell.setPhrase(new Phrase("Umiestnenie v kolách", Constants.FONT_8_BOLD));
            table.addCell(cell);

            cell.setColspan(1);
            cell.setRowspan(2);
            cell.setPhrase(new Phrase((settings.isChampionship8())?"Priem.":"Priemer", Constants.FONT_8_BOLD));
            table.addCell(cell);

            cell.setColspan(2);
            cell.setRowspan(1);
            for (int i = 1; i <= 4; i++)
            {
                cell.setPhrase(new Phrase(i + ". kolo", Constants.FONT_8_BOLD));
                table.addCell(cell);
            }
            if (settings.isChampionship8())
            {
                for (int i = 5; i <= 8; i++)
                {
                    cell.setPhrase(new Phrase(i + ". kolo", Constants.FONT_8_BOLD));
                    table.addCell(cell);
                }
            }
            addTableData(sectorA, table);
            addEmptyRow(table);
            addTableData(sectorB, table);
            doc.add(table);
            doc.close();
        } catch (Exception e)
        {
            LOGGER.error("exception", e);
            // If anything fails while writing, the name is cleared, so openDocument gets null
            // rather than the file path.
            filenamePdf = null;
        }

        FishingApp.openDocument(filenamePdf);
    }

    /**
     * Adds one borderless row of single-space cells, one per column, to separate the two sectors.
     */
    private void addEmptyRow(PdfPTable table)
    {
        PdfPCell cell = new PdfPCell();
        cell.setBorder(0);
        for (int i = 0; i < table.getNumberOfColumns(); i++)
        {
            cell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
            table.addCell(cell);
        }
    }

    /**
     * Writes one row per stand in the map's key order: the stand key, a place and name pair for
     * each recorded round in ascending round order, blanks for the unused slots, then the mean
     * place. Slots fill from the left whatever the round number, so a stand with results only for
     * rounds 2 and 3 shows them in the first two slots.
     */
    private void addTableData(Map<String, Map<Integer, ResultData>> sector, PdfPTable table)
    {
        // One cell object serves the whole sector, so alignment is set again before each kind of
        // value; otherwise the previous setting would carry over.
        PdfPCell cell = new PdfPCell();
        cell.setColspan(1);
        for (String stand : sector.keySet())
        {
            cell.setPhrase(new Phrase(stand, Constants.FONT_8_BOLD));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);
            Map<Integer, ResultData> m = sector.get(stand);
            // Counts the rounds written and is the divisor for the average. A stand key exists
            // only once a result has been put under it, so this reaches at least 1.
            int index = 0;
            double sum = 0;
            for (Integer round : m.keySet())
            {
                index++;
                ResultData data = m.get(round);
                cell.setPhrase(new Phrase(data.getPlace().toString(), Constants.FONT_8_NORMAL));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                // Names are left-aligned, and the blank cells that follow inherit this alignment.
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setPhrase(new Phrase(data.getName(), Constants.FONT_8_NORMAL));
                table.addCell(cell);
                sum += data.getPlace();
            }
            // Each round the stand lacks gets two blank cells. With three rounds in the
            // four-round layout this gives 1 + 3*2 + 2 + 1 = 10 columns.
            for (int blank = index; blank < (settings.isChampionship8() ? 8 : 4); blank++)
            {
                cell.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
                table.addCell(cell);
                cell.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
                table.addCell(cell);
            }
            // For example, places 1, 3 and 4 give 8 / 3 = 2.666…, printed as 2.67 with the default
            // locale's separators.
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPhrase(new Phrase(df.format(sum/index), Constants.FONT_8_NORMAL));
            table.addCell(cell);
        }
    }

    /**
     * Files both parts of every record into the sector maps, keyed first by stand ("A" or "B" plus
     * the hunt place) and then by round. SectorPlaceComparator orders the stand keys, and rounds
     * keep their natural order.
     */
    public List<Map<String, Map<Integer, ResultData>>> prepareStandData(List<EvalData> dataList)
    {
        SectorPlaceComparator comp = new SectorPlaceComparator();
        Map<String, Map<Integer, ResultData>> sectorA = new TreeMap<>(comp);
        Map<String, Map<Integer, ResultData>> sectorB = new TreeMap<>(comp);

        if (dataList != null)
        {
            for (EvalData data : dataList)
            {
                processSectorAPart1(sectorA, data);
                processSectorAPart2(sectorA, data);

                processSectorBPart1(sectorB, data);
                processSectorBPart2(sectorB, data);

                // Only in the eight-round layout is a record's second line added, in the same way
                // as the main record.
                if (settings.isChampionship8())
                {
                    if (data.getSecondLine()!=null)
                    {
                        EvalData dataSecondLine = data.getSecondLine();
                        processSectorAPart1(sectorA, dataSecondLine);
                        processSectorAPart2(sectorA, dataSecondLine);

                        processSectorBPart1(sectorB, dataSecondLine);
                        processSectorBPart2(sectorB, dataSecondLine);
                    }
                }

            }
        }
        List<Map<String, Map<Integer, ResultData>>> ret = new LinkedList<>();
        ret.add(sectorA);
        ret.add(sectorB);
        return ret;
    }

    private void processSectorBPart2(Map<String, Map<Integer, ResultData>> sectorB, EvalData data)
    {
        // Any other sector value, including null, leaves this part out of sector B.
        if ("B".equals(data.getSectorPart2()))
        {
            // For example, hunt place 7 gives the stand key "B7".
            String key = "B" + data.getHuntPlace2();
            sectorB.computeIfAbsent(key, k -> new TreeMap<>());
            ResultData rd = new ResultData();
            rd.setName(data.getName());
            rd.setCount(data.getCountPart2());
            rd.setPlace(data.getPositionPart2());
            rd.setRound(data.getRoundPart2());
            // A later result for the same stand and round replaces the earlier one, so the last
            // record in input order wins.
            sectorB.get(key).put(rd.getRound(), rd);
        }
    }

    /**
     * Same as the part-2 handling, but it reads the part-1 fields.
     */
    private void processSectorBPart1(Map<String, Map<Integer, ResultData>> sectorB, EvalData data)
    {
        if ("B".equals(data.getSectorPart1()))
        {
            String key = "B" + data.getHuntPlace1();
            sectorB.computeIfAbsent(key, k -> new TreeMap<>());
            ResultData rd = new ResultData();
            rd.setName(data.getName());
            rd.setCount(data.getCountPart1());
            rd.setPlace(data.getPositionPart1());
            rd.setRound(data.getRoundPart1());
            sectorB.get(key).put(rd.getRound(), rd);
        }
    }

    /**
     * Mirrors the sector B handling for sector A.
     */
    private void processSectorAPart2(Map<String, Map<Integer, ResultData>> sectorA, EvalData data)
    {
        if ("A".equals(data.getSectorPart2()))
        {
            String key = "A" + data.getHuntPlace2();
            sectorA.computeIfAbsent(key, k -> new TreeMap<>());
            ResultData rd = new ResultData();
            rd.setName(data.getName());
            rd.setCount(data.getCountPart2());
            rd.setPlace(data.getPositionPart2());
            rd.setRound(data.getRoundPart2());
            sectorA.get(key).put(rd.getRound(), rd);

        }
    }

    private void processSectorAPart1(Map<String, Map<Integer, ResultData>> sectorA, EvalData data)
    {
        if ("A".equals(data.getSectorPart1()))
        {
            String key = "A" + data.getHuntPlace1();
            sectorA.computeIfAbsent(key, k -> new TreeMap<>());
            ResultData rd = new ResultData();
            rd.setName(data.getName());
            rd.setCount(data.getCountPart1());
            rd.setPlace(data.getPositionPart1());
            rd.setRound(data.getRoundPart1());
            sectorA.get(key).put(rd.getRound(), rd);
        }
    }

}
