/*
 * Writes the competitor list PDF: a title table, then a table split into two halves of numbered
 * names and groups, after which the file is opened with FishingApp.openDocument. Only the first
 * getRealCompetitorCount entries are printed, numbered in list order with the left half first. An
 * empty list yields a PDF with only the title.
 */
package sk.fendaro.singles.pdf;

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
import sk.fendaro.data.PersonData;
import sk.fendaro.singles.SngFishing;

public class SngPdfPersonList {

	protected static final Logger LOGGER = LogManager.getLogger(SngPdfPersonList.class);

	/**
	 * Entries are read by index from 0 up to the real competitor count, so the order of dataList
	 * sets each competitor's number.
	 */
	public void createPdf(List<PersonData> dataList, Rectangle pageSize) {
		Document doc = new Document(pageSize);

		String filenamePdf = null;
		try {
			filenamePdf = SngFishing.FILENAME_BASE + "_zoznam_sutaziacich.pdf";
			PdfWriter.getInstance(doc, new FileOutputStream(filenamePdf));
			doc.open();

			PdfPTable table = new PdfPTable(2);
			table.setWidthPercentage(100);

			PdfPCell cell = new PdfPCell();
			Phrase phrase = new Phrase("Zoznam súťažiacich", Constants.FONT_12_BOLD);
			cell.setPhrase(phrase);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setPaddingBottom(5);
			cell.setBorder(0);
			table.addCell(cell);

			// The title cell is reused for the version line and keeps its zero border.
			cell.setColspan(2);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			phrase = new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			doc.add(table);

			if (!dataList.isEmpty()) {
				table = new PdfPTable(7);
				table.setWidthPercentage(100);
				// The seven columns are number, name and group for the left half, a narrow spacer,
				// then the same three for the right half.
				table.setWidths(new int[] { 2, 9, 7, 1, 2, 9, 7 });

				int competitorsCount = SngFishing.getRealCompetitorCount(dataList);

				// The left half gets competitorsCount / 2 rows, plus one when competitorsCount is
				// odd. Example: 9 real entries give 4 + 1 = 5 rows, so numbers 1 to 5 go on the
				// left and 6 to 9 on the right.
				int halfSize = competitorsCount / 2;
				if (competitorsCount % 2 == 1) {
					halfSize++;
				}

				cell = new PdfPCell();
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				phrase = new Phrase("Číslo", Constants.FONT_10_BOLD);
				cell.setPhrase(phrase);
				table.addCell(cell);
				phrase = new Phrase("Meno", Constants.FONT_10_BOLD);
				cell.setPhrase(phrase);
				table.addCell(cell);
				phrase = new Phrase("Organizácia", Constants.FONT_10_BOLD);
				cell.setPhrase(phrase);
				table.addCell(cell);

				PdfPCell spacerCell = new PdfPCell();
				// The spacer spans the header row plus all halfSize data rows, so each following
				// row needs only six cells.
				spacerCell.setRowspan(halfSize + 1);
				spacerCell.setBorder(0);
				table.addCell(spacerCell);

				phrase = new Phrase("Číslo", Constants.FONT_10_BOLD);
				cell.setPhrase(phrase);
				table.addCell(cell);
				phrase = new Phrase("Meno", Constants.FONT_10_BOLD);
				cell.setPhrase(phrase);
				table.addCell(cell);
				phrase = new Phrase("Organizácia", Constants.FONT_10_BOLD);
				cell.setPhrase(phrase);
				table.addCell(cell);

				for (int i = 0; i < halfSize; i++) {
					// A new cell per row starts from defaults, and it then serves all six data
					// columns with centered text.
					cell = new PdfPCell();
					phrase = new Phrase((i + 1) + ".", Constants.FONT_9_NORMAL);
					cell.setPhrase(phrase);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					phrase = new Phrase(dataList.get(i).getName(), Constants.FONT_9_NORMAL);
					cell.setPhrase(phrase);
					table.addCell(cell);
					phrase = new Phrase(dataList.get(i).getGroup(), Constants.FONT_9_NORMAL);
					cell.setPhrase(phrase);
					table.addCell(cell);

					// The right side shows entry i + halfSize. With 9 entries and halfSize 5, row
					// i = 4 would need index 9, so it gets three borderless empty cells to
					// complete the row.
					if (i + halfSize < competitorsCount) {
						phrase = new Phrase((i + 1 + halfSize) + ".", Constants.FONT_9_NORMAL);
						cell.setPhrase(phrase);
						table.addCell(cell);
						phrase = new Phrase(dataList.get(i + halfSize).getName(), Constants.FONT_9_NORMAL);
						cell.setPhrase(phrase);
						table.addCell(cell);
						phrase = new Phrase(dataList.get(i + halfSize).getGroup(), Constants.FONT_9_NORMAL);
						cell.setPhrase(phrase);
						table.addCell(cell);
					} else {
						PdfPCell emptyCell = new PdfPCell();
						emptyCell.setBorder(0);
						table.addCell(emptyCell);
						table.addCell(emptyCell);
						table.addCell(emptyCell);
					}
				}
				doc.add(table);

			} // end empty check
		} catch (FileNotFoundException | DocumentException e) {
			// filenamePdf is cleared so openDocument receives null, and the document is closed in
			// either case.
			LOGGER.error("exception", e);
			filenamePdf = null;
		}

		doc.close();
		// open document in default program for pdf
		FishingApp.openDocument(filenamePdf);
	}

}
