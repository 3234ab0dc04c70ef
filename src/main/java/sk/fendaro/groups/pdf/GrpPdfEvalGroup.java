/*
 * Builds the overall team results PDF as a single 12-column table, which is added to the document
 * at the end. The table has a two-row title block, a three-row header, and one row per entry that
 * GrpResultDialog.loadEval returns for the stored settings. Each row shows the position, the team,
 * one place per sector result across four rounds, and then the position sum and point sum. The
 * file name and both titles come from protected methods that a subclass can override.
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
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.ResultData;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.groups.dlg.GrpResultDialog;

/**
 * Vyhodnotenie družstiev PDF
 */
public class GrpPdfEvalGroup {

	/**
	 * Passed to loadEval to fetch the result rows. It is set once, in the constructor.
	 */
	private final Settings settings;
	protected static final Logger LOGGER = LogManager.getLogger(GrpPdfEvalGroup.class);

	public GrpPdfEvalGroup(final Settings pSettings) {
		settings = pSettings;
	}

	public void createPdf(final Rectangle pPageSize) {

		final Document document = new Document(pPageSize);
		String filenamePdf = null;

		try {
			filenamePdf = getFileName();
			PdfWriter.getInstance(document, new FileOutputStream(filenamePdf));
			document.open();

			PdfPTable table = new PdfPTable(12);
			table.setWidthPercentage(100f);
			// The relative widths sum to 50: 2 for position, 8 for the team, and 4 for each of the
			// ten number columns.
			table.setWidths(new int[] { 2, 8, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 });

			table.getDefaultCell().setBorder(0);

			PdfPCell cellTitle = new PdfPCell();
			cellTitle.setColspan(9);
			cellTitle.setPhrase(new Phrase(getTitleLeft(), Constants.FONT_12_BOLD));
			cellTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cellTitle.setPaddingBottom(5);

			cellTitle.setBorder(0);
			table.addCell(cellTitle);

			// The right-hand title fills the 3 columns left in the title row.
			cellTitle.setColspan(3);
			cellTitle.setPhrase(new Phrase(getTitleRight(), Constants.FONT_10_BOLD));
			cellTitle.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cellTitle);

			// The title cell is reused for the version line, a row of all 12 columns, so bottom
			// padding goes back to 0 and alignment to the right.
			cellTitle.setColspan(12);
			cellTitle.setPaddingBottom(0);
			cellTitle.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellTitle.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
			table.addCell(cellTitle);

			// The position and team labels span all three header rows. They stay left-aligned
			// because horizontal alignment is set only after them.
			PdfPCell cellData = new PdfPCell();
			cellData.setVerticalAlignment(Element.ALIGN_MIDDLE);

			cellData.setRowspan(3);
			cellData.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Družstvo", Constants.FONT_8_BOLD));
			table.addCell(cellData);

			cellData.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellData.setRowspan(1);
			cellData.setColspan(4);

			cellData.setPhrase(new Phrase("Deň č. 1", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Deň č. 2", Constants.FONT_8_BOLD));
			table.addCell(cellData);

			// The two sum labels also span three rows, which completes the 12 columns of the first
			// header row. The second row then holds four rounds of two columns each, and the third
			// row holds the eight sector cells.
			cellData.setRowspan(3);
			cellData.setColspan(1);

			cellData.setPhrase(new Phrase("Suma poradí", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase(Constants.POINTS_SUM_SKIPPED, Constants.FONT_8_BOLD));
			table.addCell(cellData);

			cellData.setRowspan(1);
			cellData.setColspan(2);

			cellData.setPhrase(new Phrase("Kolo č. 1", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Kolo č. 2", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Kolo č. 3", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Kolo č. 4", Constants.FONT_8_BOLD));
			table.addCell(cellData);

			cellData.setColspan(1);
			cellData.setPhrase(new Phrase("Sektor A", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor B", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor A", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor B", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor A", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor B", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor A", Constants.FONT_8_BOLD));
			table.addCell(cellData);
			cellData.setPhrase(new Phrase("Sektor B", Constants.FONT_8_BOLD));
			table.addCell(cellData);

			// Rows appear in the order loadEval returns them. An empty list leaves only the
			// header.
			final List lst = GrpResultDialog.loadEval(settings);

			cellData = new PdfPCell();
			cellData.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellData.setVerticalAlignment(Element.ALIGN_MIDDLE);

			for (final Iterator iterator = lst.iterator(); iterator.hasNext();) {
				final GrpResultData data = (GrpResultData) iterator.next();

				// The position gets a trailing dot, so 3 is printed as "3.".
				cellData.setPhrase(new Phrase(data.getPosition() + ".", Constants.FONT_8_NORMAL));
				table.addCell(cellData);
				cellData.setPhrase(new Phrase(data.getGroup(), Constants.FONT_8_NORMAL));
				table.addCell(cellData);

				// Counts the sector cells written for this team so the loop below knows how many
				// are missing. For example, 6 results leave 2 empty cells.
				int sectorCols = 0;
				for (final Iterator<ResultData> resultIterator = data.getResultList().iterator(); resultIterator.hasNext();) {
					final ResultData dataRes = resultIterator.next();

					cellData.setPhrase(new Phrase(dataRes.getPlace().toString(), Constants.FONT_8_NORMAL));
					table.addCell(cellData);

					sectorCols++;
				}

				// pad missing round results up to the 8 sector columns
				for (; sectorCols < 8; sectorCols++) {
					cellData.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
					table.addCell(cellData);
				}

				// The two sums end the row, making 2 + 8 + 2 = 12 cells in all.
				cellData.setPhrase(new Phrase(data.getPositionSum().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cellData);
				cellData.setPhrase(new Phrase(data.getPointSum().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cellData);

			}

			document.add(table);

		} catch (final FileNotFoundException | DocumentException exc) {
			LOGGER.error("exception", exc);
			// Clearing the name means openDocument receives null after a logged file or document
			// error.
			filenamePdf = null;
		}

		document.close();

		FishingApp.openDocument(filenamePdf);
	}

	protected String getFileName() {
		return FishingApp.FILENAME_BASE + "_vyhodnotenie_druzstva.pdf";
	}

	/**
	 * Uppercasing changes only the second part, so the result is "SÚŤAŽ DRUŽSTIEV - CELKOVÉ
	 * VYHODNOTENIE".
	 */
	protected String getTitleLeft() {
		return "SÚŤAŽ DRUŽSTIEV" + " - " + "celkové vyhodnotenie".toUpperCase();
	}

	protected String getTitleRight() {
		return "CELKOVÉ VYHODNOTENIE";
	}

}
