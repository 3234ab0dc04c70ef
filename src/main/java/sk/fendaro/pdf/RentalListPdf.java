/*
 * Writes a PDF sign-off list of every person whose round-1 assignment marks them as a referee.
 * createPdf collects and sorts the names, then writes a title row with version info. getTable then
 * builds a numbered table with two blank signature columns per person.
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
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.data.AssignData;
import sk.fendaro.data.PersonData;

public class RentalListPdf
{
    protected static final Logger LOGGER = LogManager.getLogger(RentalListPdf.class);

    public RentalListPdf()
    {
    }

    public void createPdf(List<PersonData> dataList)
    {
        // The TreeSet sorts the names and drops duplicates, so two referees with the same full
        // name appear only once.
        Collection<String> names = new TreeSet<>();
        // A null list still produces the file, holding only the header row.
        if (dataList != null)
        {
            for (PersonData personData : dataList)
            {
                if (personData.getAssign(AssignData.ROUND1).isReferee())
                {
                    names.add(personData.getFullName());
                }

            }
        }
        // A fixed file name, so each run overwrites the previous output.
        String filenamePdf = FishingApp.FILENAME_BASE + "_pozicovna_korytok.pdf";
        Document doc = new Document();
        try (FileOutputStream out = new FileOutputStream(filenamePdf))
        {
            PdfWriter.getInstance(doc, out);
            doc.open();
            PdfPTable titleTable = new PdfPTable(2);
            titleTable.setWidthPercentage(100);
            PdfPCell cell = new PdfPCell();
            cell.setPhrase(new Phrase("Zoznam rozhodcov, ktorí prevzali korýtka", Constants.FONT_11_NORMAL));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(0);
            titleTable.addCell(cell);

            cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            titleTable.addCell(cell);
            doc.add(titleTable);
            doc.add(getTable(names));
            doc.close();
        } catch (Exception e)
        {
            LOGGER.error("exception", e);
            // On failure openDocument gets null instead of the path.
            filenamePdf = null;
        }

        FishingApp.openDocument(filenamePdf);
    }

    private PdfPTable getTable(Collection<String> names) throws DocumentException
    {
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);
        table.setWidths(new int[]
                {6, 60, 30, 30});
        table.setSpacingAfter(10);
        // The header cells and every number and name cell reuse this one object, so its phrase and
        // height settings carry forward. From the first data row onward, the minimum height stays
        // at 11.
        PdfPCell cell = new PdfPCell();
        cell.setMinimumHeight(15);

        table.addCell(getHeaderCell(cell, ""));
        table.addCell(getHeaderCell(cell, "Meno"));
        table.addCell(getHeaderCell(cell, "Podpis pri prevzatí"));
        table.addCell(getHeaderCell(cell, "Podpis pri odovzdaní"));
        int i = 0;
        // Names longer than 40 characters are cut to their first 40 to fit the name column.
        int MAX_NAME_LENGTH = 40;
        for (String name : names)
        {
            if (name.length()>MAX_NAME_LENGTH)
            {
                name = name.substring(0, MAX_NAME_LENGTH);
            }
            // Numbering starts at 1 and follows the sorted name order.
            i++;
            addCell(table, cell, name, i);
        }

        return table;
    }

    private void addCell(PdfPTable table, PdfPCell cell, String name, int idx)
    {
        Chunk txt = new Chunk((idx!=0)?idx+".":" ", Constants.FONT_11_NORMAL);
        // Raises the number 1 point above its baseline.
        txt.setTextRise(1.0f);
        cell.setPhrase(new Phrase(txt));
        cell.setMinimumHeight(11);
        table.addCell(cell);

        cell.setPhrase(new Phrase(new Chunk(name, Constants.FONT_11_NORMAL)));
        table.addCell(cell);
        // The two signature columns get empty cells with the table's default cell settings.
        table.addCell("");
        table.addCell("");
    }


    /**
     * Changes the text on the shared cell and returns that same object.
     */
    private PdfPCell getHeaderCell(PdfPCell cell, String text)
    {
        cell.setPhrase(new Phrase(text, Constants.FONT_11_NORMAL));
        return cell;
    }

}
