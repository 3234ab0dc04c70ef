package sk.fendaro.singles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Label;
import sk.fendaro.singles.dlg.SngAssignDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** One test per job of the singles program, each started from its main window. */
@Timeout(120)
class SngJobsTest {

	@TempDir
	Path dir;

	SngKit kit;

	@AfterEach
	void closeApp() throws Exception {
		if (kit != null) {
			kit.close();
		}
	}

	private String mainLabel(int nth) {
		return kit.ui(() -> SngKit.all(kit.main, Label.class).get(nth).getText());
	}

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
		kit.combo(s, 0, 2);
		kit.combo(s, 1, 3);
		kit.click(s, "Posun pretekárov medzi kolami");
		kit.combo(s, 2, 1);
		kit.click(s, "Ulož");
		Path ryb = dir.resolve("jarny.ryb");
		kit.answerFile(ryb, true);
		kit.closed(s);

		Properties p = new Properties();
		p.load(new FileReader(ryb.toFile()));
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
		Files.writeString(teams, "app=*****RYBARSKE_PRETEKY_DRUZSTVA\nname=Druzstva\n");
		Path ryb = SngKit.competition(dir, "champ4", "maxfish", 8, 4);
		kit = new SngKit();
		kit.click(kit.main, "Otvor zo súboru");
		kit.answerFile(teams, false);
		kit.answerBox(true);
		assertEquals("", mainLabel(1));
		assertFalse(enabled("Súťažiaci"));

		kit.click(kit.main, "Otvor zo súboru");
		kit.answerFile(ryb, false);
		SngKit.waitFor(() -> "Pohar".equals(mainLabel(1)), "opened competition");
		assertEquals("Majstrovstvá SR (4 kolá) / Dobrovoľné meranie (počet + 2 max. ryby)", mainLabel(4));
		assertTrue(enabled("Rozlosovanie"));
		assertFalse(enabled("Bodovacie lístky"));
	}

	@Test
	void competitorsAreAddedEditedDeletedSavedPaddedAndPrinted() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 5, 5);
		Files.writeString(dir.resolve("c_list.ryx"), "dummy-comp-3;dummy-grp-3\ndummy-comp-2;dummy-grp-2\ndummy-comp-1;dummy-grp-1\n",
				java.nio.file.StandardOpenOption.APPEND);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Súťažiaci");
		Shell list = kit.shell("Súťažiaci");
		kit.click(list, "Pridaj");
		Shell edit = kit.shell("Súťažiaci");
		kit.text(edit, 0, "Novy Rybar");
		kit.click(edit, "zadať ručne");
		kit.text(edit, 1, "K9");
		kit.click(edit, "OK");
		kit.closed(edit);
		kit.doubleClick(list, 0);
		edit = kit.shell("Súťažiaci");
		kit.text(edit, 0, "Prvy Rybar");
		kit.click(edit, "OK");
		kit.closed(edit);
		kit.ui(() -> {
			SngKit.all(list, Table.class).get(0).setSelection(1);
			return null;
		});
		kit.click(list, "Zmaž");
		kit.click(list, "Ulož");
		Path file = dir.resolve("c_list.ryx");
		SngKit.waitFor(() -> {
			try {
				return Files.readAllLines(file).get(1).startsWith("Rybar03");
			} catch (Exception e) {
				return false;
			}
		}, "saved list");
		assertEquals(List.of("Prvy Rybar;K1", "Rybar03;K3", "Rybar04;K4", "Rybar05;K5", "Novy Rybar;K9",
				"dummy-comp-3;dummy-grp-3", "dummy-comp-2;dummy-grp-2", "dummy-comp-1;dummy-grp-1"), Files.readAllLines(file));

		kit.click(list, "Tlač");
		kit.click(kit.shell("Tlač"), "OK");
		String text = kit.pdf(dir.resolve("c_zoznam_sutaziacich.pdf"));
		assertTrue(text.contains("Prvy Rybar") && text.contains("Novy Rybar") && !text.contains("Rybar02"), text);
		kit.click(list, "Zavrieť");
		kit.closed(list);
		assertTrue(enabled("Rozlosovanie"));
	}

	@Test
	void emptyTicketIsWritten() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 8, 4);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Prázdny bodovací lístok");
		kit.click(kit.shell("Bodovacie lístky"), "OK");
		SngKit.waitFor(() -> Files.exists(dir.resolve("c_prazdny_listok.pdf")), "empty ticket");
		Thread.sleep(500);
		String text = kit.pdf(dir.resolve("c_prazdny_listok.pdf"));
		assertTrue(text.contains("Druh ryby") && text.contains("Spolu:"), text);
	}

	@Test
	void classicDrawIsSavedAndPrintedInEachLayout() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 16, 5);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Rozlosovanie");
		Shell s = kit.shell("Rozlosovanie");
		kit.click(s, "Nove losovanie");
		kit.click(s, "Ulož");
		Path comp = dir.resolve("c_comp.ryx");
		SngKit.waitFor(() -> Files.exists(comp), "saved draw");
		kit.ui(() -> null);
		SngRulesTest.assertClassicDraw(SngAssignDialog.loadData(), 16, 2);
		String[] layouts = { "Každé kolo na osobitný list", "Po 2 kolá na jeden list", "Po 4 kolá na jeden list" };
		for (int i = 0; i < 3; i++) {
			kit.click(s, "Tlač");
			Shell print = kit.shell("Tlač");
			kit.click(print, layouts[i]);
			kit.click(print, "OK");
			kit.closed(print);
			String text = kit.pdf(dir.resolve("c_rozlosovanie.pdf"));
			assertEquals(4 >> i, text.split("<page>").length - 1, text);
			assertTrue(text.contains("Pohar - Kolo č. 4") && text.contains(SngAssignDialog.loadData().get(0).getFullName()), text);
			Files.delete(dir.resolve("c_rozlosovanie.pdf"));
		}
		kit.click(s, "Zavrieť");
		kit.closed(s);
		assertTrue(enabled("Bodovacie lístky"));
	}

	@Test
	void ticketsAreWrittenForTheChosenRounds() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 8, 4);
		SngKit.draw(dir, 8, 4);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Bodovacie lístky");
		Shell s = kit.shell("Bodovacie lístky");
		kit.click(s, "Kolo č. 2");
		kit.click(s, "Kolo č. 4");
		kit.click(s, "OK");
		String text = kit.pdf(dir.resolve("c_bodovacie_listky.pdf"));
		Matcher m = Pattern.compile("Kolo:\\s+(\\d)Sektor:\\s+(\\w)\\s+Miesto:\\s+(\\d)\\s+Lovec:\\s+(Rybar\\d+)").matcher(text);
		StringBuilder tickets = new StringBuilder();
		while (m.find()) {
			tickets.append(m.group(1)).append(m.group(2)).append(m.group(3)).append(m.group(4)).append(' ');
		}
		assertEquals("1A1Rybar01 1B1Rybar05 1A2Rybar02 1B2Rybar06 3A1Rybar07 3B1Rybar03 3A2Rybar08 3B2Rybar04 ", tickets.toString());
	}

	@Test
	void rentalListNamesTheRoundOneReferees() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 8, 4);
		SngKit.draw(dir, 8, 4);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Požičovňa korýtok");
		String text = kit.pdf(dir.resolve("c_pozicovna_korytok.pdf"));
		assertTrue(text.contains("1. Rybar03 / K3\n 2. Rybar04 / K4\n 3. Rybar07 / K3\n 4. Rybar08 / K4\n<page>"), text);
	}

	@Test
	void resultsAreReadFromTheDrawEditedAndSavedOnceTiesHaveTheirTimes() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "count", 8, 4);
		SngKit.draw(dir, 8, 4);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Výsledky");
		Shell s = kit.shell("Výsledky - Kolo č. 1 a 2");
		kit.click(s, "Načítaj");
		SngKit.waitFor(() -> kit.ui(() -> SngKit.all(s, Table.class).get(0).getItemCount()) == 8, "rows");
		assertEquals("Rybar01 1 A 1 | Rybar03 2 A 1", kit.cell(s, 0, 0) + " " + kit.cell(s, 0, 2) + " " + kit.cell(s, 0, 3) + " "
				+ kit.cell(s, 0, 4) + " | " + kit.cell(s, 4, 0) + " " + kit.cell(s, 4, 2) + " " + kit.cell(s, 4, 3) + " " + kit.cell(s, 4, 4));
		for (int row = 0; row < 2; row++) {
			editCount(s, row, "3", "8", "15", null);
		}
		assertEquals("1500", kit.cell(s, 1, 8));
		Path res = dir.resolve("c_res1.ryx");
		kit.click(s, "Ulož");
		kit.answerBox(true);
		assertFalse(Files.exists(res));
		editCount(s, 0, "3", "8", "15", "9");
		editCount(s, 1, "3", "8", "15", "10");
		kit.click(s, "Ulož");
		SngKit.waitFor(() -> Files.exists(res), "saved results");
		kit.ui(() -> null);
		assertEquals(List.of("Rybar01;K1;1;A;1;3;8:15;9:05;1500", "Rybar02;K2;1;A;2;3;8:15;10:05;1500", "Rybar05;K1;1;B;1;0;;;0"),
				Files.readAllLines(res).subList(0, 3));
		kit.click(s, "Zavrieť");
		kit.closed(s);
		assertTrue(enabled("Vyhodnotenie"));
	}

	/** Edits a result row under count scoring; the second time is typed only when asked for. */
	private void editCount(Shell s, int row, String count, String hours, String minutes, String hours2) throws Exception {
		kit.doubleClick(s, row);
		Shell edit = kit.shell("Úprava výsledkov");
		kit.text(edit, 5, count);
		kit.text(edit, 6, hours);
		kit.text(edit, 7, minutes);
		if (hours2 != null) {
			kit.text(edit, 8, hours2);
			kit.text(edit, 9, "5");
		}
		kit.click(edit, "OK");
		kit.closed(edit);
	}

	@Test
	void partEvaluationsAreWritten() throws Exception {
		kit = new SngKit();
		kit.open(SngRulesTest.ranked(dir));
		for (int part = 1; part <= 2; part++) {
			kit.click(kit.main, "Vyhodnotenie", part - 1);
			kit.click(kit.shell("Tlač"), "OK");
			String text = kit.pdf(dir.resolve("c_vyhodnotenie_cast" + part + ".pdf"));
			assertTrue(text.contains(part == 1 ? "1. Rybar01 K1 3 6300 120" : "1. Rybar02 K2 2 1800 50")
					&& text.contains("Kolo č. " + (2 * part)) && !text.contains("Kolo č. " + (3 - part) * 2), text);
		}
	}

	@Test
	void totalEvaluationAsksForStartTimesOnCountTiesAndIsPrinted() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "count", 8, 4);
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;2;8:10;8:50;1000", "Rybar02;K2;1;A;2;1;8:20;;500",
				"Rybar05;K1;1;B;1;0;;;0", "Rybar06;K2;1;B;2;0;;;0");
		SngKit.results(dir, 2, "Rybar01;K1;4;B;1;1;14:50;;500", "Rybar02;K2;4;B;2;2;14:05;14:06;1000",
				"Rybar05;K1;4;A;1;0;;;0", "Rybar06;K2;4;A;2;0;;;0");
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Vyhodnotenie", 2);
		Shell times = kit.shell("Konfigurácia pretekov");
		String[] hm = { "8", "00", "10", "00", "12", "00", "14", "00" };
		for (int i = 0; i < hm.length; i++) {
			kit.text(times, i, hm[i]);
		}
		kit.click(times, "OK");
		Shell s = kit.shell("Celkové vyhodnotenie");
		assertEquals("1 Rybar02 20 + 5 | 2 Rybar01 10 + 50", kit.cell(s, 0, 0) + " " + kit.cell(s, 0, 1) + " " + kit.cell(s, 0, 12)
				+ " | " + kit.cell(s, 1, 0) + " " + kit.cell(s, 1, 1) + " " + kit.cell(s, 1, 12));
		Properties p = new Properties();
		p.load(new FileReader(ryb.toFile()));
		assertEquals("8:00 10:00 12:00 14:00 count", String.join(" ", p.getProperty("round1Start"), p.getProperty("round2Start"),
				p.getProperty("round3Start"), p.getProperty("round4Start"), p.getProperty("scoring")));
		kit.click(s, "Tlač");
		kit.click(kit.shell("Tlač"), "OK");
		String text = kit.pdf(dir.resolve("c_vyhodnotenie_celkove.pdf"));
		assertTrue(text.contains("1 Rybar02 K2") && text.contains("2 Rybar01 K1"), text);
		kit.click(s, "Zavrieť");
		kit.closed(s);
	}

	@Test
	void standPrintsAreWritten() throws Exception {
		kit = new SngKit();
		kit.open(SngRulesTest.ranked(dir));
		kit.click(kit.main, "Umiestnenie / štand");
		String text = kit.pdf(dir.resolve("c_umiestnenie_na_standoch.pdf"));
		assertTrue(text.contains("A2 2 Rybar02 1 Rybar04 1 Rybar08 1 Rybar06 1.25"), text);
		kit.click(kit.main, "Úlovky / štand");
		text = kit.pdf(dir.resolve("c_ulovky_na_standoch.pdf"));
		assertTrue(text.contains("A1 3 0 1 1 5"), text);
	}
}
