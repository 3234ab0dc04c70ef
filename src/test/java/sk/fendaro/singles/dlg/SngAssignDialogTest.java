/*
 * Tests the champ4 "Rozlosovanie" dialog, starting from the singles main window. Each test starts
 * with 10 competitors and two dummy rows written by openCompetition. press clicks a button by
 * posting its selection on the display thread and returns a latch that opens when the listeners
 * return. answer handles native GTK message boxes through SWT's internal GTK calls, so it runs on
 * GTK only. It must be armed before the press that raises the box: it checks the top-level windows
 * every 100 ms until it finds a visible GtkMessageDialog and sends it a response.
 */
package sk.fendaro.singles.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.data.PersonData;
import sk.fendaro.singles.SngFishing;

/**
 * Drives "Rozlosovanie" from the singles main window of a champ4 competition with 10 competitors,
 * which the person list pads with two dummies to 12.
 */
@Timeout(120)
class SngAssignDialogTest {

	@TempDir
	Path dir;
	/**
	 * Created with each test instance, so every test starts from a fresh application.
	 */
	private final SngFishing app = new SngFishing();
	private AppHarness harness;
	private Shell main;

	@BeforeEach
	void openCompetition() throws Exception {
		List<String> persons = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			// Ten competitors, each in its own group named by its number.
			persons.add("Meno " + i + ";" + i);
		}
		persons.add("dummy-comp-2;dummy-grp-2");
		persons.add("dummy-comp-1;dummy-grp-1");
		// x_list.ryx goes with x.ryb, the competition file opened below.
		Files.write(dir.resolve("x_list.ryx"), persons);
		harness = new AppHarness(app, app::open);
		main = harness.shell();
		Properties props = new Properties();
		props.put("type", "champ4");
		harness.sync(() -> {
			app.setSettingsProperties(props);
			app.fileChanged(dir.resolve("x.ryb").toString());
			return null;
		});
	}

	@AfterEach
	void closeApp() throws Exception {
		assertTrue(harness.closeAndJoin());
	}

	@Test
	void champ4DrawKeepsDummiesAndTheTotalEvaluationOpens() throws Exception {
		press(main, "Rozlosovanie", 0);
		Shell assign = harness.shell("Rozlosovanie");
		// The draw ends with a message box.
		answer(SWT.OK);
		await(press(assign, "Nove losovanie", 0));
		await(press(assign, "Ulož", 0));
		await(press(assign, "Zavrieť", 0));
		List<String> rows = Files.readAllLines(dir.resolve("x_comp.ryx"));
		// Ten competitors plus both dummies.
		assertEquals(12, rows.size());
		assertEquals(1, rows.stream().filter(r -> r.startsWith("dummy-comp-1;dummy-grp-1;")).count(), rows.toString());
		assertEquals(1, rows.stream().filter(r -> r.startsWith("dummy-comp-2;dummy-grp-2;")).count(), rows.toString());
		// No row may start with "-" as its name.
		assertFalse(rows.stream().anyMatch(r -> r.startsWith("-;")), rows.toString());

		for (int part = 0; part < 2; part++) {
			// The first and second "Výsledky" buttons open the results of rounds 1-2 and rounds
			// 3-4.
			press(main, "Výsledky", part);
			Shell results = harness.shell(part == 0 ? "Výsledky - Kolo č. 1 a 2" : "Výsledky - Kolo č. 3 a 4");
			// Loads, saves and closes each part, so that the total evaluation has both result
			// files.
			await(press(results, "Načítaj", 0));
			await(press(results, "Ulož", 0));
			await(press(results, "Zavrieť", 0));
		}
		// The third "Vyhodnotenie" button opens the total evaluation.
		press(main, "Vyhodnotenie", 2);
		Shell eval = harness.shell("Celkové vyhodnotenie");
		// The window's second child is the results table, which lists all 12 rows, dummies
		// included.
		assertEquals(12, (int) harness.sync(() -> ((Table) eval.getChildren()[1]).getItemCount()));
		await(press(eval, "Zavrieť", 0));
	}

	@Test
	void twoDummiesFacingEachOtherAreNoSameOrganisationPair() throws Exception {
		List<PersonData> half = new ArrayList<>();
		// Two dummies share stand A1 in different groups, and Meno 1 and Meno 2 share A2.
		String[][] persons = { { "dummy-comp-1", "dummy-grp-1", "L" }, { "dummy-comp-2", "dummy-grp-2", "R" }, { "Meno 1", "1", "L" }, { "Meno 2", "2", "R" } };
		for (int i = 0; i < persons.length; i++) {
			PersonData data = new PersonData(persons[i][0], persons[i][1]);
			for (int round = 0; round < 4; round++) {
				// Place i/2+1 puts persons 0 and 1 on place 1 and persons 2 and 3 on place 2, the
				// same in all four rounds.
				data.assign(round, "A", String.valueOf(i / 2 + 1), persons[i][2]);
			}
			half.add(data);
		}
		Method validate = SngAssignDialog.class.getDeclaredMethod("validateChampionship8Assignment", List.class);
		validate.setAccessible(true);
		assertEquals(List.of(), harness.sync(() -> {
			try {
				return validate.invoke(new SngAssignDialog(main, app.getSettings()), half);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}));
	}

	@Test
	void closeWithUnsavedChangesCancelKeepsTheDialogAndNoClosesWithoutSaving() throws Exception {
		// This latch opens only after the dialog has closed, since its open blocks inside the
		// button's listener.
		CountDownLatch dialogDone = press(main, "Rozlosovanie", 0);
		Shell assign = harness.shell("Rozlosovanie");
		// Loading the draw leaves unsaved changes, so Zavrieť asks before closing.
		await(press(assign, "Načítaj", 0));
		answer(SWT.CANCEL);
		await(press(assign, "Zavrieť", 0));
		assertFalse(harness.sync(assign::isDisposed));
		// No closes the dialog, and no draw file is written.
		answer(SWT.NO);
		await(press(assign, "Zavrieť", 0));
		await(dialogDone);
		assertFalse(Files.exists(dir.resolve("x_comp.ryx")));
	}

	private static void await(CountDownLatch latch) throws InterruptedException {
		// Waits at most 60 seconds.
		assertTrue(latch.await(60, TimeUnit.SECONDS));
	}

	/** Presses the n-th button with this text in the shell on the display thread; the latch opens when its listener returns. */
	private CountDownLatch press(Shell shell, String text, int n) {
		CountDownLatch done = new CountDownLatch(1);
		shell.getDisplay().asyncExec(() -> {
			// The n-th of the buttons that carry this text.
			AppHarness.all(shell, Button.class).stream().filter(b -> text.equals(b.getText())).toList().get(n).notifyListeners(SWT.Selection, new Event());
			done.countDown();
		});
		return done;
	}

	/** Answers the next native GTK message box with the given SWT button id, the response its button gives. */
	private void answer(int button) {
		// Starts on the display thread, where the GTK calls and the timer must run.
		main.getDisplay().asyncExec(() -> answerLater(button));
	}

	private void answerLater(int button) {
		Display.getCurrent().timerExec(100, () -> {
			boolean answered = false;
			// A GList of all top-level windows, walked node by node and freed below.
			long list = GTK.gtk_window_list_toplevels();
			for (long l = list; l != 0; l = OS.g_list_next(l)) {
				long window = OS.g_list_data(l);
				if (GTK.gtk_widget_get_visible(window)
						&& "GtkMessageDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
					// Sends the given SWT button id as the dialog's "response" signal.
					OS.g_signal_emit_by_name(window, Converter.javaStringToCString("response"), button);
					answered = true;
				}
			}
			OS.g_list_free(list);
			if (!answered) {
				// Nothing visible yet, so it tries again in another 100 ms.
				answerLater(button);
			}
		});
	}
}
