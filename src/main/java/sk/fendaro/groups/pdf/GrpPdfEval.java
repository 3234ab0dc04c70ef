/*
 * Overrides the PdfEval hooks for the team competition's per-person evaluation. They supply the
 * file name, the title, a 15-column layout, a two-row header and one data row per EvalData entry.
 * The header and every data row fill the same 15 columns in the same order: position, name, team,
 * four columns per day, then four totals.
 */
package sk.fendaro.groups.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.data.EvalData;
import sk.fendaro.pdf.PdfEval;

/**
 * Vyhodnotenie jednotlivca PDF
 */
public class GrpPdfEval extends PdfEval {

	@Override
	protected String getFileName() {
		return FishingApp.FILENAME_BASE + "_vyhodnotenie_jednotlivci.pdf";
	}

	@Override
	protected String getTitleLeft() {
		return (Constants.COMPETITION_CAPITAL_GROUP + Constants.TITLE_EVAL_CAPITAL_GRP).toUpperCase();
	}

	@Override
	protected PdfPTable getTableDef() throws DocumentException {
		PdfPTable table = new PdfPTable(15);
		// The relative widths sum to 61 and follow the header's column order. The name column is
		// the widest at 10.
		table.setWidths(new int[] { 3, 10, 6, 4, 3, 4, 3, 4, 3, 4, 3, 4, 4, 3, 3 });
		return table;
	}

	@Override
	protected void getCellHeader(PdfPTable table) {
		PdfPCell cell = new PdfPCell();
		// The first three header cells and the four totals use rowspan 2. Together with the two
		// four-column day cells, they fill all 15 columns of the first header row.
		cell.setColspan(1);
		cell.setRowspan(2);

		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

		cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Meno", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Družstvo", Constants.FONT_8_BOLD));
		table.addCell(cell);

		cell.setColspan(4);
		cell.setRowspan(1);

		cell.setPhrase(new Phrase("Deň č. 1", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Deň č. 2", Constants.FONT_8_BOLD));
		table.addCell(cell);

		cell.setColspan(1);
		cell.setRowspan(2);
		cell.setPhrase(new Phrase("Suma\nporadí", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Počet\nrýb", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Max.\nryba", Constants.FONT_8_BOLD));
		table.addCell(cell);

		// Only the eight day sub-columns are left for the second header row: Miesto, Poč., Body
		// and Por., once for each day.
		cell.setRowspan(1);

		cell.setPhrase(new Phrase("Miesto", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Poč.", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
		table.addCell(cell);

		cell.setPhrase(new Phrase("Miesto", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Poč.", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Body", Constants.FONT_8_BOLD));
		table.addCell(cell);
		cell.setPhrase(new Phrase("Por.", Constants.FONT_8_BOLD));
		table.addCell(cell);

	}

	@Override
	protected void getCellData(PdfPTable table, EvalData data) {
		// Every getter that is read through toString must return a non-null value. The points
		// getters are passed to Phrase as they are.
		PdfPCell cell = new PdfPCell();
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);

		cell.setPhrase(new Phrase(data.getPosition().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setPhrase(new Phrase(data.getName(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setPhrase(new Phrase(data.getGroup(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		// The stand text is built only when round, sector and place are all present; otherwise the
		// cell stays empty. For example, round 1, sector A and place 7 give "1-A7".
		String stand1 = "";
		if (data.getRoundPart1() != null && data.getSectorPart1() != null && data.getHuntPlace1() != null)
			stand1 = data.getRoundPart1() + "-" + data.getSectorPart1() + "" + data.getHuntPlace1();
		cell.setPhrase(new Phrase(stand1, Constants.FONT_8_NORMAL));
		table.addCell(cell);

		cell.setPhrase(new Phrase(data.getCountPart1().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		// Points are right-aligned. Alignment goes back to centre straight afterwards so the rank
		// and the next day's columns stay centred.
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setPhrase(new Phrase(data.getPointsPart1(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPhrase(new Phrase(data.getPositionPart1().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);

		String stand2 = "";
		if (data.getRoundPart2() != null && data.getSectorPart2() != null && data.getHuntPlace2() != null)
			stand2 = data.getRoundPart2() + "-" + data.getSectorPart2() + "" + data.getHuntPlace2();
		cell.setPhrase(new Phrase(stand2, Constants.FONT_8_NORMAL));
		table.addCell(cell);

		cell.setPhrase(new Phrase(data.getCountPart2().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setPhrase(new Phrase(data.getPointsPart2(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPhrase(new Phrase(data.getPositionPart2().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);

		cell.setPhrase(new Phrase(data.getPositionSum().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		// From here on, alignment stays right for the last three totals.
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setPhrase(new Phrase(data.getPointSum().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setPhrase(new Phrase(data.getCountSum().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);
		cell.setPhrase(new Phrase(data.getMaxSize().toString(), Constants.FONT_8_NORMAL));
		table.addCell(cell);

	}

}
