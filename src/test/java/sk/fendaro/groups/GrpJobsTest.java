/*
 * One test per job of the teams program. Each opens a GrpDriver, which runs the program and keeps
 * a display-thread timer answering native dialogs with queued keys. It writes or creates a
 * competition, starts the job from a main-window button and drives its dialogs. It then checks
 * what was written: the .ryb properties, .ryx lines, PDFs read back as text and an XLS workbook.
 * try-with-resources closes the driver, which queues Escape keys and closes the main window.
 */
package sk.fendaro.groups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.data.GroupData;
import sk.fendaro.dlg.ResultDialog;
import sk.fendaro.groups.dlg.GrpAssignDialog;
import sk.fendaro.groups.dlg.GrpPersonDialog;

/** One test per job of the teams program, each started from the main window's button. */
@Timeout(120)
class GrpJobsTest {

	/**
	 * The driver's base path is dir/preteky, so every file the program writes lands in this
	 * per-test directory.
	 */
	@TempDir
	Path dir;

	@Test
	void newCompetitionAndOpenFile() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			// "Nova súťaž" opens a native file dialog. The queued keys type the base path without
			// an extension and press Enter, and the check below expects preteky.ryb with the teams
			// "app" marker.
			g.pressAnswering(g.main, "Nova súťaž", g.base + "\r");
			Properties p = new Properties();
			try (Reader r = Files.newBufferedReader(Path.of(g.base + ".ryb"))) {
				p.load(r);
			}
			assertEquals("*****RYBARSKE_PRETEKY_DRUZSTVA", p.getProperty("app"));
			// The main window's second label is expected to show the competition's file name.
			assertEquals("preteky.ryb", g.sync(() -> AppHarness.all(g.main, Label.class).get(1).getText()));
			// Only one "Súťažiaci" button exists, and it is enabled once a competition is open.
			assertEquals(List.of(true), g.enabled("Súťažiaci"));

			Files.writeString(dir.resolve("jar.ryb"), "app=*****RYBARSKE_PRETEKY_DRUZSTVA\nname=Jarné preteky\n");
			// "\f" is sent as Ctrl+L to open the chooser's location field before the full path and
			// Enter are typed.
			g.pressAnswering(g.main, "Otvor zo súboru", "\f" + dir.resolve("jar.ryb") + "\r");
			assertEquals("jar.ryb", g.sync(() -> AppHarness.all(g.main, Label.class).get(1).getText()));
			// The "name" property written into jar.ryb is read back through the settings.
			assertEquals("Jarné preteky", g.app.getSettings().getCompetitionName());
		}
	}

	/**
	 * Adds one team through the list's "Pridaj" dialog. With org null, the first combo entry is
	 * chosen; otherwise "zadať ručne" lets Text 1 take a typed organisation. Text 0 is the team
	 * name and Texts 2 onward are the members.
	 */
	private static void team(GrpDriver g, Shell list, boolean refused, String name, String org, String... members) throws Exception {
		g.press(list, "Pridaj");
		Shell e = g.dialog("Súťažiaci");
		if (org == null) {
			g.run(() -> AppHarness.all(e, Combo.class).get(0).select(0));
		} else {
			g.press(e, "zadať ručne");
			g.setText(e, 1, org);
		}
		g.setText(e, 0, name);
		for (int i = 0; i < members.length; i++) {
			g.setText(e, 2 + i, members[i]);
		}
		// Only a refused entry with four members is pressed with a queued answer. A refused entry
		// with fewer members is pressed without queued keys.
		if (refused && members.length == 4) {
			g.pressAnswering(e, "OK", "\r"); // "Družstvo s názvom Kapre už existuje!"
		} else {
			g.press(e, "OK");
		}
		// A refused entry must leave the dialog open; Storno then closes it, and gone waits for
		// the shell to be disposed.
		if (refused) {
			assertFalse(g.sync(e::isDisposed), "refused entry closed the dialog");
			g.press(e, "Storno");
		}
		g.gone(e);
	}

	@Test
	void teamListAddEditDeleteSaveAndPrint() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			// No teams and no layers: only the .ryb file is written and opened.
			g.competition(0, 0);
			g.pressMain("Súťažiaci", 0);
			Shell list = g.dialog("Zoznam súťažiacich");
			team(g, list, false, "Šťuky", null, "Ján Kováč", "Peter Malý", "Jozef Veľký", "Ivan Tichý");
			team(g, list, false, "Kapre", "MO Žilina", "A1", "A2", "A3", "A4");
			// The three-member Lieny and the duplicate Kapre are refused, so the list holds Šťuky,
			// Kapre and Sumce.
			team(g, list, true, "Lieny", "MO Nitra", "B1", "B2", "B3");
			team(g, list, true, "Kapre", "MO Nitra", "C1", "C2", "C3", "C4");
			team(g, list, false, "Sumce", "MO Nitra", "D1", "D2", "D3", "D4");
			// Row 1 is Kapre. Text 5 is its fourth member, so A4 becomes A5.
			g.doubleClick(list, 1);
			Shell e = g.dialog("Súťažiaci");
			g.setText(e, 5, "A5");
			g.press(e, "OK");
			g.gone(e);
			// Row 0 (Šťuky) is selected so that "Zmaž" removes it before saving.
			g.run(() -> AppHarness.all(list, Table.class).get(0).select(0));
			g.press(list, "Zmaž");
			g.press(list, "Ulož");
			g.press(list, "Tlač");
			g.press(g.dialog("Tlač"), "OK");
			g.press(list, "Zavrieť");
			g.gone(list);

			List<GroupData> saved = GrpPersonDialog.loadData();
			assertEquals(2, saved.size());
			assertEquals("Kapre MO Žilina A1 A2 A3 A5", line(saved.get(0)));
			assertEquals("Sumce MO Nitra D1 D2 D3 D4", line(saved.get(1)));
			// After the list is saved, day 1's draw button is enabled and day 2's is not.
			assertEquals(List.of(true, false), g.enabled("Rozlosovanie"));
			String pdf = GrpDriver.pdf(g.base + "_zoznam_sutaziacich.pdf");
			assertTrue(pdf.contains("Kapre") && pdf.contains("D4") && !pdf.contains("Šťuky"), pdf);
		}
	}

	private static String line(GroupData t) {
		return t.getGroup() + " " + t.getOrganisation() + " " + t.getPerson1().getName() + " " + t.getPerson2().getName() + " "
				+ t.getPerson3().getName() + " " + t.getPerson4().getName();
	}

	@Test
	void emptyTicket() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(0, 0);
			g.pressMain("Prázdny bodovací lístok", 0);
			g.press(g.dialog("Bodovacie lístky"), "OK");
			// The empty sync returns after the display thread has run the posted OK press, so the
			// PDF exists before it is read.
			g.sync(() -> null);
			assertTrue(GrpDriver.pdf(g.base + "_prazdny_listok.pdf").contains("Spolu:"));
		}
	}

	@Test
	void drawBothDaysSavePrintAndTickets() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			// Writes the list, the day-1 draw and the day-1 results, then deletes the draw so day
			// 1 must be drawn from scratch.
			g.competition(10, 3);
			Files.delete(Path.of(g.base + "_comp1.ryx"));
			for (int day = 0; day < 2; day++) {
				g.pressMain("Rozlosovanie", day);
				Shell s = g.dialog("Rozlosovanie - Deň č. " + (day + 1));
				if (day == 0) { // round 2 before round 1 is saved has no teams to read
					g.press(s, "Kolo č. 2");
					g.press(s, "Načítaj");
					assertEquals(0, (int) g.sync(() -> AppHarness.all(s, Table.class).get(0).getItemCount()));
					g.press(s, "Kolo č. 1");
				}
				g.press(s, "Načítaj");
				// Freshly loaded teams show place "0" in column 2 until drawn; draw() repeats
				// "Nove losovanie" until no row shows "0".
				assertEquals("0", g.sync(() -> AppHarness.all(s, Table.class).get(0).getItem(0).getText(2)));
				g.draw(s);
				g.press(s, "Ulož");
				if (day == 0) {
					g.press(s, "Kolo č. 2");
					g.draw(s);
					g.press(s, "Ulož");
				}
				g.press(s, "Tlač");
				if (day == 0) { // the window close button prints nothing
					g.run(g.dialog("Tlač")::close);
					g.sync(() -> null);
					assertFalse(Files.exists(Path.of(g.base + "_rozlosovanie_den1.pdf")));
					g.press(s, "Tlač");
				}
				g.press(g.dialog("Tlač"), "OK");
				g.press(s, "Bodovacie lístky");
				g.press(g.dialog("Bodovacie lístky"), "OK");
				g.press(s, "Zavrieť");
				g.gone(s);
				// The day-1 PDF is expected to name round 1 and the day-2 PDF round 3, which is
				// 2*day+1.
				assertTrue(GrpDriver.pdf(g.base + "_rozlosovanie_den" + (day + 1) + ".pdf").contains("Kolo č. " + (2 * day + 1)));
				assertTrue(GrpDriver.pdf(g.base + "_bodovacie_listky.pdf").contains("Kolo: " + (2 * day + 1)));
			}
			// Both day-1 rounds hold all ten teams. The day-2 load is checked at its entry 2.
			List<List<GroupData>> day1 = GrpAssignDialog.loadData(null, true);
			assertEquals(10, day1.get(0).size());
			assertEquals(10, day1.get(1).size());
			assertEquals(10, ((List<?>) GrpAssignDialog.loadData(null, false).get(2)).size());
			// With both days drawn, both "Výsledky" buttons are enabled.
			assertEquals(List.of(true, true), g.enabled("Výsledky"));
		}
	}

	@Test
	void ticketsOfEachDay() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(4, 4);
			for (int day = 0; day < 2; day++) {
				g.pressMain("Bodovacie lístky", day);
				g.press(g.dialog("Bodovacie lístky"), "OK");
				g.sync(() -> null);
				String pdf = GrpDriver.pdf(g.base + "_bodovacie_listky.pdf");
				// Members 1 and 3 of team i fish at place i; members 2 and 4 at i % teams + 1.
				// With 4 teams, T2-2 is written at place 3, where T3-1 fishes, so both names
				// appear on the tickets.
				assertTrue(pdf.contains("Kolo: " + (2 * day + 2)) && pdf.contains("Lovec: T3-1") && pdf.contains("Rozhodca: T2-2"), pdf);
			}
		}
	}

	@Test
	void resultsLoadEditAndSaveEachDay() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(4, 4);
			for (int day = 0; day < 2; day++) {
				g.pressMain("Výsledky", day);
				Shell s = g.dialog("Výsledky - Deň č. " + (day + 1));
				g.press(s, "Načítaj");
				// 16 lines come from 4 teams × 2 rounds × the two members (-1 and -3) written per
				// team.
				assertEquals(16, (int) g.sync(() -> AppHarness.all(s, Table.class).get(0).getItemCount()));
				g.doubleClick(s, 0);
				Shell e = g.dialog("Úprava výsledkov");
				g.setText(e, 5, "3");
				g.setText(e, 6, "150");
				g.setText(e, 7, "62");
				// Text 8 is not typed. The dialog shows 3300 for the values typed into Texts 5 to
				// 7.
				assertEquals("3300", g.sync(() -> AppHarness.all(e, org.eclipse.swt.widgets.Text.class).get(8).getText()));
				g.press(e, "OK");
				g.gone(e);
				g.press(s, "Ulož");
				g.press(s, "Zavrieť");
				g.gone(s);
				List<String> lines = Files.readAllLines(Path.of(g.base + (day == 0 ? "_res1.ryx" : "_res2.ryx")));
				assertEquals(16, lines.size());
				// The first line was written as "T1;T1-1;1;A;1;1;10;101;300" (round 3 on day 2).
				// Saving replaces its last four fields with the edited 3, 150, 62 and 3300.
				assertEquals("T1;T1-1;" + (2 * day + 1) + ";A;1;3;150;62;3300", lines.get(0));
				assertEquals(16, ResultDialog.loadData(day == 0, g.app.getSettings()).size());
			}
		}
	}

	@Test
	void evaluationOfEachDay() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(3, 4);
			g.pressMain("Vyhodnotenie", 0);
			// Closing with the window button must write no day-1 evaluation PDF.
			g.run(g.dialog("Vyhodnotenie - Deň č. 1")::close); // the window close button prints nothing
			g.sync(() -> null);
			assertFalse(Files.exists(Path.of(g.base + "_vyhodnotenie_den1.pdf")));
			for (int day = 0; day < 2; day++) {
				g.pressMain("Vyhodnotenie", day);
				g.press(g.dialog("Vyhodnotenie - Deň č. " + (day + 1)), "OK");
				g.sync(() -> null);
				String pdf = GrpDriver.pdf(g.base + "_vyhodnotenie_den" + (day + 1) + ".pdf");
				// Team i gets 300*i points, so the order is T3, T2, T1 on both days.
				assertTrue(pdf.contains("Deň č. " + (day + 1)) && pdf.matches("(?s).*1\\. T3\\s.*2\\. T2\\s.*3\\. T1\\s.*"), pdf);
			}
		}
	}

	@Test
	void teamsEvaluation() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(3, 4);
			g.pressMain("Družstvá", 0);
			g.press(g.dialog("Tlač"), "OK");
			g.sync(() -> null);
			String pdf = GrpDriver.pdf(g.base + "_vyhodnotenie_druzstva.pdf");
			// T3 shows 1 in each of eight columns, summing to 8; T1 shows 3 in each, summing to
			// 24.
			assertTrue(pdf.matches("(?s).*1\\. T3 1 1 1 1 1 1 1 1 8 .*3\\. T1 3 3 3 3 3 3 3 3 24 .*"), pdf);
			// the title row holds both titles, the version has a row of its own
			assertTrue(pdf.startsWith("SÚŤAŽ DRUŽSTIEV - CELKOVÉ VYHODNOTENIECELKOVÉ VYHODNOTENIE\n"), pdf);
		}
	}

	@Test
	void excelExport() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(3, 4);
			g.pressMain("Export do formátu XLS (MS Excel)", 0);
			g.sync(() -> null);
			// The teams workbook is written next to the base path, with one sheet per day and a
			// total sheet.
			try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(g.base + "_vyhodnotenie_druzstva.xls"))) {
				assertEquals(List.of("Deň č. 1", "Deň č. 2", "Celkové výsledky"),
						List.of(wb.getSheetName(0), wb.getSheetName(1), wb.getSheetName(2)));
				HSSFSheet day = wb.getSheetAt(1);
				assertEquals("T3", day.getRow(5).getCell(1).getStringCellValue());
				assertEquals(4, day.getRow(5).getCell(14).getNumericCellValue());
				// T3 has four day-2 result lines of 300 × 3 = 900 points, giving 3600.
				assertEquals(3600, day.getRow(5).getCell(15).getNumericCellValue());
				HSSFSheet total = wb.getSheetAt(2);
				assertEquals("3.", total.getRow(7).getCell(0).getStringCellValue());
				assertEquals("T1", total.getRow(7).getCell(1).getStringCellValue());
				assertEquals(24, total.getRow(7).getCell(10).getNumericCellValue());
				// T1 has eight result lines of 300 points over both days, giving 2400. The 24
				// matches its sum in the teams PDF.
				assertEquals(2400, total.getRow(7).getCell(11).getNumericCellValue());
			}
		}
	}
}
