package sk.fendaro.singles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.AssignData;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.ResultData;
import sk.fendaro.dlg.ResultDialog;
import sk.fendaro.singles.dlg.SngAssignDialog;
import sk.fendaro.singles.dlg.SngEvalDialog;

/** The rules the singles jobs rest on: draws, points and ranking, time sums, record layouts. */
@Timeout(120)
class SngRulesTest {

	@TempDir
	Path dir;

	SngKit kit;

	@AfterEach
	void closeApp() throws Exception {
		if (kit != null) {
			kit.close();
		}
	}

	/**
	 * Checks a four-round draw: in every round and sector each place has one hunter and one
	 * referee; rounds 1-2 and 3-4 keep the sector and swap the function, round 3 changes sector and
	 * keeps the round-2 function; a hunter moves at least shift places; club mates never share a
	 * place in a round.
	 */
	static void assertClassicDraw(List<PersonData> draw, int n, int shift) {
		assertEquals(n, draw.size());
		for (int r = 0; r < 4; r++) {
			Map<String, PersonData> slots = new HashMap<>();
			for (PersonData p : draw) {
				AssignData a = p.getAssign(r);
				assertTrue(a.getPlace() >= 1 && a.getPlace() <= n / 4, p.toString());
				String slot = a.getSector() + a.getPlace();
				PersonData other = slots.put(slot + a.getFunction(), p);
				assertEquals(null, other, "two in " + slot + a.getFunction() + " round " + r);
				PersonData mate = slots.get(slot + ("L".equals(a.getFunction()) ? "R" : "L"));
				assertTrue(mate == null || !mate.getGroup().equals(p.getGroup()), "club mates in " + slot);
			}
		}
		for (PersonData p : draw) {
			for (int r = 1; r < 4; r++) {
				AssignData prev = p.getAssign(r - 1), a = p.getAssign(r);
				assertEquals(r == 2, !prev.getSector().equals(a.getSector()), p.toString());
				assertEquals(r == 2, prev.getFunction().equals(a.getFunction()), p.toString());
				if (shift > 0 && r != 2 && a.isHunter()) {
					assertTrue(Math.abs(prev.getPlace() - a.getPlace()) >= shift, p.toString());
				}
			}
		}
	}

	/** An 8-competitor competition with "all" scoring and both parts' results, with ties, a 0 and a "D". */
	static Path ranked(Path dir) throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 8, 4);
		SngKit.draw(dir, 8, 4);
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;3;300;120;6300", "Rybar02;K2;1;A;2;1;100;100;2100",
				"Rybar05;K1;1;B;1;2;200;110;4200", "Rybar06;K2;1;B;2;0;0;0;0", "Rybar03;K3;2;A;1;0;0;0;D",
				"Rybar04;K4;2;A;2;1;50;50;1100", "Rybar07;K3;2;B;1;2;100;60;2200", "Rybar08;K4;2;B;2;2;100;60;2200");
		SngKit.results(dir, 2, "Rybar07;K3;3;A;1;1;40;40;900", "Rybar08;K4;3;A;2;2;90;50;2000",
				"Rybar03;K3;3;B;1;1;30;30;700", "Rybar04;K4;3;B;2;1;30;30;700", "Rybar01;K1;4;B;1;0;0;0;0",
				"Rybar02;K2;4;B;2;2;80;50;1800", "Rybar05;K1;4;A;1;1;20;20;500", "Rybar06;K2;4;A;2;1;25;25;600");
		return ryb;
	}

	@Test
	void champ4DrawKeepsItsRulesAndAnEditIsCompletedByDoplnAndPlaceChecked() throws Exception {
		Path ryb = SngKit.competition(dir, "champ4", "all", 16, 16);
		kit = new SngKit();
		kit.open(ryb);
		kit.click(kit.main, "Rozlosovanie");
		Shell s = kit.shell("Rozlosovanie");
		kit.click(s, "Nove losovanie");
		kit.answerBox(true);
		kit.click(s, "Ulož");
		Path comp = dir.resolve("c_comp.ryx");
		SngKit.waitFor(() -> Files.exists(comp), "saved draw");
		kit.ui(() -> null);
		List<PersonData> draw = SngAssignDialog.loadData();
		assertClassicDraw(draw, 16, 0);
		for (int half = 0; half < 2; half++) {
			Set<String> pairs = new HashSet<>();
			for (PersonData p : draw.subList(half * 8, half * 8 + 8)) {
				pairs.add(p.getAssign(1).getSector() + p.getAssign(1).getPlace() + p.getAssign(3).getSector() + p.getAssign(3).getPlace());
			}
			assertEquals(8, pairs.size(), "a pair of places repeats in half " + half);
		}

		kit.doubleClick(s, 0);
		Shell edit = kit.shell("Úpravy v losovaní");
		kit.text(edit, 2, "9");
		kit.click(edit, "Doplň");
		kit.answerBox(true);
		assertEquals(String.valueOf(draw.get(0).getAssign(1).getPlace()), kit.ui(() -> SngKit.all(edit, Text.class).get(3).getText()));
		AssignData first = draw.get(0).getAssign(0);
		String place = String.valueOf(first.getPlace() % 4 + 1);
		kit.text(edit, 2, place);
		kit.ui(() -> {
			List<Combo> c = SngKit.all(edit, Combo.class);
			c.get(0).setText("A");
			c.get(1).setText("Lovec");
			return null;
		});
		kit.click(edit, "Doplň");
		String wrapped = String.valueOf(Integer.parseInt(place) + 2 > 4 ? Integer.parseInt(place) - 2 : Integer.parseInt(place) + 2);
		assertEquals("A " + place + " Lovec A " + place + " Rozhodca B " + place + " Rozhodca B " + wrapped + " Lovec", kit.ui(() -> {
			List<Combo> c = SngKit.all(edit, Combo.class);
			List<Text> t = SngKit.all(edit, Text.class);
			StringBuilder sb = new StringBuilder();
			for (int r = 0; r < 4; r++) {
				sb.append(c.get(2 * r).getText()).append(' ').append(t.get(2 + r).getText()).append(' ').append(c.get(2 * r + 1).getText()).append(' ');
			}
			return sb.toString().trim();
		}));
		kit.click(edit, "OK");
		kit.answerBox(false);
		assertFalse(kit.ui(edit::isDisposed), "an edit onto a taken place closed without consent");
		kit.click(edit, "OK");
		kit.answerYes();
		kit.closed(edit);
		assertEquals("A" + place + " - L", kit.cell(s, 0, 2));
	}

	@Test
	void resultEditsScoreByScoringAndMaxfishTiesNeedTheSecondFish() throws Exception {
		kit = new SngKit();
		for (String scoring : new String[] { "all", "maxfish" }) {
			Path sub = Files.createDirectories(dir.resolve(scoring));
			Path ryb = SngKit.competition(sub, "classic", scoring, 8, 4);
			SngKit.draw(sub, 8, 4);
			kit.open(ryb);
			kit.click(kit.main, "Výsledky");
			Shell s = kit.shell("Výsledky - Kolo č. 1 a 2");
			kit.click(s, "Načítaj");
			SngKit.waitFor(() -> kit.ui(() -> SngKit.all(s, Table.class).get(0).getItemCount()) == 8, "rows");
			for (int row = 0; row < 2; row++) {
				editResult(s, row, "all".equals(scoring) ? new String[] { "2", "60", "350" } : new String[] { "2", "350" });
			}
			kit.click(s, "Ulož");
			Path res = sub.resolve("c_res1.ryx");
			if ("maxfish".equals(scoring)) {
				kit.answerBox(true);
				assertFalse(Files.exists(res));
				editResult(s, 0, "2", "350", "300");
				editResult(s, 1, "2", "350", "290");
				kit.click(s, "Ulož");
			}
			SngKit.waitFor(() -> Files.exists(res), "saved results");
			kit.ui(() -> null);
			// "all": 100 a fish and 20 a cm of the length sum; otherwise 500 a fish
			assertEquals("all".equals(scoring) ? "Rybar01;K1;1;A;1;2;60;350;1400" : "Rybar01;K1;1;A;1;2;350;300;1000",
					Files.readAllLines(res).get(0));
			kit.click(s, "Zavrieť");
			kit.closed(s);
		}
	}

	/** Types the count and the number fields after it (length sum and max fish, or max fish and the second one). */
	private void editResult(Shell s, int row, String... values) throws Exception {
		kit.doubleClick(s, row);
		Shell edit = kit.shell("Úprava výsledkov");
		for (int i = 0; i < values.length; i++) {
			kit.text(edit, 5 + i, values[i]);
		}
		kit.click(edit, "OK");
		kit.closed(edit);
	}

	@Test
	void partAndTotalRankingShareTiesAndPutZeroAndDLast() throws Exception {
		Path ryb = ranked(dir);
		kit = new SngKit();
		kit.open(ryb);
		List<EvalData> list = kit.ui(() -> new SngEvalDialog(kit.main, kit.app.getSettings()).getDataList());
		List<String> rows = new ArrayList<>();
		for (EvalData e : list) {
			rows.add(e.getPosition() + " " + e.getName() + " " + e.getPositionPart1() + "+" + e.getPositionPart2() + " " + e.getPointSum());
		}
		// part places: 0 points take the sector's size, "D" one more; equal results share a place
		// total: lower place sum first, then more points ("D" counts 0), then more fish
		assertEquals(List.of("1 Rybar08 1+1 4200", "2 Rybar04 1+1 1800", "3 Rybar01 1+2 6300", "4 Rybar05 1+2 4700",
				"5 Rybar02 2+1 3900", "6 Rybar07 1+2 3100", "7 Rybar06 2+1 600", "8 Rybar03 3+1 700"), rows);
		assertFalse(kit.ui(() -> new SngEvalDialog(kit.main, kit.app.getSettings()).hasDuplicities()));
	}

	@Test
	void countScoringBreaksTiesByMinutesSinceEachRoundStart() {
		Properties props = new Properties();
		props.put("round1Start", "8:00");
		props.put("round4Start", "14:00");
		Settings settings = new Settings(props, true);
		assertEquals(75, FishingApp.getTimeDelta(1, "9:15", settings));
		assertEquals(1000, FishingApp.getTimeDelta(2, "9:15", settings));
		assertEquals(1000, FishingApp.getTimeDelta(4, "", settings));
		assertEquals("75 + ...", FishingApp.getTimeDeltaSum(75, 1000));

		List<EvalData> tied = new ArrayList<>();
		int[][] deltas = { { 10, 50 }, { 1000, 1000 }, { 20, 5 }, { 5, 20 } };
		for (int[] d : deltas) {
			EvalData e = new EvalData("R" + d[0], "K1");
			e.setPositionPart1(1);
			e.setPositionPart2(2);
			e.setPointsPart1("500");
			e.setPointsPart2("500");
			e.setTimePart1Delta(d[0]);
			e.setTimePart2Delta(d[1]);
			tied.add(e);
		}
		EvalData.sortEval(tied, false);
		assertEquals("1111", positions(tied));
		EvalData.sortEval(tied, true);
		assertEquals("1134", positions(tied));
		assertEquals(25, tied.get(1).getTimePart1Delta() + tied.get(1).getTimePart2Delta());
		assertEquals("R1000", tied.get(3).getName());
	}

	private static String positions(List<EvalData> list) {
		StringBuilder sb = new StringBuilder();
		list.forEach(e -> sb.append(e.getPosition()));
		return sb.toString();
	}

	@Test
	void recordLayoutsAreReadBackUnderEachScoring() throws Exception {
		Path ryb = SngKit.competition(dir, "classic", "all", 4, 4);
		kit = new SngKit();
		kit.open(ryb);
		SngKit.results(dir, 1, "Rybar01;K1;1;A;1;2;8:05;8:30;1000", "dummy-comp-1;dummy-grp-1;2;B;1;0;;;D");
		List<ResultData> count = ResultDialog.loadData(true, settings("count"));
		assertEquals("Rybar01 K1 1A1 2 8:05 8:30 1000 | - - 2B1 D", row(count.get(0)) + " | " + count.get(1).getName() + " "
				+ count.get(1).getGroup() + " " + count.get(1).getRound() + count.get(1).getSector() + count.get(1).getPlace() + " "
				+ count.get(1).getPoints());
		SngKit.results(dir, 2, "Rybar01;K1;3;B;1;2;350;300;1000");
		ResultData max = ResultDialog.loadData(false, settings("maxfish")).get(0);
		assertEquals("350 300 0", max.getMaxSize() + " " + max.getMaxSize2() + " " + max.getSizeSum());
		ResultData all = ResultDialog.loadData(false, settings("all")).get(0);
		assertEquals("350 300 0", all.getSizeSum() + " " + all.getMaxSize() + " " + all.getMaxSize2());

		Properties props = new Properties();
		props.put("name", " Pohar ");
		props.put("type", "champ9");
		props.put("scoring", "count");
		props.put("shift", "3");
		props.put("rotationShift", "4");
		props.put("round2Start", "9:00");
		Properties back = new Settings(props, true).getAsProperties();
		assertEquals("{app=*****RYBARSKE_PRETEKY_JEDNOTLIVCI, name=Pohar, round2Start=9:00, scoring=count, type=classic}",
				new java.util.TreeMap<>(back).toString());
	}

	private static Settings settings(String scoring) {
		Properties props = new Properties();
		props.put("scoring", scoring);
		return new Settings(props, true);
	}

	private static String row(ResultData r) {
		return r.getName() + " " + r.getGroup() + " " + r.getRound() + r.getSector() + r.getPlace() + " " + r.getCount() + " "
				+ r.getTime1() + " " + r.getTime2() + " " + r.getPoints();
	}
}
