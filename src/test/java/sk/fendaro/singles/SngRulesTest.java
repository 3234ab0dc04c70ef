/*
 * Tests the singles competition rules: the draw, the points and places, the time tie-breaks and
 * the record layouts. Most tests use SngKit to write semicolon-separated competition, draw and
 * result files into a temporary directory. They then either drive the dialogs by their button and
 * window titles or call the dialog and data classes directly. Checks read back the saved files,
 * table cells or returned lists. The kit field holds the open application for one test only, and
 * closeApp closes it after each test that built one.
 */
package sk.fendaro.singles;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.List;

import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.*;
import sk.fendaro.dlg.ResultDialog;
import sk.fendaro.singles.dlg.SngAssignDialog;
import sk.fendaro.singles.dlg.SngEvalDialog;

/** The rules the singles jobs rest on: draws, points and ranking, time sums, record layouts. */
@Timeout(120)
class SngRulesTest {

	/**
	 * JUnit gives each test its own empty directory, so the fixed file names such as c_comp.ryx
	 * and c_res1.ryx never collide between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * Assigned only by tests that open the application, so it stays null in the pure data tests.
	 */
	SngKit kit;

	@AfterEach
	void closeApp() throws Exception {
		// A test that never opened the application leaves kit null, and there is nothing to close.
		if (kit != null) {
			kit.close();
		}
	}

	/** One hunter and one referee, not club mates, a place; sector kept and role swapped but in round 3; hunters move shift places. */
	static void assertDraw(List<PersonData> draw, int n, int shift) {
		// With n competitors and two per stand, n/4 places per sector are allowed: 16 competitors
		// give places 1 to 4.
		assertEquals(n, draw.size());
		// Four rounds, indexed 0 to 3.
		for (int r = 0; r < 4; r++) {
			// Keyed by sector, place and function, so a second person in the same role on one
			// stand makes put return non-null and fails the check below.
			Map<String, PersonData> slots = new HashMap<>();
			for (PersonData p : draw) {
				AssignData a = p.getAssign(r);
				String slot = a.getSector() + a.getPlace();
				assertTrue(a.getPlace() >= 1 && a.getPlace() <= n / 4 && slots.put(slot + a.getFunction(), p) == null, p + " round " + r);
				// The partner on the same stand has the other function ("R" for a hunter, "L"
				// otherwise); it is found only if it came earlier in the list, so each pair is
				// checked once, from its later member.
				PersonData mate = slots.get(slot + (a.isHunter() ? "R" : "L"));
				assertTrue(mate == null || !mate.getGroup().equals(p.getGroup()), "club mates in " + slot);
				if (r > 0) {
					AssignData prev = p.getAssign(r - 1);
					// Only at index 2 (the third round) must the sector change while the role
					// stays; in rounds 2 and 4 that pair must not occur.
					assertEquals(r == 2, !prev.getSector().equals(a.getSector()) && prev.getFunction().equals(a.getFunction()), p.toString());
					// Outside the third round, a hunter must move at least shift places from the
					// previous round; a shift of 0 makes this always true.
					assertTrue(r == 2 || !a.isHunter() || Math.abs(prev.getPlace() - a.getPlace()) >= shift, p.toString());
				}
			}
		}
	}

	/** Results of 8 competitors with "all" scoring in both parts, with ties, a 0 and a "D". */
	static Path ranked(Path dir) throws Exception {
		// Classic competition with "all" scoring and 8 competitors, drawn before any results are
		// written.
		Path ryb = SngKit.competition(dir, "classic", "all", 8, 4);
		SngKit.draw(dir, 8, 4);
		// Fields are name;group;round;sector;place;count, then two measures, then the points;
		// under "all", 3 fish and 300 give 3*100 + 20*300 = 6300.
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;3;300;120;6300", "Rybar02;K2;1;A;2;1;100;100;2100", "Rybar05;K1;1;B;1;2;200;110;4200",
				"Rybar06;K2;1;B;2;0;0;0;0", "Rybar03;K3;2;A;1;0;0;0;D", "Rybar04;K4;2;A;2;1;50;50;1100", "Rybar07;K3;2;B;1;2;100;60;2200",
				"Rybar08;K4;2;B;2;2;100;60;2200");
		// Second-part records for rounds 3 and 4, where Rybar01 scores 0 and Rybar03 and Rybar04
		// tie on 700.
		SngKit.results(dir, 2, "Rybar07;K3;3;A;1;1;40;40;900", "Rybar08;K4;3;A;2;2;90;50;2000", "Rybar03;K3;3;B;1;1;30;30;700",
				"Rybar04;K4;3;B;2;1;30;30;700", "Rybar01;K1;4;B;1;0;0;0;0", "Rybar02;K2;4;B;2;2;80;50;1800", "Rybar05;K1;4;A;1;1;20;20;500",
				"Rybar06;K2;4;A;2;1;25;25;600");
		return ryb;
	}

	/** Types the count and the fields after it into a result row's edit dialog. */
	static void editResult(SngKit kit, Shell s, int row, String... values) throws Exception {
		// Double-clicking a row opens the result edit window for that competitor.
		kit.doubleClick(s, row);
		Shell edit = kit.shell("Úprava výsledkov");
		for (int i = 0; i < values.length; i++) {
			// The given values fill consecutive text fields starting at index 5, the count first.
			kit.text(edit, 5 + i, values[i]);
		}
		kit.click(edit, "OK");
		// Waits until the edit window is gone, so the table shows the edited row before the caller
		// goes on.
		kit.closed(edit);
	}

	@Test
	void champ4DrawKeepsItsRulesAndAnEditIsCompletedByDoplnAndPlaceChecked() throws Exception {
		kit = new SngKit();
		// champ4 with 16 competitors, so the draw check below allows places 1 to 4.
		kit.open(SngKit.competition(dir, "champ4", "all", 16, 16));
		kit.click(kit.main, "Rozlosovanie");
		Shell s = kit.shell("Rozlosovanie");
		// A new draw ends with a message box that must be confirmed before the dialog responds
		// again.
		kit.click(s, "Nove losovanie");
		kit.answerBox("OK");
		kit.click(s, "Ulož");
		// Waits for the draw file to be written before loadData reads it.
		kit.saved(dir.resolve("c_comp.ryx"));
		List<PersonData> draw = SngAssignDialog.loadData();
		// A shift of 0 switches off the place-move check for hunters.
		assertDraw(draw, 16, 0);
		for (int half = 0; half < 2; half++) {
			Set<String> pairs = new HashSet<>();
			// Each half of 8 keys a competitor by its round-2 and round-4 stands; 8 distinct keys
			// mean no two competitors share both stands.
			for (PersonData p : draw.subList(half * 8, half * 8 + 8)) {
				pairs.add(p.getAssign(1).getSector() + p.getAssign(1).getPlace() + p.getAssign(3).getSector() + p.getAssign(3).getPlace());
			}
			assertEquals(8, pairs.size(), "a pair of places repeats in half " + half);
		}

		kit.doubleClick(s, 0);
		Shell edit = kit.shell("Úpravy v losovaní");
		// Place 9 lies outside 1 to 4, so Doplň raises a box and the round-2 place below keeps its
		// drawn value.
		kit.text(edit, 2, "9");
		kit.click(edit, "Doplň");
		kit.answerBox("OK");
		assertEquals(draw.get(0).getAssign(1).getPlaceString(), kit.ui(() -> AppHarness.all(edit, Text.class).get(3).getText()));
		// The place is moved to a different one in 1 to 4 (3 becomes 4, 4 becomes 1); shifted
		// moves it by 2 in that range (1 to 3, 4 to 2).
		int place = draw.get(0).getAssign(0).getPlace() % 4 + 1, shifted = place > 2 ? place - 2 : place + 2;
		kit.text(edit, 2, "" + place);
		kit.run(() -> {
			AppHarness.all(edit, Combo.class).get(0).setText("A");
			AppHarness.all(edit, Combo.class).get(1).setText("Lovec");
		});
		kit.click(edit, "Doplň");
		// Doplň must fill round 2 as referee on the same stand, round 3 as referee on the same
		// place in sector B, and round 4 as hunter two places away in sector B.
		assertEquals("A" + place + "L A" + place + "R B" + place + "R B" + shifted + "L", kit.ui(() -> {
			String t = "";
			for (int r = 0; r < 4; r++) {
				List<Combo> c = AppHarness.all(edit, Combo.class);
				// For each round, the sector combo, the place text and the first letter of the
				// function combo.
				t += " " + c.get(2 * r).getText() + AppHarness.all(edit, Text.class).get(2 + r).getText() + c.get(2 * r + 1).getText().charAt(0);
			}
			return t.trim();
		}));
		kit.click(edit, "OK");
		// The changed stand is already taken, so OK asks first, and No must leave the edit open.
		kit.answerBox("No");
		assertFalse(kit.ui(edit::isDisposed), "an edit onto a taken place closed without consent");
		kit.click(edit, "OK");
		kit.answerBox("Yes");
		kit.closed(edit);
		// After Yes, the first row shows the new round-1 stand as hunter.
		assertEquals("A" + place + " - L", kit.cells(s, 0, 2));
	}

	@Test
	void resultEditsScoreByScoringAndMaxfishTiesNeedTheSecondFish() throws Exception {
		kit = new SngKit();
		// Both scorings run in separate subdirectories with one kit, which reopens the application
		// for each.
		for (String scoring : new String[] { "all", "maxfish" }) {
			Path sub = Files.createDirectories(dir.resolve(scoring));
			kit.open(SngKit.competition(sub, "classic", scoring, 8, 4));
			SngKit.draw(sub, 8, 4);
			kit.click(kit.main, "Výsledky");
			Shell s = kit.shell("Výsledky - Kolo č. 1 a 2");
			kit.click(s, "Načítaj");
			// Načítaj fills the table from the draw, which may take a moment, so the test polls
			// for all 8 rows.
			SngKit.waitFor(() -> kit.ui(() -> kit.table(s).getItemCount()) == 8, "rows");
			for (int row = 0; row < 2; row++) {
				// "all" takes the count and two measures, "maxfish" the count and the largest
				// fish.
				editResult(kit, s, row, "all".equals(scoring) ? new String[] { "2", "60", "350" } : new String[] { "2", "350" });
			}
			kit.click(s, "Ulož");
			Path res = sub.resolve("c_res1.ryx");
			// Under maxfish the two edited rows tie on count and largest fish, so Ulož refuses
			// with a box and writes nothing until second fishes of 300 and 290 break the tie.
			if ("maxfish".equals(scoring)) {
				kit.answerBox("OK");
				assertFalse(Files.exists(res));
				editResult(kit, s, 0, "2", "350", "300");
				editResult(kit, s, 1, "2", "350", "290");
				kit.click(s, "Ulož");
			}
			kit.saved(res);
			// "all": 100 a fish and 20 a cm of the length sum; otherwise 500 a fish
			assertEquals("all".equals(scoring) ? "Rybar01;K1;1;A;1;2;60;350;1400" : "Rybar01;K1;1;A;1;2;350;300;1000",
					Files.readAllLines(res).get(0));
			kit.click(s, "Zavrieť");
			kit.closed(s);
		}
	}

	@Test
	void untickedDisqualificationIsScoredAgainAndZavrietKeepsAnUnsavedTieOpen() throws Exception {
		// Rybar01 is stored as disqualified, with 2 fish of 350 and no second fish.
		Path ryb = SngKit.competition(dir, "classic", "maxfish", 8, 4);
		SngKit.draw(dir, 8, 4);
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;2;350;0;D", "Rybar02;K2;1;A;2;2;350;300;1000");
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Výsledky");
		Shell s = kit.shell("Výsledky - Kolo č. 1 a 2");
		kit.doubleClick(s, 0);
		Shell edit = kit.shell("Úprava výsledkov");
		// Unticking the disqualification scores the row again under maxfish: 2 fish at 500 give
		// 1000 in column 8.
		kit.click(edit, "Diskvalifikovaný");
		kit.click(edit, "OK");
		kit.closed(edit);
		assertEquals("1000", kit.cells(s, 0, 8));
		// the two rows now tie without a second fish, and Zavrieť still asks (Return is its Cancel)
		kit.click(s, "Zavrieť");
		kit.answerBox("OK");
		assertFalse(kit.ui(s::isDisposed));
		// The window stayed open without saving, so the file still holds the disqualified row.
		assertEquals("Rybar01;K1;1;A;1;2;350;0;D", Files.readAllLines(dir.resolve("c_res1.ryx")).get(0));
		// reading the draw again keeps the second fish
		kit.click(s, "Načítaj");
		// Columns 0, 6 and 7 give the name, the largest fish and the second fish.
		assertEquals("Rybar02 350 300", kit.cells(s, 1, 0, 6, 7));
	}

	@Test
	void champ8ResultsReadAgainKeepEachRoundsOwnValues() throws Exception {
		Path ryb = SngKit.competition(dir, "champ8", "all", 2, 2);
		// Eight rounds of sector;place;function, with Rybar01 hunting ("L") in rounds 1, 3, 5 and
		// 7.
		String hunts = ";A;1;L;A;1;R;A;1;L;A;1;R;B;1;L;B;1;R;B;1;L;B;1;R\n";
		// Rybar02 gets the same stands with L and R swapped, so every stand has one hunter and one
		// referee in each round.
		Files.writeString(dir.resolve("c_comp.ryx"), "Rybar01;K1" + hunts + "Rybar02;K2" + hunts.replace("L", "x").replace("R", "L").replace("x", "R"));
		// Each row belongs to a round in which its competitor hunts, for example 2 fish and 20
		// give 2*100 + 20*20 = 600.
		List<String> rows = List.of("Rybar01;K1;1;A;1;2;20;10;600", "Rybar01;K1;3;A;1;6;60;10;1800", "Rybar02;K2;2;A;1;1;10;10;300",
				"Rybar02;K2;4;A;1;3;30;10;900");
		SngKit.results(dir, 1, rows.toArray(new String[0]));
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Výsledky");
		Shell s = kit.shell("Výsledky - Kolo č. 1 - 4");
		kit.click(s, "Načítaj");
		Path res = dir.resolve("c_res1.ryx");
		// The file is deleted after loading, so Ulož must write every row again from what it read.
		Files.delete(res);
		kit.click(s, "Ulož");
		kit.saved(res);
		// Compared as sets, so only the contents count, not the row order.
		assertEquals(new TreeSet<>(rows), new TreeSet<>(Files.readAllLines(res)));
	}

	@Test
	void partAndTotalRankingShareTiesAndPutZeroAndDLast() throws Exception {
		kit = new SngKit();
		kit.open(ranked(dir));
		// Built on the display thread, since it is an SWT dialog, and never opened; only its
		// computed list is read.
		SngEvalDialog dlg = kit.ui(() -> new SngEvalDialog(kit.main, kit.app.getSettings()));
		List<String> rows = new ArrayList<>();
		// Worked example: Rybar08 and Rybar04 both sum places 1+1, and 4200 points beat 1800; five
		// competitors sum 3 and are ordered 6300, 4700, 3900, 3100, 600.
		for (EvalData e : dlg.getDataList()) {
			rows.add(e.getPosition() + " " + e.getName() + " " + e.getPositionPart1() + "+" + e.getPositionPart2() + " " + e.getPointSum());
		}
		// in a part, 0 points take the sector's size and "D" one more; equal results share a place.
		// In total a lower place sum wins, then more points ("D" counts 0), then more fish.
		assertEquals(List.of("1 Rybar08 1+1 4200", "2 Rybar04 1+1 1800", "3 Rybar01 1+2 6300", "4 Rybar05 1+2 4700",
				"5 Rybar02 2+1 3900", "6 Rybar07 1+2 3100", "7 Rybar06 2+1 600", "8 Rybar03 3+1 700"), rows);
		// Every final position in the expected list differs, and the dialog must report no
		// duplicities.
		assertFalse(dlg.hasDuplicities());
	}

	@Test
	void countScoringBreaksTiesByMinutesSinceEachRoundStart() {
		Properties props = new Properties();
		props.put("round1Start", "8:00");
		// Only round 1 has a start time.
		Settings settings = new Settings(props, true);
		// 9:15 lies 75 minutes after the 8:00 start of round 1; round 2 has no start, and an empty
		// time also gives 1000, which the sum prints as "...".
		assertEquals("75 1000 1000 75 + ...", FishingApp.getTimeDelta(1, "9:15", settings) + " " + FishingApp.getTimeDelta(2, "9:15", settings)
				+ " " + FishingApp.getTimeDelta(1, "", settings) + " " + FishingApp.getTimeDeltaSum(75, 1000));
		List<EvalData> tied = new ArrayList<>();
		for (int[] d : new int[][] { { 10, 50 }, { 1000, 1000 }, { 20, 5 }, { 5, 20 } }) {
			EvalData e = new EvalData(d[0] + "+" + d[1], "K1");
			// All four competitors get the same place and points, so only the time deltas can
			// separate them.
			e.setPositionPart1(1);
			e.setPointsPart1("500");
			e.setPointsPart2("0");
			e.setTimePart1Delta(d[0]);
			e.setTimePart2Delta(d[1]);
			tied.add(e);
		}
		// With false, the deltas are not used: all four share place 1 and keep their input order.
		EvalData.sortEval(tied, false);
		assertEquals("1:10+50 1:1000+1000 1:20+5 1:5+20", positions(tied));
		EvalData.sortEval(tied, true);
		// With true, the lower delta sum wins: 20+5 and 5+20 both make 25 and share place 1, then
		// 60 comes third and 2000 fourth, so place 2 is skipped.
		assertEquals("1:20+5 1:5+20 3:10+50 4:1000+1000", positions(tied));
	}

	private static String positions(List<EvalData> list) {
		StringBuilder sb = new StringBuilder();
		// Joins "position:name" entries with single spaces.
		list.forEach(e -> sb.append(e.getPosition()).append(':').append(e.getName()).append(' '));
		return sb.toString().trim();
	}

	@Test
	void recordLayoutsAreReadBackUnderEachScoring() throws Exception {
		kit = new SngKit();
		kit.open(SngKit.competition(dir, "classic", "all", 4, 4));
		// Under count scoring, the two measure fields hold catch times; the dummy row leaves them
		// empty and is disqualified.
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;2;8:05;8:30;1000", "dummy-comp-1;dummy-grp-1;2;B;1;0;;;D");
		List<String> rows = new ArrayList<>();
		for (ResultData r : ResultDialog.loadData(true, settings("count"))) {
			rows.add(r.getName() + " " + r.getGroup() + " " + r.getRound() + r.getSector() + r.getPlace() + " " + r.getCount() + " "
					+ r.getTime1() + " " + r.getTime2() + " " + r.getPoints());
		}
		// The dummy shows "-" for name and group, and its empty times leave two blanks before the
		// D.
		assertEquals(List.of("Rybar01 K1 1A1 2 8:05 8:30 1000", "- - 2B1 0   D"), rows);
		SngKit.results(dir, 2, "Rybar01;K1;3;B;1;2;350;300;1000");
		// Loaded with false under maxfish, from the round-3 record written just before.
		ResultData max = ResultDialog.loadData(false, settings("maxfish")).get(0);
		// Under maxfish the two measures are the largest and second fish, and the size sum stays
		// 0.
		assertEquals("350 300 0", max.getMaxSize() + " " + max.getMaxSize2() + " " + max.getSizeSum());
		Properties props = new Properties();
		props.putAll(Map.of("name", " Pohar ", "type", "champ9", "scoring", "count", "shift", "3", "rotationShift", "4", "round2Start", "9:00"));
		// getAsProperties trims the name, turns type champ9 into classic, drops shift and
		// rotationShift, and adds an app entry; the TreeMap sorts the keys so the string is fixed.
		assertEquals("{app=*****RYBARSKE_PRETEKY_JEDNOTLIVCI, name=Pohar, round2Start=9:00, scoring=count, type=classic}",
				new TreeMap<>(new Settings(props, true).getAsProperties()).toString());
	}

	private static Settings settings(String scoring) {
		// Settings built from a single scoring property, for the loadData calls above.
		Properties props = new Properties();
		props.put("scoring", scoring);
		return new Settings(props, true);
	}
}
