/*
 * Tests the 8-round championship draws and the adding of competitors by running the real
 * SngFishing window through AppHarness. openCompetition writes the list file and points the
 * application at a competition file in the temporary directory, so every test calls it first. draw
 * opens the assign dialog asynchronously, fires "Nove losovanie", and keeps posting Enter until
 * the button's listeners have returned. It then reads the dialog's private dataList by reflection.
 * The tests check that list with the private validator, against the loaded matrix, or check the
 * competitor edit window's widgets directly.
 */
package sk.fendaro.singles.dlg;

import static sk.fendaro.AppHarness.all;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.components.PopupText;
import sk.fendaro.data.PersonData;
import sk.fendaro.singles.SngFishing;

/** The 8-round championship draws and the competitor suggestions, driven through the dialogs. */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class ChampionshipDrawTest {

	/**
	 * Holds m_list.ryx and the competition file path m.ryb for one test.
	 */
	@TempDir
	Path dir;

	/**
	 * Set by openCompetition; close assumes it ran.
	 */
	private SngFishing app;
	private AppHarness harness;
	private Shell main;

	/** Opens singles on a competition of the given type whose list holds the given lines. */
	private void openCompetition(String type, List<String> persons) throws Exception {
		// The list file is named after m.ryb, the competition file opened below in the same
		// directory.
		Files.write(dir.resolve("m_list.ryx"), persons, StandardCharsets.UTF_8);
		Properties props = new Properties();
		props.setProperty("type", type);
		app = new SngFishing();
		harness = new AppHarness(app, app::open);
		main = harness.shell();
		// Applies the competition type, then hands the application the competition file, both on
		// the display thread.
		harness.sync(() -> {
			app.setSettingsProperties(props);
			app.fileChanged(dir.resolve("m.ryb").toString());
			return null;
		});
	}

	@AfterEach
	void close() throws Exception {
		// Fails the test if the application window and its thread did not shut down.
		assertTrue(harness.closeAndJoin());
	}

	/** Clicks "Nove losovanie", confirms the box the draw ends with, and returns the drawn list. */
	@SuppressWarnings("unchecked")
	private List<PersonData> draw(SngAssignDialog dlg) throws Exception {
		Display display = main.getDisplay();
		// Opened asynchronously, because open runs its own event loop and would block this call.
		display.asyncExec(dlg::open);
		Shell shell = harness.shell("Rozlosovanie");
		Button btn = harness.sync(() -> button(shell, "Nove losovanie"));
		CountDownLatch done = new CountDownLatch(1);
		// The first timer runs inside the message box's own loop, as the draw dispatches nothing
		// before it, so the posted Enter closes that box.
		Runnable enter = new Runnable() {
			public void run() {
				// Stops re-posting once the draw button's listeners have all returned.
				if (done.getCount() > 0) {
					for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
						Event e = new Event();
						e.type = type;
						e.keyCode = SWT.CR;
						e.character = SWT.CR;
						display.post(e);
					}
					// Posts again every 3 seconds in case the box was not up yet when the keys
					// arrived.
					display.timerExec(3000, this);
				}
			}
		};
		display.asyncExec(() -> {
			// Added after the dialog's own listener, so it runs once the draw handler has
			// returned, which includes closing its box.
			btn.addListener(SWT.Selection, e -> done.countDown());
			display.timerExec(500, enter);
			// Runs the draw synchronously on the display thread, inside this async block.
			btn.notifyListeners(SWT.Selection, new Event());
		});
		assertTrue(done.await(150, TimeUnit.SECONDS), "the draw did not end");
		// The drawn list is private, so it is read by reflection and copied before the shell is
		// closed.
		Field field = SngAssignDialog.class.getDeclaredField("dataList");
		field.setAccessible(true);
		List<PersonData> drawn = harness.sync(() -> {
			shell.close();
			try {
				return new ArrayList<>((List<PersonData>) field.get(dlg));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		return drawn;
	}

	@Test
	void champ8DrawOf40FromEightOrganisationsSucceeds() throws Exception {
		// Five of each organisation, entered organisation by organisation.
		List<String> lines = competitors().stream().sorted(Comparator.comparing(l -> l.split(";")[1]))
				.collect(Collectors.groupingBy(l -> l.split(";")[1])).values().stream()
				.flatMap(l -> l.stream().limit(5)).collect(Collectors.toList());
		openCompetition("champ8", lines);
		SngAssignDialog dlg = harness.sync(() -> new SngAssignDialog(main, app.getSettings()));
		List<PersonData> drawn = draw(dlg);
		// 8 organisations with 5 competitors each.
		assertEquals(40, drawn.size());
		// The box said success exactly when both halves validate without errors.
		Method validate = SngAssignDialog.class.getDeclaredMethod("validateChampionship8Assignment", List.class);
		validate.setAccessible(true);
		// Each half of 20 is validated separately; an empty list means no errors.
		assertEquals(List.of(), validate.invoke(dlg, drawn.subList(0, 20)));
		assertEquals(List.of(), validate.invoke(dlg, drawn.subList(20, 40)));
		// The results and the evaluation take two hunts from rounds 1-4 and two from 5-8.
		for (PersonData p : drawn) {
			int[] hunts = new int[2];
			for (int r = 0; r < 8; r++) {
				// r / 4 maps rounds 0-3 to the first count and rounds 4-7 to the second.
				hunts[r / 4] += p.getAssign(r).isHunter() ? 1 : 0;
			}
			assertEquals("[2, 2]", Arrays.toString(hunts), p.getFullName());
		}
	}

	@Test
	void champ8manualDrawAppliesTheMatrixInListOrder() throws Exception {
		List<String> lines = competitors().subList(0, 40);
		openCompetition("champ8manual", lines);
		SngAssignDialog dlg = harness.sync(() -> new SngAssignDialog(main, app.getSettings()));
		// The matrix is read before the draw, on the display thread.
		String[][] matrix = harness.sync(dlg::loadChampionshipMatrix);
		List<PersonData> drawn = draw(dlg);
		// Person i goes to group i % 4; groups 0 and 1 take lines 1-20, groups 2 and 3 lines 21-40.
		for (int i = 0; i < 40; i++) {
			PersonData p = drawn.get(i);
			int person = i / 10 + 4 * (i % 10);
			assertEquals(lines.get(person).split(";")[0], p.getName());
			for (int r = 0; r < 8; r++) {
				// Lower-case function and sector, then the place, for example "la1" for a hunter
				// on A1.
				String cell = (p.getAssign(r).getFunction() + p.getAssign(r).getSector()).toLowerCase()
						+ p.getAssign(r).getPlace();
				assertEquals(matrix[i][r], cell);
			}
		}
	}

	@Test
	void addOffersCompetitorNamesAndPreselectsTheirOrganisation() throws Exception {
		// An empty list, so the only name offered comes from the suggestion source.
		openCompetition("champ8", List.of());
		Display display = main.getDisplay();
		Button persons = harness.sync(() -> button(main, "Súťažiaci"));
		// Pressed asynchronously, because the competitor list window runs its own loop.
		display.asyncExec(() -> persons.notifyListeners(SWT.Selection, new Event()));
		Shell list = harness.shell("Súťažiaci");
		Button add = harness.sync(() -> button(list, "Pridaj"));
		display.asyncExec(() -> add.notifyListeners(SWT.Selection, new Event()));
		// The edit window is the first visible shell owned by the list window.
		Shell edit = waitFor(() -> Arrays.stream(list.getShells()).filter(Shell::isVisible).findFirst().orElse(null));
		PopupText name = harness.sync(() -> all(edit, PopupText.class).get(0));
		Combo org = harness.sync(() -> all(edit, Combo.class).get(0));
		List<String> offered = harness.sync(() -> {
			// Typing "kov" opens the suggestion popup, found as a visible shell whose only child
			// is a table.
			name.setText("kov");
			for (Shell s : display.getShells()) {
				if (s.isVisible() && s.getChildren().length == 1 && s.getChildren()[0] instanceof Table) {
					return Arrays.stream(((Table) s.getChildren()[0]).getItems()).map(TableItem::getText)
							.collect(Collectors.toList());
				}
			}
			return null;
		});
		assertEquals(List.of("Ján Kováč"), offered);
		String chosen = harness.sync(() -> {
			// Down then Enter, sent straight to the name field's KeyDown listeners, picks the
			// first offer.
			for (int key : new int[] { SWT.ARROW_DOWN, SWT.CR }) {
				Event e = new Event();
				e.keyCode = key;
				name.notifyListeners(SWT.KeyDown, e);
			}
			return org.getText();
		});
		assertEquals("202 - MO SRZ Trnava", chosen);
		// The organisation combo offers 8 entries.
		assertEquals(8, harness.sync(org::getItemCount));
		display.asyncExec(() -> button(edit, "OK").notifyListeners(SWT.Selection, new Event()));
		// Polls until OK has added the new competitor as the table's first row.
		TableItem item = waitFor(() -> {
			Table table = all(list, Table.class).get(0);
			return table.getItemCount() > 0 ? table.getItem(0) : null;
		});
		// Columns 1 and 2 hold the name and the organisation code.
		String[] row = harness.sync(() -> new String[] { item.getText(1), item.getText(2) });
		display.asyncExec(list::close);
		assertEquals("[Ján Kováč, 202]", Arrays.toString(row));
	}

	private static List<String> competitors() throws Exception {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				ChampionshipDrawTest.class.getResourceAsStream("/competitors.csv"), StandardCharsets.UTF_8))) {
			// Blank lines are dropped; each line is semicolon-separated with the name first and
			// the organisation second.
			return br.lines().filter(l -> !l.isBlank()).collect(Collectors.toList());
		}
	}

	private <T> T waitFor(Supplier<T> supplier) throws InterruptedException {
		// Polls up to 200 times, 100 ms apart (about 20 seconds), on the display thread.
		for (int i = 0; i < 200; i++) {
			T t = harness.sync(supplier);
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static Button button(Composite c, String text) {
		// The first button with exactly this text; get throws if there is none.
		return all(c, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
