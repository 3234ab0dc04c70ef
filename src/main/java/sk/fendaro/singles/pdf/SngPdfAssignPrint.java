/*
 * Builds the draw PDF, which shows for each round the hunter and the referee at every numbered
 * place in sectors A and B. createPdf writes one round after another through createTable, four
 * rounds or eight when settings.isChampionship8() holds, and inserts page breaks according to the
 * PRINT_TYPE. It then closes the file and passes its name to FishingApp.openDocument. renderPair
 * fills one hunter and referee pair and adjusts the referee label when either side is a dummy
 * entry.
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
import sk.fendaro.Constants.PRINT_TYPE;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.PersonData;
import sk.fendaro.singles.SngFishing;

public class SngPdfAssignPrint {

	protected static final Logger LOGGER = LogManager.getLogger(SngPdfAssignPrint.class);

	private final Settings settings;

	public SngPdfAssignPrint(Settings settings) {
		this.settings = settings;
	}

	/**
	 * dataList is indexed by round, then by place, then by the four people at that place. It must
	 * hold at least as many rounds as are printed, because each round is read by index.
	 * SEPARATE_ALL breaks after every round and TWO_PAGES after every second round. ALL_TOGETHER
	 * breaks only before round 5.
	 */
	public void createPdf(List<List<List<PersonData>>> dataList, PRINT_TYPE split, Rectangle pageSize) {
		Document doc = new Document(pageSize);

		String filenamePdf = null;
		try {
			filenamePdf = SngFishing.FILENAME_BASE + "_rozlosovanie.pdf";
			PdfWriter.getInstance(doc, new FileOutputStream(filenamePdf));
			doc.open();

			createTable(doc, dataList, 1);
			if (split.equals(PRINT_TYPE.SEPARATE_ALL)) {
				doc.newPage();
			}
			createTable(doc, dataList, 2);
			if (split.equals(PRINT_TYPE.SEPARATE_ALL) || split.equals(PRINT_TYPE.TWO_PAGES)) {
				doc.newPage();
			}
			createTable(doc, dataList, 3);
			if (split.equals(PRINT_TYPE.SEPARATE_ALL)) {
				doc.newPage();
			}
			createTable(doc, dataList, 4);
			
			if (settings.isChampionship8()) {
				if (split.equals(PRINT_TYPE.SEPARATE_ALL) || split.equals(PRINT_TYPE.TWO_PAGES)
						|| split.equals(PRINT_TYPE.ALL_TOGETHER)) {
					doc.newPage();
				}
				createTable(doc, dataList, 5);
				if (split.equals(PRINT_TYPE.SEPARATE_ALL)) {
					doc.newPage();
				}
				createTable(doc, dataList, 6);
				if (split.equals(PRINT_TYPE.SEPARATE_ALL) || split.equals(PRINT_TYPE.TWO_PAGES)) {
					doc.newPage();
				}
				createTable(doc, dataList, 7);
				if (split.equals(PRINT_TYPE.SEPARATE_ALL)) {
					doc.newPage();
				}
				createTable(doc, dataList, 8);
			}
		} catch (FileNotFoundException | DocumentException e) {
			// filenamePdf is cleared, so openDocument gets null instead of the name of an
			// unfinished file. The document is still closed below.
			LOGGER.error("exception", e);
			filenamePdf = null;
		}

		doc.close();
		// open document in default program for pdf
		FishingApp.openDocument(filenamePdf);
	}

	/**
	 * idxComp is 1-based, so round n reads dataComp.get(n - 1). Each place list needs at least
	 * four entries: the sector A hunter and referee at 0 and 1, and the sector B pair at 2 and 3.
	 */
	private void createTable(Document doc, List<List<List<PersonData>>> dataComp, int idxComp)
			throws DocumentException {

		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);

		PdfPCell cell = new PdfPCell();
		Phrase phrase = new Phrase(
				settings.getCompetitionName() + " - " + "Kolo č. " + idxComp,
				Constants.FONT_12_BOLD);
		cell.setPhrase(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingBottom(5);
		cell.setBorder(0);
		table.addCell(cell);

		// The same cell is reused for the version line. It keeps the zero border and the middle
		// alignment, and only its alignment, span and padding change.
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setColspan(2);
		cell.setPaddingBottom(0);
		phrase = new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		doc.add(table);

		table = new PdfPTable(5);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 1, 5, 5, 5, 5 });

		cell = new PdfPCell();
		phrase = new Phrase("Miesto", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		// Spanning both header rows leaves the second row for just the four Lovec and Rozhodca
		// labels, under sector headings that are two columns wide each.
		cell.setRowspan(2);
		table.addCell(cell);
		phrase = new Phrase("Sektor A", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		cell.setRowspan(1);
		cell.setColspan(2);
		table.addCell(cell);
		phrase = new Phrase("Sektor B", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);

		cell = new PdfPCell();
		phrase = new Phrase("Lovec", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
		phrase = new Phrase("Rozhodca", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Lovec", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Rozhodca", Constants.FONT_10_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);

		// A fresh cell drops the spans set on the header cells, so each place row is the number
		// plus four single-width names.
		cell = new PdfPCell();
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

		List<List<PersonData>> rowData = dataComp.get(idxComp - 1);

		for (int i = 0; i < rowData.size(); i++) {
			phrase = new Phrase((i + 1) + ".", Constants.FONT_9_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			renderPair(table, rowData.get(i).get(0), rowData.get(i).get(1));
			renderPair(table, rowData.get(i).get(2), rowData.get(i).get(3));
		}
		table.setSpacingAfter(10);
		doc.add(table);
	}

	private void renderPair(PdfPTable table, PersonData hunter, PersonData referee) {

		PdfPCell cell = new PdfPCell();
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

		Phrase phrase = new Phrase(hunter.getFullName(), Constants.FONT_9_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);

		String refereeFullName = referee.getFullName();

		// A dummy hunter with a real referee gets the suffix on the referee name. A real hunter
		// with a dummy referee shows DUMMY_SPECIAL_REFEREE in upper case. Two real or two dummy
		// entries leave the name unchanged.
		if (hunter.isDummy()) {
			if (!referee.isDummy()) {
				refereeFullName += " (voľno)";
			}
		} else {
			if (referee.isDummy()) {
				refereeFullName = Constants.DUMMY_SPECIAL_REFEREE.toUpperCase();
			}
		}

		phrase = new Phrase(refereeFullName, Constants.FONT_9_NORMAL);

		cell.setPhrase(phrase);
		table.addCell(cell);
	}

}
