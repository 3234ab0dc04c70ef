/*
 * Fills in the singles variant of the overall evaluation PDF by overriding PdfEval hooks: the file
 * name, an upper-cased left title, a 14 or 15 column table, a two-row header and the cells for
 * each competitor. settings.isScoringCount() switches the whole layout between count scoring and
 * the default points layout. Count scoring shows times of the first fish and a minute total and
 * drops the maximum fish column. Header and data methods must add the same number of cells in the
 * same column order, or every later row shifts.
 */
package sk.fendaro.singles.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.pdf.PdfEval;

public class SngPdfEval extends PdfEval {

	private final Settings settings;

	public SngPdfEval(Settings settings) {
		this.settings = settings;
	}

	@Override
	protected String getFileName() {
		return FishingApp.FILENAME_BASE + "_vyhodnotenie_celkove.pdf";
	}

	@Override
	protected String getTitleLeft() {
		// The whole title, the competition name included, is upper-cased.
		return (settings.getCompetitionName() + " - " + "celkové vyhodnotenie").toUpperCase();
	}

	@Override
	protected PdfPTable getTableDef() throws DocumentException {
		// Columns are position, name and group, then four per half (place, count, points or time,
		// position). After that come the position sum, the points or minutes, the fish count, and
		// the maximum fish only outside count scoring. That is 3 + 4 + 4 + 3 = 14, or 15 with the
		// extra column, and each width array must match its count.
		PdfPTable table = new PdfPTable(settings.isScoringCount() ? 14 : 15);
		if (settings.isScoringCount()) {
			table.setWidths(new int[] { 3, 11, 6, 4, 3, 4, 3, 4, 3, 4, 3, 4, 4, 3 });
		} else {
			table.setWidths(new int[] { 3, 11, 6, 4, 3, 4, 3, 4, 3, 4, 3, 4, 4, 3, 3 });
		}
		return table;
	}

	@Override
	protected void getCellHeader(PdfPTable table) {
		PdfPCell cell = new PdfPCell();
		Phrase phrase;

		cell.setColspan(1);
		// Rowspan 2 lets these single-column headings cover both header rows. The half headings
		// below span four columns on the first row only.
		cell.setRowspan(2);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		phrase = new Phrase("Por.", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Meno", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Organizácia", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		cell.setColspan(4);
		cell.setRowspan(1);
		// With eight rounds each half covers four rounds, otherwise two.
		phrase = new Phrase(settings.isChampionship8() ? "Kolá číslo 1 - 4" : "Kolo číslo 1 a 2",
				Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(settings.isChampionship8() ? "Kolá číslo 5 - 8" : "Kolo číslo 3 a 4",
				Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		cell.setColspan(1);
		cell.setRowspan(2);
		phrase = new Phrase("Suma\nporadí", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(settings.isScoringCount() ? "Súčet minút" : "Body", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Počet rýb", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		// This heading exists only in points scoring, matching the 15-column definition.
		if (!settings.isScoringCount()) {
			phrase = new Phrase("Max.\nryba", Constants.FONT_8_BOLD);
			cell.setPhrase(phrase);
			table.addCell(cell);
		}
		// This is the second header row: the four sub-headings under each half, written twice,
		// filling the 8 columns the rowspan 2 cells leave free.
		cell.setRowspan(1);
		phrase = new Phrase("Miesto", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Poč.", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(settings.isScoringCount() ? "Čas 1. ryby" : "Body", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Por.", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Miesto", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Poč.", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(settings.isScoringCount() ? "Čas 1. ryby" : "Body", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase("Por.", Constants.FONT_8_BOLD);
		cell.setPhrase(phrase);
		table.addCell(cell);
	}

	@Override
	protected void getCellData(PdfPTable table, EvalData data) {
		// One centered cell serves every column of the row, and only its phrase changes between
		// addCell calls.
		PdfPCell cell = new PdfPCell();
		Phrase phrase;

		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		// Positions, counts and sums are printed through toString, so these values must be
		// non-null for every row written.
		phrase = new Phrase(data.getPosition().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(data.getName(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(data.getGroup(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		// The place is the round, a spaced dash, then the sector and place joined. For example,
		// round 1, sector A and place 3 print as 1 - A3.
		phrase = new Phrase(
				data.getRoundPart1() + " - " + data.getSectorPart1() + data.getHuntPlace1(),
				Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(data.getCountPart1().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		// In count scoring the first-fish time is shown, unless the points value equals "D", which
		// is then printed instead. In points scoring the points are printed as they are.
		phrase = new Phrase(
				settings.isScoringCount() ?
						("D".equals(data.getPointsPart1()) ?
								data.getPointsPart1() :
								data.getTimePart1()) :
						data.getPointsPart1(),
				Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);

		phrase = new Phrase(data.getPositionPart1().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(
				data.getRoundPart2() + " - " + data.getSectorPart2() + data.getHuntPlace2(),
				Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(data.getCountPart2().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(
				settings.isScoringCount() ?
						("D".equals(data.getPointsPart2()) ?
								data.getPointsPart2() :
								data.getTimePart2()) :
						data.getPointsPart2(),
				Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(data.getPositionPart2().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);

		phrase = new Phrase(data.getPositionSum().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);

		// Count scoring totals the two time deltas through FishingApp.getTimeDeltaSum, and points
		// scoring prints the point sum.
		phrase = new Phrase(settings.isScoringCount() ?
				FishingApp.getTimeDeltaSum(
						data.getTimePart1Delta(),
						data.getTimePart2Delta()) :
				data.getPointSum().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);
		phrase = new Phrase(data.getCountSum().toString(), Constants.FONT_8_NORMAL);
		cell.setPhrase(phrase);
		table.addCell(cell);

		// This stays in step with the header's conditional maximum fish column.
		if (!settings.isScoringCount()) {
			phrase = new Phrase(data.getMaxSize().toString(), Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
		}

		// second line
		if (data.getSecondLine() != null) {
			// The second line becomes one more full row. Its part columns come from the secondLine
			// EvalData, and the identity and total columns stay blank so the column count matches
			// the header. Only this one extra row is written.
			cell = new PdfPCell();
			// data is reassigned so that every getter below reads the second line.
			data = data.getSecondLine();
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			// position
			phrase = new Phrase("", Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// name
			phrase = new Phrase("", Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// group
			phrase = new Phrase("", Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			// round part 1
			phrase = new Phrase(
					data.getRoundPart1() + " - " + data.getSectorPart1() + data.getHuntPlace1(),
					Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// count part 1
			phrase = new Phrase(data.getCountPart1().toString(), Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// points part 1, or in count scoring the time of the first fish as on the first line
			phrase = new Phrase(
					settings.isScoringCount() ?
							("D".equals(data.getPointsPart1()) ?
									data.getPointsPart1() :
									data.getTimePart1()) :
							data.getPointsPart1(),
					Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// position part 1
			phrase = new Phrase(data.getPositionPart1().toString(), Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			// round part 2
			phrase = new Phrase(
					data.getRoundPart2() + " - " + data.getSectorPart2() + data.getHuntPlace2(),
					Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// count part 2
			phrase = new Phrase(data.getCountPart2().toString(), Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// points part 2, or in count scoring the time of the first fish as on the first line
			phrase = new Phrase(
					settings.isScoringCount() ?
							("D".equals(data.getPointsPart2()) ?
									data.getPointsPart2() :
									data.getTimePart2()) :
							data.getPointsPart2(),
					Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);
			// position part 2
			phrase = new Phrase(data.getPositionPart2().toString(), Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			// position sum
			phrase = new Phrase("", Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			// points sum
			phrase = new Phrase("", Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			// count sum
			phrase = new Phrase("", Constants.FONT_8_NORMAL);
			cell.setPhrase(phrase);
			table.addCell(cell);

			// max fish size
			if (!settings.isScoringCount()) {
				phrase = new Phrase("", Constants.FONT_8_NORMAL);
				cell.setPhrase(phrase);
				table.addCell(cell);
			}
		}
	}
}
