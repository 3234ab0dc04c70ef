/*
 * Runs each job of the singles program from its main window through SngKit. Fixture files are
 * written to the temporary directory: c.ryb and c_list.ryx, plus c_comp.ryx or the result files
 * when a test needs them. The program is opened on them and its buttons are clicked. The outcome
 * is checked in main-window labels, table cells, saved files or PDF text. Clicks do not wait, so
 * each step waits for the shell, file or PDF it expects before going on.
 */
package sk.fendaro.singles;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.singles.dlg.SngAssignDialog;

/** One test per job of the singles program, each started from its main window. */
@Timeout(120)
class SngJobsTest {

	@TempDir
	Path dir;

	SngKit kit;

	/**
	 * kit stays null in a test that fails before creating it, so only a started program is closed.
	 */
	@AfterEach
	void closeApp() throws Exception {
		if (kit != null) {
			kit.close();
		}
	}

	/** Starts the program on competition c.ryb of n competitors, with a draw when asked. */
	private Path start(String type, String scoring, int n, boolean draw) throws Exception {
		// Clubs are capped at four, so with five competitors Rybar05 joins K1 again, as the saved
		// list in the competitors test shows.
		Path ryb = SngKit.competition(dir, type, scoring, n, Math.min(n, 4));
		if (draw) {
			SngKit.draw(dir, n, 4);
		}
		kit = new SngKit();
		// Loading the settings directly skips the native file dialog of Otvor zo súboru.
		kit.open(ryb);
		return ryb;
	}

	private Path file(String suffix) {
		return dir.resolve("c" + suffix);
	}

	/**
	 * In these tests label 1 holds the competition name and label 4 its type and scoring
	 * description.
	 */
	private String mainLabel(int nth) {
		return kit.ui(() -> AppHarness.all(kit.main, Label.class).get(nth).getText());
	}

	/**
	 * Reads the enabled state of the first main-window button with that text.
	 */
	private boolean enabled(String button) {
		return kit.ui(kit.button(kit.main, button, 0)::getEnabled);
	}

	@Test
	void newCompetitionWritesItsSettingsAndShowsThem() throws Exception {
		kit = new SngKit();
		kit.click(kit.main, "Nova súťaž");
		Shell s = kit.shell("Nová súťaž");
		kit.text(s, 0, "Jarny pohar");
		kit.click(s, "Bez merania (počet + čas)");
		kit.click(s, "Počet rotácií v ramci kola");
		// The combo indexes chosen here come back as the saved values 2, 5 and 1 in the assertion
		// below.
		kit.combo(s, 0, 2);
		kit.combo(s, 1, 3);
		kit.click(s, "Posun pretekárov medzi kolami");
		kit.combo(s, 2, 1);
		kit.click(s, "Ulož");
		Path ryb = dir.resolve("jarny.ryb");
		kit.answerFile(ryb, true);
		kit.closed(s);
		Properties p = SngKit.props(ryb);
		assertEquals("Jarny pohar|classic|count|2|5|1", String.join("|", p.getProperty("name"), p.getProperty("type"),
				p.getProperty("scoring"), p.getProperty("rotationCount"), p.getProperty("rotationShift"), p.getProperty("shift")));
		assertEquals("Jarny pohar", mainLabel(1));
		assertEquals("Klasické pohárové preteky / Bez merania (počet + čas)\nPočet rotácií v ramci kola: 2"
				+ " / Posun medzi rotáciami: 5 / Posun pretekárov medzi kolami: 1", mainLabel(4));
		assertTrue(enabled("Súťažiaci"));
	}

	@Test
	void openAcceptsSinglesFileAndRefusesTeamsFile() throws Exception {
		Path teams = dir.resolve("teams.ryb");
		// The teams marker in the app line makes the program refuse this file.
		Files.writeString(teams, "app=*****RYBARSKE_PRETEKY_DRUZSTVA\nname=Druzstva\n");
		Path ryb = SngKit.competition(dir, "champ4", "maxfish", 8, 4);
		kit = new SngKit();
		kit.click(kit.main, "Otvor zo súboru");
		kit.answerFile(teams, false);
		// OK dismisses the refusal message; the name label and competitors button then show that
		// nothing was loaded.
		kit.answerBox("OK");
		assertEquals("", mainLabel(1));
		assertFalse(enabled("Súťažiaci"));
		kit.click(kit.main, "Otvor zo súboru");
		kit.answerFile(ryb, false);
		// The file dialog returns asynchronously, so the name label is polled until it shows
		// Pohar.
		SngKit.waitFor(() -> "Pohar".equals(mainLabel(1)), "opened competition");
		assertEquals("Majstrovstvá SR (4 kolá) / Dobrovoľné meranie (počet + 2 max. ryby)", mainLabel(4));
		// With no draw file, the draw job is enabled but the scoring tickets are not.
		assertTrue(enabled("Rozlosovanie") && !enabled("Bodovacie lístky"));
	}

	@Test
	void competitorsAreAddedEditedDeletedSavedPaddedAndPrinted() throws Exception {
		start("classic", "all", 5, false);
		// Three extra records are appended with x as their second field. After saving they come
		// back last, with that field changed as the expected list shows.
		Files.writeString(file("_list.ryx"), "dummy-comp-3;x\ndummy-comp-2;x\ndummy-comp-1;x\n", StandardOpenOption.APPEND);
		kit.click(kit.main, "Súťažiaci");
		Shell list = kit.shell("Súťažiaci");
		kit.click(list, "Pridaj");
		Shell edit = kit.shell("Súťažiaci");
		kit.text(edit, 0, "Novy Rybar");
		// Choosing zadať ručne lets the second text field set the club K9 by hand.
		kit.click(edit, "zadať ručne");
		kit.text(edit, 1, "K9");
		kit.click(edit, "OK");
		kit.closed(edit);
		// Double-clicking row 0 opens Rybar01, which is renamed Prvy Rybar.
		kit.doubleClick(list, 0);
		edit = kit.shell("Súťažiaci");
		kit.text(edit, 0, "Prvy Rybar");
		kit.click(edit, "OK");
		kit.closed(edit);
		// Row 1 is Rybar02, which the printed list must then no longer contain.
		kit.run(() -> kit.table(list).setSelection(1));
		kit.click(list, "Zmaž");
		// Deleting the file first makes saved wait for the new write instead of passing on the old
		// file.
		Files.delete(file("_list.ryx"));
		kit.click(list, "Ulož");
		kit.saved(file("_list.ryx"));
		// The added competitor is saved after the original rows and before the appended records.
		assertEquals(List.of("Prvy Rybar;K1", "Rybar03;K3", "Rybar04;K4", "Rybar05;K1", "Novy Rybar;K9", "dummy-comp-3;dummy-grp-3",
				"dummy-comp-2;dummy-grp-2", "dummy-comp-1;dummy-grp-1"), Files.readAllLines(file("_list.ryx")));
		kit.click(list, "Tlač");
		kit.click(kit.shell("Tlač"), "OK");
		String text = kit.pdf(file("_zoznam_sutaziacich.pdf"));
		assertTrue(text.contains("Prvy Rybar") && text.contains("Novy Rybar") && !text.contains("Rybar02"), text);
		kit.click(list, "Zavrieť");
		kit.closed(list);
		assertTrue(enabled("Rozlosovanie"));
	}

	@Test
	void competitorListOfAnOddCountPrintsEveryone() throws Exception {
		// Nine competitors give an odd count; the print must still reach Rybar05 and the last one,
		// Rybar09.
		start("classic", "all", 9, false);
		kit.click(kit.main, "Súťažiaci");
		Shell list = kit.shell("Súťažiaci");
		kit.click(list, "Tlač");
		Shell print = kit.shell("Tlač");
		kit.run(print::close); // the window close button prints nothing
		kit.closed(print);
		assertFalse(Files.exists(file("_zoznam_sutaziacich.pdf")));
		kit.click(list, "Tlač");
		kit.click(kit.shell("Tlač"), "OK");
		String text = kit.pdf(file("_zoznam_sutaziacich.pdf"));
		assertTrue(text.contains("5. Rybar05") && text.contains("9. Rybar09"), text);
		kit.click(list, "Zavrieť");
		kit.closed(list);
	}

	@Test
	void emptyTicketIsWritten() throws Exception {
		start("classic", "all", 8, false);
		kit.click(kit.main, "Prázdny bodovací lístok");
		Shell print = kit.shell("Bodovacie lístky");
		kit.run(print::close); // the window close button prints nothing
		kit.closed(print);
		// Closing the window wrote no file, so the OK path below is what must create it.
		assertFalse(Files.exists(file("_prazdny_listok.pdf")));
		kit.click(kit.main, "Prázdny bodovací lístok");
		kit.click(kit.shell("Bodovacie lístky"), "OK");
		String text = kit.pdf(file("_prazdny_listok.pdf"));
		assertTrue(text.contains("Druh ryby") && text.contains("Spolu:"), text);
	}

	@Test
	void classicDrawIsSavedAndPrintedInEachLayout() throws Exception {
		// 16 competitors in 5 clubs; the draw is made in the window here, not from a fixture.
		SngKit.competition(dir, "classic", "all", 16, 5);
		kit = new SngKit();
		kit.open(file(".ryb"));
		kit.click(kit.main, "Rozlosovanie");
		Shell s = kit.shell("Rozlosovanie");
		kit.click(s, "Nove losovanie");
		kit.click(s, "Ulož");
		kit.saved(file("_comp.ryx"));
		// The saved draw is read back and checked against SngRulesTest's draw rules.
		SngRulesTest.assertDraw(SngAssignDialog.loadData(), 16, 2);
		String[] layouts = { "Každé kolo na osobitný list", "Po 2 kolá na jeden list", "Po 4 kolá na jeden list" };
		for (int i = 0; i < 3; i++) {
			kit.click(s, "Tlač");
			Shell print = kit.shell("Tlač");
			kit.click(print, layouts[i]);
			kit.click(print, "OK");
			String text = kit.pdf(file("_rozlosovanie.pdf"));
			// 4 >> i gives 4, 2 and 1 pages for one, two and four rounds a sheet; splitting on
			// <page> yields one more piece than there are pages.
			assertEquals(4 >> i, text.split("<page>").length - 1, text);
			// Each layout must still show round 4's heading and the first drawn competitor's full
			// name.
			assertTrue(text.contains("Pohar - Kolo č. 4") && text.contains(SngAssignDialog.loadData().get(0).getFullName()), text);
			// Deleting the PDF lets the next pdf call wait for a fresh file.
			Files.delete(file("_rozlosovanie.pdf"));
		}
		kit.click(s, "Zavrieť");
		kit.closed(s);
		assertTrue(enabled("Bodovacie lístky"));
	}

	@Test
	void ticketsAreWrittenForTheChosenRounds() throws Exception {
		start("classic", "all", 8, true);
		kit.click(kit.main, "Bodovacie lístky");
		Shell s = kit.shell("Bodovacie lístky");
		// click toggles check buttons. Since tickets come out for rounds 1 and 3 only, these two
		// clicks clear rounds 2 and 4.
		kit.click(s, "Kolo č. 2");
		kit.click(s, "Kolo č. 4");
		kit.click(s, "OK");
		// Captures round, sector, place and hunter from each ticket, in PDF order.
		Matcher m = Pattern.compile("Kolo:\\s+(\\d)Sektor:\\s+(\\w)\\s+Miesto:\\s+(\\d)\\s+Lovec:\\s+(Rybar\\d+)")
				.matcher(kit.pdf(file("_bodovacie_listky.pdf")));
		StringBuilder tickets = new StringBuilder();
		while (m.find()) {
			tickets.append(m.group(1)).append(m.group(2)).append(m.group(3)).append(m.group(4)).append(' ');
		}
		// From SngKit.draw with n = 8: Rybar01 (i = 0) starts in A and hunts first, so it gets
		// round 1 at A1. Rybar07 (i = 6) takes the other branch with a = B, b = A and x = y = 1,
		// so it hunts A1 in round 3. Rybar03 (i = 2) hunts B1 in round 3.
		assertEquals("1A1Rybar01 1B1Rybar05 1A2Rybar02 1B2Rybar06 3A1Rybar07 3B1Rybar03 3A2Rybar08 3B2Rybar04 ", tickets.toString());
	}

	@Test
	void rentalListNamesTheRoundOneReferees() throws Exception {
		start("classic", "all", 8, true);
		kit.click(kit.main, "Požičovňa korýtok");
		String text = kit.pdf(file("_pozicovna_korytok.pdf"));
		// The round-1 referees in the draw fixture are Rybar03 at A1, Rybar04 at A2, Rybar07 at B1
		// and Rybar08 at B2, with clubs from i % 4 + 1.
		assertTrue(text.contains("1. Rybar03 / K3\n 2. Rybar04 / K4\n 3. Rybar07 / K3\n 4. Rybar08 / K4\n<page>"), text);
	}

	@Test
	void resultsAreReadFromTheDrawEditedAndSavedOnceTiesHaveTheirTimes() throws Exception {
		start("classic", "count", 8, true);
		kit.click(kit.main, "Výsledky");
		Shell s = kit.shell("Výsledky - Kolo č. 1 a 2");
		kit.click(s, "Načítaj");
		// The table fills after Načítaj returns, so the row count is polled; the 8 rows hold the
		// hunters of rounds 1 and 2.
		SngKit.waitFor(() -> kit.ui(() -> kit.table(s).getItemCount()) == 8, "rows");
		assertEquals("Rybar01 1 A 1|Rybar03 2 A 1", kit.cells(s, 0, 0, 2, 3, 4) + "|" + kit.cells(s, 4, 0, 2, 3, 4));
		for (int row = 0; row < 2; row++) {
			// Rows 0 and 1 both get 3 fish with 8 and 15 in the time fields, a tie on count and
			// first time.
			SngRulesTest.editResult(kit, s, row, "3", "8", "15");
		}
		assertEquals("1500", kit.cells(s, 1, 8));
		kit.click(s, "Ulož");
		// The tie has no last-fish times yet, so saving is refused with a message and no _res1 is
		// written.
		kit.answerBox("OK");
		assertFalse(Files.exists(file("_res1.ryx")));
		// Last-fish times of 9:05 and 10:05 now separate the tie, and the save goes through.
		SngRulesTest.editResult(kit, s, 0, "3", "8", "15", "9", "5");
		SngRulesTest.editResult(kit, s, 1, "3", "8", "15", "10", "5");
		kit.click(s, "Ulož");
		kit.saved(file("_res1.ryx"));
		// Rybar05 got no entry, so its record keeps count 0, empty times and 0 points.
		assertEquals(List.of("Rybar01;K1;1;A;1;3;8:15;9:05;1500", "Rybar02;K2;1;A;2;3;8:15;10:05;1500", "Rybar05;K1;1;B;1;0;;;0"),
				Files.readAllLines(file("_res1.ryx")).subList(0, 3));
		kit.click(s, "Zavrieť");
		kit.closed(s);
		assertTrue(enabled("Vyhodnotenie"));
	}

	@Test
	void partEvaluationsAreWritten() throws Exception {
		kit = new SngKit();
		kit.open(SngRulesTest.ranked(dir));
		for (int part = 1; part <= 2; part++) {
			// Vyhodnotenie buttons 0 and 1 print the part evaluations, and button 2 the total one.
			kit.click(kit.main, "Vyhodnotenie", part - 1);
			kit.click(kit.shell("Tlač"), "OK");
			String text = kit.pdf(file("_vyhodnotenie_cast" + part + ".pdf"));
			// Part 1 covers rounds 1 and 2, part 2 rounds 3 and 4. (3 − part) × 2 gives 4 for part
			// 1 and 2 for part 2, the round heading that must be absent.
			assertTrue(text.contains(part == 1 ? "1. Rybar01 K1 3 6300 120" : "1. Rybar02 K2 2 1800 50")
					&& text.contains("Kolo č. " + (2 * part)) && !text.contains("Kolo č. " + (3 - part) * 2), text);
		}
	}

	@Test
	void totalEvaluationAsksForStartTimesOnCountTiesAndIsPrinted() throws Exception {
		// Rybar01 and Rybar02 each reach 3 fish over rounds 1 and 4, a tie on count.
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;2;8:10;8:50;1000", "Rybar02;K2;1;A;2;1;8:20;;500", "Rybar05;K1;1;B;1;0;;;0",
				"Rybar06;K2;1;B;2;0;;;0");
		SngKit.results(dir, 2, "Rybar01;K1;4;B;1;1;14:50;;500", "Rybar02;K2;4;B;2;2;14:05;14:06;1000", "Rybar05;K1;4;A;1;0;;;0",
				"Rybar06;K2;4;A;2;0;;;0");
		Path ryb = start("classic", "count", 8, false);
		// The count tie makes the total evaluation ask for round start times first.
		kit.click(kit.main, "Vyhodnotenie", 2);
		Shell times = kit.shell("Konfigurácia pretekov");
		// Hour and minute pairs for the starts of rounds 1 to 4.
		String[] hm = { "8", "00", "10", "00", "12", "00", "14", "00" };
		for (int i = 0; i < hm.length; i++) {
			kit.text(times, i, hm[i]);
		}
		kit.click(times, "OK");
		Shell s = kit.shell("Celkové vyhodnotenie");
		// Column 12 holds minutes from each round's start to the first fish. Rybar02 has 8:20 −
		// 8:00 = 20 and 14:05 − 14:00 = 5, 25 in all, and ranks above Rybar01 with 10 + 50.
		assertEquals("1 Rybar02 20 + 5|2 Rybar01 10 + 50", kit.cells(s, 0, 0, 1, 12) + "|" + kit.cells(s, 1, 0, 1, 12));
		Properties p = SngKit.props(ryb);
		// The entered start times are stored in c.ryb next to the scoring.
		assertEquals("8:00 10:00 12:00 14:00 count", String.join(" ", p.getProperty("round1Start"), p.getProperty("round2Start"),
				p.getProperty("round3Start"), p.getProperty("round4Start"), p.getProperty("scoring")));
		kit.click(s, "Tlač");
		kit.click(kit.shell("Tlač"), "OK");
		String text = kit.pdf(file("_vyhodnotenie_celkove.pdf"));
		assertTrue(text.contains("1 Rybar02 K2") && text.contains("2 Rybar01 K1"), text);
		kit.click(s, "Zavrieť");
		kit.closed(s);
	}

	@Test
	void champ8CountEvaluationShowsEachLinesFirstFishTimeAndSavesWholeRecords() throws Exception {
		// Rybar0p hunts in rounds 1 and 3 (A) or 2 and 4 (B), then 5 and 7 or 6 and 8, its first fish at 7:0p,
		// 9:0p, 11:0p and 13:0p. Rybar01's organisation is longer than its 30-character field.
		for (int part = 1; part <= 2; part++) {
			String[] rows = new String[8];
			for (int i = 0; i < 8; i++) {
				// i / 2 gives competitor p = 1 to 4, and k = i % 2 its first or second round in
				// the part. For example, i = 3 in part 1 is Rybar02 in round 4, with its first
				// fish at 9:02 and 1000 points.
				int p = i / 2 + 1, k = i % 2;
				rows[i] = String.format("Rybar0%d;%s;%d;%s;%d;%d;%d:0%d;;%d", p, p == 1 ? "Miestna organizacia SRZ Bratislava" : "K" + p,
						4 * part - 3 + 2 * k + (p + 1) % 2, p % 2 == 1 ? "A" : "B", (p + 1) / 2, p + part, 4 * part + 3 + 2 * k, p, 500 * p);
			}
			SngKit.results(dir, part, rows);
		}
		// champ8 is opened with four listed competitors, the same four as in the result files.
		start("champ8", "count", 4, false);
		kit.click(kit.main, "Vyhodnotenie", 2);
		Shell s = kit.shell("Celkové vyhodnotenie");
		SngKit.waitFor(() -> kit.ui(() -> kit.table(s).getItemCount()) == 8, "rows");
		for (int row = 1; row < 8; row += 2) {
			// Odd rows must show the 9 and 13 o'clock times, which only the k = 1 records carry,
			// so each row shows its own line's time.
			assertTrue(kit.cells(s, row, 5, 9).matches("9:0\\d 13:0\\d"), kit.cells(s, row, 5, 9));
		}
		kit.click(s, "Tlač");
		kit.click(kit.shell("Tlač"), "OK");
		String text = kit.pdf(file("_vyhodnotenie_celkove.pdf"));
		assertTrue(text.contains("9:01") && text.contains("13:04") && text.contains("7:01"), text);
		// the hidden Ulož saves as Zavrieť does after an edit
		kit.click(s, "Ulož");
		kit.saved(file("_eval.ryx"));
		// Four competitors at a fixed 185 characters each, so Rybar01's long organisation must be
		// cut to fit its field.
		assertEquals(4 * 185, Files.readString(file("_eval.ryx"), java.nio.charset.Charset.forName("Cp1250")).length());
		kit.click(s, "Zavrieť");
		kit.closed(s);
	}

	@Test
	void standPrintsAreWritten() throws Exception {
		kit = new SngKit();
		kit.open(SngRulesTest.ranked(dir));
		kit.click(kit.main, "Umiestnenie / štand");
		String text = kit.pdf(file("_umiestnenie_na_standoch.pdf"));
		assertTrue(text.contains("A2 2 Rybar02 1 Rybar04 1 Rybar08 1 Rybar06 1.25"), text);
		kit.click(kit.main, "Úlovky / štand");
		text = kit.pdf(file("_ulovky_na_standoch.pdf"));
		assertTrue(text.contains("A1 3 0 1 1 5"), text);
		// Stand A1 without its round-3 result keeps a blank cell, so the rows below keep their columns.
		List<String> res2 = Files.readAllLines(file("_res2.ryx"));
		Files.write(file("_res2.ryx"), res2.subList(1, res2.size()));
		for (String pdf : new String[] { "_umiestnenie_na_standoch.pdf", "_ulovky_na_standoch.pdf" }) {
			// Both PDFs are deleted so the reprints are awaited afresh.
			Files.delete(file(pdf));
		}
		kit.click(kit.main, "Umiestnenie / štand");
		text = kit.pdf(file("_umiestnenie_na_standoch.pdf"));
		assertTrue(text.contains("A1 1 Rybar01 3 Rybar03 2 Rybar05 2\n A2 2 Rybar02 1 Rybar04 1 Rybar08 1 Rybar06 1.25"), text);
		kit.click(kit.main, "Úlovky / štand");
		text = kit.pdf(file("_ulovky_na_standoch.pdf"));
		// The A1 row now ends right before A2's row, so the blank cell did not shift A2's values.
		assertTrue(text.contains("A1 3 0 1 4\n A2"), text);
	}
}
