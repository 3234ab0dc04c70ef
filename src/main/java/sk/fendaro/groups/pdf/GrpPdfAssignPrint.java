/*
 * Writes the place-assignment printout for one competition day as a PDF. createPdf opens the
 * document, calls createTable once for each of the day's two rounds, then closes the document and
 * passes the file name to FishingApp.openDocument. Day 1 uses round indices 0 and 1, and day 2
 * uses indices 2 and 3. In each round, the same index selects both the round's team list in the
 * input and each person's assignment within a team.
 */
package sk.fendaro.groups.pdf;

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
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.Constants.PRINT_TYPE;
import sk.fendaro.FishingApp;
import sk.fendaro.data.GroupData;

public class GrpPdfAssignPrint {

	protected static final Logger LOGGER = LogManager.getLogger(GrpPdfAssignPrint.class);

	public GrpPdfAssignPrint() {

	}

	/**
	 * pDataListComp must hold one list of GroupData per round, and for day 2 it needs at least
	 * four entries because index 3 is read. Any error opening the file or adding content is
	 * logged, and filenamePdf is set to null; that null value is what openDocument receives.
	 */
	public void createPdf(final List pDataListComp, final boolean pIsDay1, final PRINT_TYPE pTypePrint, final Rectangle pPageSize) {

		final Document document = new Document(pPageSize);
		String filenamePdf = null;

		try {

			filenamePdf = FishingApp.FILENAME_BASE + "_rozlosovanie_den" + (pIsDay1 ? 1 : 2) + ".pdf";
			PdfWriter.getInstance(document, new FileOutputStream(filenamePdf));
			document.open();

			final int day = pIsDay1 ? 1 : 2;

			createTable(document, pDataListComp, pIsDay1 ? 0 : 2, day);
			// With SEPARATE_ALL, the second round starts on a new page. With any other print type,
			// both rounds share the same page flow.
			if (pTypePrint.equals(PRINT_TYPE.SEPARATE_ALL)) {
				document.newPage();
			}
			createTable(document, pDataListComp, pIsDay1 ? 1 : 3, day);

		} catch (final FileNotFoundException | DocumentException exc) {
			LOGGER.error("exception", exc);
			filenamePdf = null;
		}

		document.close();

		FishingApp.openDocument(filenamePdf);

	}

	/**
	 * Writes one round. pDataIdxComp (0 to 3) picks the team list and each person's assignment,
	 * and it is printed as round number pDataIdxComp + 1, so index 2 prints "Kolo č. 3". pDay is
	 * only printed.
	 */
	private void createTable(final Document pDocument, final List pAssignList, final int pDataIdxComp, final int pDay)
			throws DocumentException {

		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100f);

		// A single borderless cell object is changed and added again for each title cell. Settings
		// such as the border and the middle alignment stay in effect for later adds until they are
		// changed.
		PdfPCell cellT1 = new PdfPCell();
		cellT1.setPhrase(new Phrase("SÚŤAŽ DRUŽSTIEV", Constants.FONT_12_BOLD));
		cellT1.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellT1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellT1.setBorder(0);
		table.addCell(cellT1);
		cellT1.setPhrase(new Phrase("Deň č. " + pDay, Constants.FONT_12_BOLD));
		cellT1.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cellT1);
		pDocument.add(table);

		// The round cell fills the third column of the title row. The version line then gets
		// colspan 3, so it takes a full row of its own.
		cellT1.setPhrase(new Phrase("Kolo č. " + (pDataIdxComp + 1), Constants.FONT_12_BOLD));
		cellT1.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cellT1);
		cellT1.setColspan(3);
		cellT1.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
		table.addCell(cellT1);
		pDocument.add(table);

		// Indicate column widths
		table = new PdfPTable(9);
		// The widths are relative and sum to 56. The team column and each name column get 8/56 of
		// the table width, and each place column gets 4/56.
		table.setWidthPercentage(100f);
		table.setWidths(new int[] { 8, 8, 4, 8, 4, 8, 4, 8, 4 });

		// The header is three rows deep. In row one, the team label (rowspan 3) and the two sector
		// labels (colspan 4 each) fill all 9 columns. In row two, the Lovec/Rozhodca pairs
		// (colspan 2) fill the 8 columns beside the team label. In row three, eight Meno/Miesto
		// cells fill those same 8 columns.
		PdfPCell cell1 = new PdfPCell();
		cell1.setPhrase(new Phrase("Družstvo", Constants.FONT_10_BOLD));
		cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell1.setRowspan(3);
		table.addCell(cell1);

		cell1.setPhrase(new Phrase("Sektor A", Constants.FONT_10_BOLD));
		cell1.setRowspan(1);
		cell1.setColspan(4);
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Sektor B", Constants.FONT_10_BOLD));
		table.addCell(cell1);

		cell1 = new PdfPCell();
		cell1.setPhrase(new Phrase("Lovec", Constants.FONT_10_BOLD));
		cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell1.setColspan(2);
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Rozhodca", Constants.FONT_10_BOLD));
		table.addCell(cell1);

		cell1.setPhrase(new Phrase("Lovec", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Rozhodca", Constants.FONT_10_BOLD));
		table.addCell(cell1);

		cell1.setColspan(1);
		cell1.setPhrase(new Phrase("Meno", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Miesto", Constants.FONT_10_BOLD));

		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Meno", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Miesto", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Meno", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Miesto", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Meno", Constants.FONT_10_BOLD));
		table.addCell(cell1);
		cell1.setPhrase(new Phrase("Miesto", Constants.FONT_10_BOLD));
		table.addCell(cell1);

		cell1 = new PdfPCell();
		cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);

		// Each element of pAssignList is cast to a List of GroupData. An empty list produces a
		// table with the header only.
		final List listData = (List) pAssignList.get(pDataIdxComp);
		final Iterator it = listData.iterator();
		while (it.hasNext()) {
			final GroupData data = (GroupData) it.next();

			// Each team gets nine cells, matching the 9 columns. Persons 1 and 2 fall under Sektor
			// A as Lovec and Rozhodca, and persons 3 and 4 do the same under Sektor B.
			cell1.setPhrase(new Phrase(data.getGroup(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson1().getName(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson1().getAssign(pDataIdxComp).getPlaceString(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson2().getName(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson2().getAssign(pDataIdxComp).getPlaceString(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson3().getName(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson3().getAssign(pDataIdxComp).getPlaceString(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson4().getName(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);
			cell1.setPhrase(new Phrase(data.getPerson4().getAssign(pDataIdxComp).getPlaceString(), Constants.FONT_9_NORMAL));
			table.addCell(cell1);

		}
		table.setSpacingAfter(10f);
		pDocument.add(table);
	}
}
