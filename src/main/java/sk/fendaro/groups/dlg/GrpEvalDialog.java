/*
 * Customizes the shared evaluation dialog for a two-day group competition, with day labels, a
 * 16-column table, a group PDF generator and a fixed-width text file that stores the evaluation.
 * After the parent constructor runs, the constructor swaps dataList for the records loadData reads
 * from that file, if it holds any. fillTableData turns each EvalData into one table row. saveData
 * writes dataList back in the same 173-character record that loadData parses, then clears the
 * inherited unsaved flag and disables the save button.
 */
package sk.fendaro.groups.dlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.dlg.EvalDialog;
import sk.fendaro.groups.pdf.GrpPdfEval;
import sk.fendaro.pdf.PdfEval;

public class GrpEvalDialog extends EvalDialog {
	
	protected static final Logger LOGGER = LogManager.getLogger(GrpEvalDialog.class);

	public GrpEvalDialog(Shell parent, Settings settings) {
		super(parent, settings);
		// The saved evaluation, with its ATP points and edited names, replaces the computed one
		// when the file holds records; "Načítaj" recomputes.
		List saved = loadData();
		if (!saved.isEmpty()) {
			dataList = saved;
		}
	}

	@Override
	protected String getLabel1Text() {
		return "Deň č. 1";
	}

	@Override
	protected String getLabel2Text() {
		return "Deň č. 2";
	}

	@Override
	protected PdfEval getPdfEval() {
		return new GrpPdfEval();
	}

	@Override
	protected void getTableColumns(Table table) {
		TableColumn col =  new TableColumn(table, SWT.LEFT);
		col.setText("Por.");
		col.setWidth(40);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Meno");
		col.setWidth(110);
		col =  new TableColumn(table, SWT.LEFT);
		col.setText("Družstvo");
		col.setWidth(100);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Miesto");
		col.setWidth(70);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Poč.");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.RIGHT);
		col.setText("Body");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Por.");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Miesto");
		col.setWidth(70);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Poč.");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.RIGHT);
		col.setText("Body");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Por.");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.CENTER);
		col.setText("Suma poradí");
		col.setWidth(60);
		col =  new TableColumn(table, SWT.RIGHT);
		col.setText("Body");
		col.setWidth(50);
		col =  new TableColumn(table, SWT.RIGHT);
		col.setText("Počet rýb");
		col.setWidth(65);
		col =  new TableColumn(table, SWT.RIGHT);
		col.setText("Max. ryba");
		col.setWidth(65);
		col =  new TableColumn(table, SWT.RIGHT);
		col.setText(Constants.ATP_POINTS);
		col.setWidth(65);
	}
	
	/**
	 * Reads FILENAME_EVAL_PERSON as Cp1250 text in 173-character records: 171 characters of
	 * fixed-width fields plus two line-break characters, the layout saveData writes. A missing
	 * file gives an empty list. Any exception while reading is only logged, and the records parsed
	 * before it are returned.
	 */
	@Override
	protected List loadData() {
		List dataList = new ArrayList();
		String filename = FishingApp.FILENAME_EVAL_PERSON;
		File file = new File(filename);
		if (file.exists()) {
			int recordLength = 173;
			char[] buff = new char[recordLength];
			try (InputStreamReader fr = new InputStreamReader(new FileInputStream(filename), "Cp1250")) {
				// A read must return at least 171 characters, the fields without the line break,
				// so a shorter final chunk is dropped while a last record with no trailing line
				// break is still read.
				while (fr.read(buff) > recordLength - 3) {
					// Position takes characters 0-3, name 3-33 and group 33-63, so the numeric
					// fields start at 63.
					int pos = 63;
					// Name and group are trimmed of their space padding; the position is passed as
					// stored, zeros included, e.g. "007".
					EvalData data =	new EvalData(new String(buff, 3, 30).trim(), new String(buff, 33, 30).trim());
					data.setPosition(new String(buff, 0, 3));
				    data.setCountPart1(new String(buff, pos, 6));
					pos += 6;
					data.setPointsPart1(new String(buff, pos, 20));
					pos += 20;
					data.setPositionPart1(new String(buff, pos, 6));
					pos += 6;
					data.setCountPart2(new String(buff, pos, 6));
					pos += 6;
					data.setPointsPart2(new String(buff, pos, 20));
					pos += 20;
					data.setPositionPart2(new String(buff, pos, 6));
					pos += 6;
					// skip the stored sums, they are not read back
					pos += 32;
					// The 32 skipped characters are position sum (6), point sum (20) and count sum
					// (6), which puts maxSize at 159 and atp at 165.
					data.setMaxSize(new String(buff, pos, 6));
					pos += 6;
					data.setAtp(new String(buff, pos, 6));			
					dataList.add(data);
				}
			} catch (Exception e) {
				LOGGER.error("exception", e);
			}
		}
		return dataList;
	}

	/**
	 * Appends one row per dataList entry, in list order, to the inherited table. The 16 values
	 * line up one-to-one with the columns from getTableColumns, so a new column needs a value at
	 * the same index here.
	 */
	@Override
	protected void fillTableData() {
		for (Iterator<EvalData> iterator = dataList.iterator(); iterator.hasNext();) {
			EvalData data = iterator.next();
			TableItem item = new TableItem(table, 0);
			
			// A stand is round, dash, sector and place, e.g. round 1, sector B, place 4 gives
			// "1-B4". It stays empty if any part is null, and records built by loadData set none
			// of these parts.
			String stand1 = "";
			if (data.getRoundPart1() != null && data.getSectorPart1() != null && data.getHuntPlace1() != null) {
				stand1 = data.getRoundPart1() + "-" + data.getSectorPart1() + "" + data.getHuntPlace1();
			}
			String stand2 = "";
			if (data.getRoundPart2() != null && data.getSectorPart2() != null && data.getHuntPlace2() != null) {
				stand2 = data.getRoundPart2() + "-" + data.getSectorPart2() + "" + data.getHuntPlace2();
			}
			String[] tableData = { data.getPosition().toString(),
					               data.getName(),
					               data.getGroup(),
					               stand1,
					               data.getCountPart1().toString(),
					               data.getPointsPart1(),
					               data.getPositionPart1().toString(),
					               stand2,
					               data.getCountPart2().toString(),
					               data.getPointsPart2(),
					               data.getPositionPart2().toString(),
					               data.getPositionSum().toString(),
					               data.getPointSum().toString(),
					               data.getCountSum().toString(),
					               data.getMaxSize().toString(),
					               data.getAtp().toString()};
			item.setText(tableData);
		}		
	}

	/**
	 * Rewrites the whole file from dataList in the record layout loadData reads. Returns false
	 * only when an IOException is caught and logged, and then dataUpdated and the save button keep
	 * their state.
	 */
	@Override
	protected boolean saveData() {
		boolean saveOk = true;
		try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(FishingApp.FILENAME_EVAL_PERSON), "Cp1250")) {
			for (Iterator<EvalData> iterator = dataList.iterator(); iterator.hasNext();) {
				EvalData data = iterator.next();
				StringBuffer sb = new StringBuffer();
				// Name and group must fit in 30 characters, because %-30s pads but does not cut,
				// and every later field would shift away from loadData's fixed offsets.
				sb.append(String.format("%1$03d%2$-30s%3$-30s%4$06d", data.getPosition(), data.getName(), data.getGroup(),
						data.getCountPart1()));
				// Points are either "D" or integer text. "D" fills the 20-character field as 19
				// zeros and a final D, and any other value goes through Integer.parseInt and is
				// zero-padded to 20.
				if ("D".equals(data.getPointsPart1())) {
					sb.append("0000000000000000000D");
				} else {
					sb.append(String.format("%1$020d", Integer.parseInt(data.getPointsPart1())));
				}
				sb.append(String.format("%1$06d%2$06d", data.getPositionPart1(), data.getCountPart2()));
				if ("D".equals(data.getPointsPart2())) {
					sb.append("0000000000000000000D");
				} else {
					sb.append(String.format("%1$020d", Integer.parseInt(data.getPointsPart2())));					
				}
				// Closes the record with position part 2, position sum, point sum (20 wide), count
				// sum, max size and ATP, then the two line-break characters, 173 in all.
				sb.append(String.format("%1$06d%2$06d%3$020d%4$06d%5$06d%6$06d\n\r", 
						data.getPositionPart2(), data.getPositionSum(),	data.getPointSum(),	data.getCountSum(),
						data.getMaxSize(), data.getAtp()));
				fw.write(sb.toString());
			}
			// Closing here flushes the file before the flag is cleared; the later
			// try-with-resources close has nothing left to do.
			fw.close();
			dataUpdated = false;
			btnSave.setEnabled(dataUpdated);
		} catch (IOException e) {
			LOGGER.error("exception", e);
			saveOk = false;
		}
		return saveOk;
	}
}
