/*
 * Shows and saves per-competitor evaluation results in an SWT table, on top of the generic
 * EvalDialog. loadData parses a results file of fixed 185-character Cp1250 records into EvalData
 * objects. fillTableData turns each record, and any second line it carries, into table rows.
 * saveData writes the inherited list back in the same layout, so the read offsets and the write
 * formats must change together. The labels and columns follow the Settings flags for an
 * eight-round championship and for count scoring, and getPdfEval hands printing to SngPdfEval.
 */
package sk.fendaro.singles.dlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.dlg.EvalDialog;
import sk.fendaro.pdf.PdfEval;
import sk.fendaro.singles.pdf.SngPdfEval;

public class SngEvalDialog extends EvalDialog {
	
	/** logger */
	protected static final Logger LOGGER = LogManager.getLogger(SngEvalDialog.class);

	/**
	 * Konstruktor
	 * 
	 * @param parent
	 * @param settings
	 */
	public SngEvalDialog(Shell parent, Settings settings) {
		super(parent, settings);
	} // SngEvalDialog

	/** (non-Javadoc)
	 * @see sk.fendaro.dlg.EvalDialog#getLabel1Text()
	 */
	@Override
	protected String getLabel1Text() {
		// Label for the first half of the rounds: rounds 1 to 4 in an eight-round championship,
		// otherwise rounds 1 and 2.
		return getSettings().isChampionship8() ? "Kolá číslo 1 - 4" : "Kolo číslo 1 a 2";
	} // getLabel1Text

	/** (non-Javadoc)
	 * @see sk.fendaro.dlg.EvalDialog#getLabel2Text()
	 */
	@Override
	protected String getLabel2Text() {
		// Label for the second half of the rounds: rounds 5 to 8 in an eight-round championship,
		// otherwise rounds 3 and 4.
		return getSettings().isChampionship8() ? "Kolá číslo 5 - 8" : "Kolo číslo 3 a 4";
	} // getLabel2Text

	/**
	 * Tabulka s výsledkami
	 *
	 * @param table
	 */
	@Override
	protected void getTableColumns(Table table) {
		// Builds 14 columns in count-scoring mode and 15 otherwise. They are rank, name and group;
		// then place, count, points or time, and rank for part one; the same four for part two;
		// then the sum of ranks, the total, and the fish count. The largest-fish column is added
		// only without count scoring. The order must match the array order in fillTableData.
		TableColumn col = new TableColumn(table, SWT.LEFT);
		col.setText("Por."); col.setToolTipText(col.getText()); col.setWidth(50);

		col = new TableColumn(table, SWT.LEFT);
		col.setText("Meno"); col.setToolTipText(col.getText()); col.setWidth(210);

		col = new TableColumn(table, SWT.LEFT);
		col.setText("Organizácia"); col.setToolTipText(col.getText()); col.setWidth(100);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Miesto"); col.setToolTipText(col.getText()); col.setWidth(50);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Poč."); col.setToolTipText(col.getText()); col.setWidth(40);

		col = new TableColumn(table, SWT.CENTER);
		col.setText(getSettings().isScoringCount() ? "Čas 1. r." : "Body"); col.setToolTipText(col.getText()); col.setWidth(60);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Por."); col.setToolTipText(col.getText()); col.setWidth(40);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Miesto"); col.setToolTipText(col.getText()); col.setWidth(50);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Poč."); col.setToolTipText(col.getText()); col.setWidth(40);

		col = new TableColumn(table, SWT.CENTER);
		col.setText(getSettings().isScoringCount() ? "Čas 1. r." : "Body"); col.setToolTipText(col.getText()); col.setWidth(60);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Por."); col.setToolTipText(col.getText()); col.setWidth(40);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Suma poradí"); col.setToolTipText(col.getText()); col.setWidth(getSettings().isScoringCount() ? 100 : 90);

		col = new TableColumn(table, SWT.CENTER);
		col.setText(getSettings().isScoringCount() ? "Súčet minút" : "Body"); col.setToolTipText(col.getText()); col.setWidth(getSettings().isScoringCount() ? 100 : 70);

		col = new TableColumn(table, SWT.CENTER);
		col.setText("Počet rýb"); col.setToolTipText(col.getText()); col.setWidth(getSettings().isScoringCount() ? 100 : 70);

		if (!getSettings().isScoringCount()) {
			col = new TableColumn(table, SWT.CENTER);
			col.setText("Max. ryba"); col.setToolTipText(col.getText()); col.setWidth(70);
		} // if

	} // getTableColumns

	/**
	 * Načítanie údájov
	 *
	 */
	@Override
	protected List loadData() {
		// Returns an empty list when the file does not exist. Records parsed before an IOException
		// are kept, because the exception is only logged.
		List dataList = new ArrayList();

		String filename = FishingApp.FILENAME_EVAL_PERSON;
		File file = new File(filename);
		if (file.exists()) {
			// 185 is 183 field characters plus the two line-ending characters that saveData writes
			// after each record.
			int recordLength = 185;
			char buff[] = new char[recordLength];

			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(filename), "Cp1250")) {

				// A read must return at least 183 characters, enough for every field through atp.
				// A final record without its line ending is still parsed, while a shorter tail
				// ends the loop.
				while (reader.read(buff) > recordLength-3) {
					EvalData data;
					int pos = 3;
					// Name sits at 3 to 32 and group at 33 to 62, so pos then stands at 63, the
					// part-one round digit.
					data = new EvalData(new String(buff, pos, 30).trim(), new String(buff, pos+30, 30).trim()); pos += 60;
					data.setPosition(new String(buff, 0, 3));
					// Advancing two after the round steps over the padding that %2s puts before a
					// one-letter sector in saveData.
					data.setRoundPart1(new String(buff, pos, 1)); pos += 2;
					data.setSectorPart1(new String(buff, pos, 1)); pos += 1;
					// Three digits are read, so "012" becomes 12. Non-digit text throws
					// NumberFormatException, which the IOException catch does not handle.
					data.setHuntPlace1(Integer.valueOf(new String(buff, pos, 3))); pos += 3;
					data.setCountPart1(new String(buff, pos, 6)); pos += 6;
					data.setPointsPart1(new String(buff, pos, 20)); pos += 20;
					data.setPositionPart1(new String(buff, pos, 6)); pos += 6;
					data.setRoundPart2(new String(buff, pos, 1)); pos += 2;
					data.setSectorPart2(new String(buff, pos, 1)); pos += 1;
					data.setHuntPlace2(Integer.valueOf(new String(buff, pos, 3))); pos += 3;
					data.setCountPart2(new String(buff, pos, 6)); pos += 6;
					data.setPointsPart2(new String(buff, pos, 20)); pos += 20;
					data.setPositionPart2(new String(buff, pos, 6)); pos += 6;
					// Skips the 32 characters of position sum (6), point sum (20) and count sum
					// (6) written by saveData; they are not read back.
					pos += 32;
					data.setMaxSize(new String(buff, pos, 6)); pos += 6;
					data.setAtp(new String(buff, pos, 6));

					dataList.add(data);
				} // while

			} catch (IOException e) {
				LOGGER.error("exception", e);
			} // try .. catch
		} // if

		return dataList;
	} // loadData

	/**
	 * Naplnenie údajov do tabuľky
	 */
	@Override
	protected void fillTableData() {
		// Each record yields one row, plus a second row when it has a continuation line.
		for (EvalData data : dataList) {
			TableItem item = new TableItem(table, SWT.NULL);
			// The place column joins round, sector and hunt place, so round 1, sector A, place 12
			// gives "1 - A12". In count scoring the result column shows the time unless the points
			// are "D". The total column then sums the two time deltas via
			// FishingApp.getTimeDeltaSum.
			String []tableData = new String[] {
					data.getPosition().toString(),
					data.getName(),
					data.getGroup(),
					data.getRoundPart1() + " - " + data.getSectorPart1() + data.getHuntPlace1(),
					data.getCountPart1().toString(),
					getSettings().isScoringCount() ? ("D".equals(data.getPointsPart1()) ? data.getPointsPart1() : data.getTimePart1()) : data.getPointsPart1(),
					data.getPositionPart1().toString(),
					data.getRoundPart2() + " - " + data.getSectorPart2() + data.getHuntPlace2(),
					data.getCountPart2().toString(),
					getSettings().isScoringCount() ? ("D".equals(data.getPointsPart2()) ? data.getPointsPart2() : data.getTimePart2()) : data.getPointsPart2(),
					data.getPositionPart2().toString(),
					data.getPositionSum().toString(),
					getSettings().isScoringCount() ? FishingApp.getTimeDeltaSum(data.getTimePart1Delta(), data.getTimePart2Delta()) : data.getPointSum().toString(),
					data.getCountSum().toString(),
					data.getMaxSize().toString(),
					data.getAtp().toString()
			};
			item.setText(tableData);

			if (data.getSecondLine() != null) {
				item = new TableItem(table, SWT.NULL);
				// Reassigning the loop variable affects only this iteration; the for-each still
				// moves on to the next list element.
				data = data.getSecondLine();

				// The continuation row fills only the per-round columns, with times in
				// scoring-count mode like the first row.
				tableData = new String[] {
					"",
					"",
					"",
					data.getRoundPart1() + " - " + data.getSectorPart1() + data.getHuntPlace1(),
					data.getCountPart1().toString(),
					getSettings().isScoringCount() ? ("D".equals(data.getPointsPart1()) ? data.getPointsPart1() : data.getTimePart1()) : data.getPointsPart1(),
					data.getPositionPart1().toString(),
					data.getRoundPart2() + " - " + data.getSectorPart2() + data.getHuntPlace2(),
					data.getCountPart2().toString(),
					getSettings().isScoringCount() ? ("D".equals(data.getPointsPart2()) ? data.getPointsPart2() : data.getTimePart2()) : data.getPointsPart2(),
					data.getPositionPart2().toString(),
					"",
					"",
					"",
					"",
					""
				};
				item.setText(tableData);
			} // if
		} // for
	} // fillTableData

	/**
	 * Uloženie údajov
	 * @return true/false
	 */
	@Override
	protected boolean saveData() {
		boolean saveOk = true;
		// Overwrites the whole file with one 185-character record per entry of the inherited
		// dataList, in the order loadData reads them back.
		try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(FishingApp.FILENAME_EVAL_PERSON), "Cp1250")) {
			for (EvalData data : dataList) {
				StringBuffer sb = new StringBuffer();
				// Name and group are padded and cut to 30 chars, so every later field stays where
				// loadData reads it.
				sb.append(String.format("%1$03d%2$-30.30s%3$-30.30s%4$1d%5$2s%6$03d%7$06d", data.getPosition(), data.getName(), data.getGroup(), data.getRoundPart1(), data.getSectorPart1(), data.getHuntPlace1(), data.getCountPart1()));
				// A points value of "D" is stored as nineteen zeros and a trailing D. Any other
				// value must parse as an int and is zero-padded to 20 digits, so 1250 becomes
				// sixteen zeros then 1250. A non-numeric value throws NumberFormatException, which
				// is not caught here.
				if ("D".equals(data.getPointsPart1())) {
					sb.append("0000000000000000000D");
				} else {
					sb.append(String.format("%1$020d", Integer.parseInt(data.getPointsPart1())));
				} // if
				sb.append(String.format("%1$06d%2$1d%3$2s%4$03d%5$06d", data.getPositionPart1(), data.getRoundPart2(), data.getSectorPart2(), data.getHuntPlace2(), data.getCountPart2()));
				if ("D".equals(data.getPointsPart2())) {
					sb.append("0000000000000000000D");
				} else {
					sb.append(String.format("%1$020d", Integer.parseInt(data.getPointsPart2())));
				} // if
				// This is the tail of the record: the part-two rank, the three sums that loadData
				// skips, max size and atp. The two line-ending characters bring the length to 185.
				sb.append(String.format("%1$06d%2$06d%3$020d%4$06d%5$06d%6$06d\n\r", data.getPositionPart2(), data.getPositionSum(), data.getPointSum(), data.getCountSum(), data.getMaxSize(), data.getAtp()));
				fw.write(sb.toString());
			} // for

			fw.flush();

	        // These are reached only after the file is fully written and flushed. On an
	        // IOException the save button stays enabled.
	        dataUpdated = false;
	        btnSave.setEnabled(dataUpdated);
		} catch (IOException e) {
			LOGGER.error("exception", e);
			saveOk = false;
		} // try .. catch

		return saveOk;
	} // saveData

	/**
	 * Získanie dialógu pre tlač výsledkov
	 * 
	 * @return PdfEval
	 */
	@Override
	protected PdfEval getPdfEval() {
		// Printing is delegated to SngPdfEval, built with this dialog's settings.
		return new SngPdfEval(getSettings());
	} // getPdfEval
	
} // SngEvalDialog
