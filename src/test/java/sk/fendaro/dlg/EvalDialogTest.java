/*
 * Drives the overall evaluation dialog through its widgets inside a running program. Each test
 * writes two result files into a fresh directory, starts a program on c.ryb with a chosen "type"
 * property, builds the dialog on the display thread and opens it with asyncExec, because open()
 * runs its own modal loop. Buttons, cells and the edit dialog are then reached through
 * harness.sync. Each test disposes the dialog itself, and the main window is closed after every
 * test.
 */
package sk.fendaro.dlg;

import static sk.fendaro.AppHarness.all;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.groups.GrpFishing;
import sk.fendaro.groups.dlg.GrpEvalDialog;
import sk.fendaro.singles.SngFishing;
import sk.fendaro.singles.dlg.SngEvalDialog;

/** The overall evaluation dialog driven through its widgets inside the running programs. */
@Timeout(60)
class EvalDialogTest {

	/**
	 * JUnit gives each test method its own directory, so an evaluation saved by one test is not
	 * seen by another.
	 */
	@TempDir
	Path dir;
	private AppHarness harness;
	private FishingApp app;
	private Shell main;

	/**
	 * Runs even when a test fails, so the program thread is ended before the next test starts its
	 * own.
	 */
	@AfterEach
	void close() throws Exception {
		harness.closeAndJoin();
	}

	/** Starts the program on a competition whose two result files hold the given lines. */
	private void start(FishingApp program, Runnable run, String type, List<String> res1, List<String> res2) throws Exception {
		// The result files share the "c" stem of the c.ryb path given to fileChanged below, and
		// exist before the program is pointed at it.
		Files.write(dir.resolve("c_res1.ryx"), res1, StandardCharsets.UTF_8);
		Files.write(dir.resolve("c_res2.ryx"), res2, StandardCharsets.UTF_8);
		app = program;
		harness = new AppHarness(app, run);
		main = harness.shell();
		Properties props = new Properties();
		props.setProperty("type", type);
		// Both calls touch the program's state, so they run on the display thread. The properties
		// are set first, in the same call, and then the .ryb path is handed over. return null only
		// makes the lambda a Supplier.
		harness.sync(() -> { app.setSettingsProperties(props); app.fileChanged(dir.resolve("c.ryb").toString()); return null; });
	}

	/** Three teams of four; each member fishes one round and sector a day. */
	private void startGroups() throws Exception {
		List<String> res1 = new ArrayList<>(), res2 = new ArrayList<>();
		for (int t = 0; t < 3; t++) {
			for (int m = 0; m < 4; m++) {
				String head = "Tím " + t + ";Pretekár " + t + m + ";";
				String sector = ";" + (m % 2 == 0 ? "A" : "B") + ";" + (t + 1);
				// Team t, member m writes e.g. t=0, m=0 as "Tím 0;Pretekár 00;1;A;1;3;90;40;100".
				// Day-1 round is 1 or 2, sector A for even m, the place is t+1, and the points are
				// 100*(t+m+1). Summed over members this gives team totals of 1000, 1400 and 1800.
				res1.add(head + (1 + m / 2) + sector + ";3;90;" + (40 + t) + ";" + (100 * (t + m + 1)));
				// Day 2 uses rounds 3 and 4 and gives every member of team t 100*(t+1) points, so
				// team 2 also leads this day.
				res2.add(head + (3 + m / 2) + sector + ";2;60;" + (35 + m) + ";" + (100 * (t + 1)));
			}
		}
		GrpFishing grp = new GrpFishing();
		start(grp, grp::open, "classic", res1, res2);
	}

	/** Builds the dialog as the main window does and opens it in its own modal loop. */
	private EvalDialog open(Function<Settings, EvalDialog> create) throws Exception {
		// The dialog creates widgets in its constructor, so it is built on the display thread with
		// the program's current settings.
		EvalDialog dlg = harness.sync(() -> create.apply(app.getSettings()));
		// open() blocks in its modal loop until the dialog closes. Run inside sync, it would never
		// let sync return, so it is posted instead.
		main.getDisplay().asyncExec(dlg::open);
		// Returns only once a visible shell with this title exists, so widget access after it
		// finds the dialog built and shown.
		harness.shell("Celkové vyhodnotenie");
		return dlg;
	}

	private EvalDialog openGroups() throws Exception {
		return open(s -> new GrpEvalDialog(main, s));
	}

	private void click(EvalDialog dlg, String text) {
		harness.sync(() -> {
			// Searches every button under the dialog's shell and fires Selection on each whose
			// label matches, without a real mouse click.
			for (Button b : all(dlg.table.getShell(), Button.class)) {
				if (text.equals(b.getText())) {
					b.notifyListeners(SWT.Selection, new Event());
				}
			}
			return null;
		});
	}

	private String cell(EvalDialog dlg, int row, int col) {
		return harness.sync(() -> dlg.table.getItem(row).getText(col));
	}

	/** Double-clicks the row, sets name and ATP in the edit dialog and presses OK; returns the name it showed. */
	private String edit(EvalDialog dlg, int row, String name, String atp) throws Exception {
		// Posted rather than synced, because the double-click opens the edit dialog, whose loop
		// would block the display thread.
		main.getDisplay().asyncExec(() -> { dlg.table.setSelection(row); dlg.table.notifyListeners(SWT.MouseDoubleClick, new Event()); });
		Shell edit = harness.shell("Uprav ATP body");
		return harness.sync(() -> {
			// Text fields are taken in creation order: index 1 is treated as the name and index 3
			// as the ATP value. The first button is pressed as OK.
			List<Text> texts = all(edit, Text.class);
			String shown = texts.get(1).getText();
			texts.get(1).setText(name);
			texts.get(3).setText(atp);
			all(edit, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
			return shown;
		});
	}

	private void dispose(EvalDialog dlg) {
		// Disposing the shell removes the dialog without pressing any of its buttons, so nothing
		// is saved.
		harness.sync(() -> { dlg.table.getShell().dispose(); return null; });
	}

	@Test
	void atpButtonFillsTheAtpColumnFallingByOne() throws Exception {
		startGroups();
		EvalDialog dlg = openGroups();
		// The first Text of the dialog takes the starting ATP value.
		harness.sync(() -> { all(dlg.table.getShell(), Text.class).get(0).setText("10"); return null; });
		click(dlg, "Prideľ ATP Body");
		assertEquals("ATP body", harness.sync(() -> dlg.table.getColumn(15).getText()));
		// Rows 0 to 2 get 10, 9, 8: the start value, then one less for each following row.
		assertEquals(List.of("10", "9", "8"), List.of(cell(dlg, 0, 15), cell(dlg, 1, 15), cell(dlg, 2, 15)));
		dispose(dlg);
	}

	@Test
	void editDialogChangesAtpAndNameOfTheRowAndAnEmptyAtpKeepsIt() throws Exception {
		startGroups();
		EvalDialog dlg = openGroups();
		// edit returns the name the edit dialog showed, so comparing it with the cell shows the
		// dialog was filled from row 1.
		String old = cell(dlg, 1, 1);
		assertEquals(old, edit(dlg, 1, "Nové Meno", "42"));
		assertEquals(List.of("Nové Meno", "42"), List.of(cell(dlg, 1, 1), cell(dlg, 1, 15)));
		// Here table row 1 and data entry 1 are the same competitor.
		assertEquals(42, dlg.getDataList().get(1).getAtp());
		// An emptied ATP field still writes the name back and leaves the ATP and the program as they were.
		edit(dlg, 1, "Iné Meno", "");
		// The name changed but the ATP cell kept 42.
		assertEquals(List.of("Iné Meno", "42"), List.of(cell(dlg, 1, 1), cell(dlg, 1, 15)));
		// The main window still exists, so the empty ATP value did not bring the program down.
		assertFalse(harness.sync(main::isDisposed));
		dispose(dlg);
	}

	@Test
	void savedEvaluationIsOpenedAndRereadRecomputes() throws Exception {
		startGroups();
		EvalDialog dlg = openGroups();
		String old = cell(dlg, 0, 1);
		edit(dlg, 0, "Nové Meno", "7");
		// "Ulož" stores the edited evaluation before the dialog is closed, so the next open must
		// show it.
		click(dlg, "Ulož");
		click(dlg, "Zavrieť");
		// A new dialog object is built, so the name and ATP below can only come from what was
		// saved.
		dlg = openGroups();
		assertEquals("Nové Meno", dlg.getDataList().get(0).getName());
		assertEquals(7, dlg.getDataList().get(0).getAtp());
		// "Načítaj" recomputes from the result files. The name returns to the original and the ATP
		// to 0.
		click(dlg, "Načítaj");
		assertEquals(old, dlg.getDataList().get(0).getName());
		assertEquals(0, dlg.getDataList().get(0).getAtp());
		dispose(dlg);
	}

	/** Four competitors, each with two results in rounds 1-4 and two in rounds 5-8, less the first part-1 rows given. */
	private void startChampionship(int dropped) throws Exception {
		List<String> res1 = new ArrayList<>(), res2 = new ArrayList<>();
		for (int p = 0; p < 4; p++) {
			for (int k = 0; k < 2; k++) {
				String head = "Súťažiaci " + p + ";Org;";
				// Competitor p writes sector A for even p, then p/2+1 and p+1, 50, 30+p and
				// 100*(p+1) points. Even p fish rounds 1 and 3 in part 1 and 5 and 7 in part 2;
				// odd p fish 2, 4 and 6, 8.
				String tail = ";" + (p % 2 == 0 ? "A" : "B") + ";" + (p / 2 + 1) + ";" + (p + 1) + ";50;" + (30 + p) + ";" + (100 * (p + 1));
				res1.add(head + (1 + 2 * k + p % 2) + tail);
				res2.add(head + (5 + 2 * k + p % 2) + tail);
			}
		}
		SngFishing sng = new SngFishing();
		// Rows are written p by p, k by k, so dropped=1 removes only the round-1 row of Súťažiaci
		// 0 and keeps its round-3 row.
		start(sng, sng::open, "champ8", res1.subList(dropped, res1.size()), res2);
	}

	@Test
	void championshipDoubleClickEditsThatCompetitorAndKeepsMaxFish() throws Exception {
		startChampionship(0);
		EvalDialog dlg = open(s -> new SngEvalDialog(main, s));
		// Table row 2 belongs to data entry 1 (checked below), so this dialog does not map rows to
		// entries one to one as the teams dialog does.
		String second = cell(dlg, 2, 1), maxFish = cell(dlg, 2, 14);
		assertEquals(second, edit(dlg, 2, "Nové Meno", "0"));
		assertEquals("Nové Meno", dlg.getDataList().get(1).getName());
		// Column 14 is expected to keep the value read before the edit.
		assertEquals(List.of("Nové Meno", maxFish), List.of(cell(dlg, 2, 1), cell(dlg, 2, 14)));
		dispose(dlg);
	}

	@Test
	void championshipSecondPart2ResultWithoutASecondPart1RowGetsItsOwnLine() throws Exception {
		// Súťažiaci 0 has one part-1 row left and still two part-2 rows.
		startChampionship(1);
		EvalDialog dlg = open(s -> new SngEvalDialog(main, s));
		EvalData first = dlg.getDataList().stream().filter(e -> e.getName().equals("Súťažiaci 0")).findFirst().get();
		// The remaining part-1 round 3 pairs with part-2 round 5, and the unpaired round 7 goes to
		// a second line.
		assertEquals(List.of(3, 5, 7), List.of(first.getRoundPart1(), first.getRoundPart2(), first.getSecondLine().getRoundPart2()));
		// The second line has no part-1 result: count 0 and points "0".
		assertEquals(List.of(0, "0"), List.of(first.getSecondLine().getCountPart1(), first.getSecondLine().getPointsPart1()));
		dispose(dlg);
	}
}
