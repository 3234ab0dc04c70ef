/*
 * Builds the PDF for one day of the team competition: an optional team standings table, then the
 * inherited per-competitor output. The public createPdf stores the print settings and delegates to
 * the inherited overload with their layout. createBody reads those settings to choose which parts
 * to write. The inherited isPart1 flag selects day 1 (rounds 1 and 2) or day 2 (rounds 3 and 4)
 * for the file name, the right-hand title and the round headings. Team rows come from
 * GrpResultDialog.loadEvalPart for that day.
 */
package sk.fendaro.groups.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.List;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.ResultData;
import sk.fendaro.groups.data.GrpEvalPrintData;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.groups.dlg.GrpResultDialog;
import sk.fendaro.pdf.PdfEvalPart;

/**
 * 
 * Priebezne vyhodnotenie dna.
 * 
 */
public class GrpPdfEvalPart extends PdfEvalPart {

	/**
	 * Set only by createPdf(boolean, GrpEvalPrintData) and read in createBody; while it is still
	 * null, createBody throws NullPointerException at the isDayResults check.
	 */
	private GrpEvalPrintData printProps;

	/**
	 * GrpPdfEvalPart
	 * @param settings nastavenia
	 */
	public GrpPdfEvalPart(Settings settings) {
		super(settings);
	}

	/**
	 * Meno vystupneho suboru.
	 * @return meno suboru
	 */
	@Override
	protected String getFileName() {
		// Gives the base name plus "_vyhodnotenie_den1.pdf" for day 1 or "_vyhodnotenie_den2.pdf"
		// for day 2, so the two days write separate files.
		return FishingApp.FILENAME_BASE + "_vyhodnotenie_den" + (isPart1 ? 1 : 2) + ".pdf";
	}

	/**
	 * Pravy titulok.
	 * @return cislo dna
	 */
	@Override
	protected String getTitleRight() {
		return "Deň č. " + (isPart1 ? 1 : 2);
	}

	/**
	 * Titulok.
	 * @return titulok
	 */
	@Override
	protected String getTitleLeft() {
		return "SÚŤAŽ DRUŽSTIEV - priebežné vyhodnotenie";
	}

	/**
	 * Vyhodnotenie dna.
	 * @param isPart1 prvy den
	 * @param printProps nastavenia tlace
	 */
	public void createPdf(boolean isPart1, GrpEvalPrintData printProps) {

		this.printProps = printProps;
		
		// Stored first because createBody reads printProps; the layout passed on comes from the
		// same settings object.
		createPdf(isPart1, printProps.getLayout());
	}

	/**
	 * Vytvorenie body.
	 * @param document dokument
	 */
	@Override
	protected void createBody(Document document) throws DocumentException {

		// The team table and the inherited output are independent switches. With both set, the
		// table comes first and the inherited part starts on a new page; with neither, the body
		// gets nothing.
		if (printProps.isDayResults()) {
			// tabulka
			PdfPTable table = new PdfPTable(17);
			table.setWidthPercentage(100);
			// Seventeen relative widths summing to 52: the order and team columns, twelve
			// count/points/place columns for sectors A and B of two rounds, then three summary
			// columns. The team column takes 8/52 of the width.
			table.setWidths(new int[] {2, 8, 2, 4, 2, 2, 4, 2, 2, 4, 2, 2, 4, 2, 3, 4, 3});
			table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			// One cell object is reused and changed between addCell calls, so each setting carries
			// into later cells until reset. The right title thus keeps NO_BORDER and middle
			// alignment, and the version row keeps right alignment.
			PdfPCell cell = new PdfPCell();

			// titulok
			cell.setColspan(11);
			// Spans of 11 + 6 fill the 17 columns, and their widths of 34 and 18 split the title
			// row about two to one.
			cell.setPhrase(new Phrase(getTitleLeft(), Constants.FONT_12_BOLD));
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
			
	    	cell.setColspan(6);
	    	cell.setPhrase(new Phrase(getTitleRight(), Constants.FONT_10_BOLD));
	    	cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);

			// riadok - verzia
			cell.setColspan(17);
	    	cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
			table.addCell(cell);

			// hlavicka 1
			cell = new PdfPCell();
			// The header is three rows high. Order, team and the three summary headings span all
			// three rows; each round heading spans six columns and each sector heading three. The
			// third row holds the twelve single count/points/place labels.
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setRowspan(3);
			cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setPhrase(new Phrase("Družstvo", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setRowspan(1);
			cell.setColspan(6);
			// Day 1 shows rounds 1 and 2, day 2 rounds 3 and 4.
			cell.setPhrase(new Phrase("Kolo č. " + (isPart1 ? 1 : 3), Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Kolo č. " + (isPart1 ? 2 : 4), Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setRowspan(3);
			cell.setColspan(1);
			cell.setPhrase(new Phrase("Suma poradí", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase(Constants.POINTS_SUM_SKIPPED, Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Max. ryba", Constants.FONT_8_BOLD));
			table.addCell(cell);

			// hlavicka 2
			cell.setRowspan(1);
			cell.setColspan(3);
			cell.setPhrase(new Phrase("Sektor A", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Sektor B", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Sektor A", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Sektor B", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setColspan(1);
			cell.setPhrase(new Phrase("Poč.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Poč.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Poč.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Poč.", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
			table.addCell(cell);
			cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
			table.addCell(cell);

			// nacitanie
			List<GrpResultData> list = GrpResultDialog.loadEvalPart(isPart1, getSettings());

			// data
			cell = new PdfPCell();
			// Each team takes two rows. The first holds order, team, four competitor names of
			// three columns each and three rowspan-2 sums (2 + 12 + 3 = 17). The second fills the
			// twelve remaining columns with count, points and place per competitor.
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			boolean isSkip = true;
			for (GrpResultData data : list) {
				cell.setRowspan(2);
				// Reset on every pass because the numeric cells below switch alignment to right.
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setPhrase(new Phrase(data.getPosition() + ".", Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(data.getGroup(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setRowspan(1);
				cell.setColspan(3);
				cell.setPhrase(new Phrase(data.getResult(0).getName(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(data.getResult(1).getName(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				// Results 0 and 1 are read unconditionally. With fewer than three results, the
				// names and numbers under the second round are written as empty strings, so every
				// row keeps its cells and the column grid stays aligned.
				isSkip = (data.getResultList().size() < 3);
				cell.setPhrase(new Phrase(isSkip ? "" : data.getResult(2).getName(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(isSkip ? "" : data.getResult(3).getName(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setColspan(1);
				cell.setRowspan(2);
				cell.setPhrase(new Phrase(data.getPositionSum().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(data.getPointSum().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(data.getMaxSize().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setRowspan(1);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				ResultData result = data.getResult(0);
				cell.setPhrase(new Phrase(result.getCount().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(result.getPoints(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(result.getPlace().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				result = data.getResult(1);
				cell.setPhrase(new Phrase(result.getCount().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(result.getPoints(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(result.getPlace().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				// Left null when skipping; each use below is guarded by the same isSkip test.
				result = isSkip ? null : data.getResult(2);
				cell.setPhrase(new Phrase(isSkip ? "" : result.getCount().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(isSkip ? "" : result.getPoints(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(isSkip ? "" : result.getPlace().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				result = isSkip ? null : data.getResult(3);
				cell.setPhrase(new Phrase(isSkip ? "" : result.getCount().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(isSkip ? "" : result.getPoints(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
				cell.setPhrase(new Phrase(isSkip ? "" : result.getPlace().toString(), Constants.FONT_8_NORMAL));
				table.addCell(cell);
			}

			// vlozenie tabulky
			document.add(table);
			
			// A new page is started only when the inherited part follows, so that part does not
			// begin under the team table.
			if (printProps.isSingleResults()) {
				document.newPage();
			}
		}

		if (printProps.isSingleResults()) {
			super.createBody(document);
		}
	}
}
