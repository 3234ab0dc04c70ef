/*
 * Builds teams competitions with GrpDriver in a fresh temporary directory and drives the teams
 * windows through it. It then checks what was written by calling the dialogs' static loaders and
 * the ranking sort directly. The draw test saves two rounds of day 1 and checks organisation
 * separation, place use and the pair swap between rounds. The ranking and layout tests write
 * record files by hand and read them back.
 */
package sk.fendaro.groups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sk.fendaro.AppHarness;
import sk.fendaro.data.GroupData;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.ResultData;
import sk.fendaro.dlg.ResultDialog;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.groups.dlg.GrpAssignDialog;
import sk.fendaro.groups.dlg.GrpPersonDialog;
import sk.fendaro.groups.dlg.GrpResultDialog;

/** The rules the teams jobs rest on: the draw, the ranking, the record layouts and the file check. */
@Timeout(120)
class GrpRulesTest {

	/**
	 * JUnit gives each test its own empty directory, which is handed to GrpDriver for the
	 * competition files.
	 */
	@TempDir
	Path dir;

	@Test
	void drawSeparatesOrganisationsAndNeverRepeatsAPlace() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			// Integer division pairs the teams, e.g. (3+1)/2 = (4+1)/2 = 2, so the draw has
			// same-organisation teams it must keep apart.
			g.org = i -> "Org " + (i + 1) / 2; // teams 1+2, 3+4, ... share an organisation
			g.competition(10, 1);
			// The second argument picks the day: 0 opens the day-1 draw window, and 1 opens the
			// day-2 window, as in the next test.
			g.pressMain("Rozlosovanie", 0);
			Shell s = g.dialog("Rozlosovanie - Deň č. 1");
			g.draw(s); // the neighbour message comes first, then the draw
			g.press(s, "Ulož");
			// Round 2 is drawn and saved after round 1, so the later checks can compare it with
			// the saved round 1.
			g.press(s, "Kolo č. 2");
			g.draw(s);
			g.press(s, "Ulož");
			g.press(s, "Zavrieť");
			g.gone(s);
		}
		// With true the loader reads day 1, and the result holds one list of teams per round, used
		// here at indexes 0 and 1.
		List<List<GroupData>> day = GrpAssignDialog.loadData(null, true);
		for (int r = 0; r < 2; r++) {
			List<GroupData> round = day.get(r);
			Set<Integer> hunted = new HashSet<>();
			Set<Integer> refereed = new HashSet<>();
			for (int i = 0; i < round.size(); i++) {
				GroupData t = round.get(i);
				// The modulo wraps, so with ten teams index 9 is compared with index 0: no two
				// neighbours in the round, first and last included, may share an organisation.
				assertNotEquals(t.getOrganisation(), round.get((i + 1) % round.size()).getOrganisation());
				// Persons 1 and 3 share one place number and persons 2 and 4 another; the first
				// number is collected as hunted, the second as refereed.
				int place = t.getPerson1().getAssign(r).getPlace();
				assertEquals(place, t.getPerson3().getAssign(r).getPlace());
				assertEquals(t.getPerson2().getAssign(r).getPlace(), t.getPerson4().getAssign(r).getPlace());
				hunted.add(place);
				refereed.add(t.getPerson2().getAssign(r).getPlace());
				// Any team whose person 2 sits at this team's hunting place referees it, so it
				// must come from another organisation.
				for (GroupData referee : round) {
					if (referee.getPerson2().getAssign(r).getPlace() == place) {
						assertNotEquals(t.getOrganisation(), referee.getOrganisation());
					}
				}
			}
			// Ten distinct hunting places with an equal refereed set mean each place is both
			// fished and watched in the round.
			assertEquals(10, hunted.size());
			assertEquals(hunted, refereed);
		}
		for (GroupData t : day.get(1)) {
			// Teams are matched across the two rounds by group name, not by index.
			GroupData before = day.get(0).stream().filter(x -> x.getGroup().equals(t.getGroup())).findFirst().orElseThrow();
			int place = t.getPerson1().getAssign(1).getPlace();
			// The round-2 hunting place must differ from both places the team held in round 1.
			assertNotEquals(before.getPerson1().getAssign(0).getPlace(), place);
			assertNotEquals(before.getPerson2().getAssign(0).getPlace(), place);
			// hunter and referee swap within each sector
			assertEquals(before.getPerson2().getName(), t.getPerson1().getName());
			// In the same way, round 1's person 3 becomes round 2's person 4.
			assertEquals(before.getPerson3().getName(), t.getPerson4().getName());
		}
	}

	@Test
	void dayTwoDrawFollowsDayOneRanking() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(4, 3);
			g.pressMain("Rozlosovanie", 1);
			Shell s = g.dialog("Rozlosovanie - Deň č. 2");
			// Načítaj fills the draw table; its rows are then read on the program's thread through
			// sync.
			g.press(s, "Načítaj");
			List<String> rows = g.sync(() -> {
				List<String> l = new ArrayList<>();
				for (TableItem it : AppHarness.all(s, Table.class).get(0).getItems()) {
					// Each row is cut down to columns 0, 1 and 5, which the expected strings show
					// as the team and two person names.
					l.add(it.getText(0) + " " + it.getText(1) + " " + it.getText(5));
				}
				return l;
			});
			// the best team of day 1 first; its sector B pair of round 2 now fishes in sector A
			assertEquals(List.of("T4 T4-3 T4-1", "T3 T3-3 T3-1", "T2 T2-3 T2-1", "T1 T1-3 T1-1"), rows);
		}
	}

	@Test
	void rankingSharesPlacesOnTiesAndPutsZeroAndDisqualifiedLast() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			g.competition(4, 2);
			StringBuilder res = new StringBuilder();
			for (int r = 1; r <= 2; r++) {
				for (String sector : new String[] { "A", "B" }) {
					// Every record uses place 1 in its round and sector, so only count and points
					// tell the teams apart.
					String p = r + ";" + sector + ";1;";
					res.append("T1;T1-x;" + p + "3;30;110;1200\nT2;T2-x;" + p + "3;30;110;1200\n");
					// T3's points are D, a disqualification, and T4 scores zero in all four
					// results.
					res.append("T3;T3-x;" + p + "2;20;90;D\nT4;T4-x;" + p + "0;0;0;0\n");
				}
			}
			Files.writeString(Path.of(g.base + "_res1.ryx"), res);
			List<GrpResultData> teams = GrpResultDialog.loadEvalPart(true, g.app.getSettings());
			List<String> got = new ArrayList<>();
			for (GrpResultData t : teams) {
				got.add(t.getPosition() + "." + t.getGroup() + " " + t.getResult(0).getPlace() + " " + t.getPositionSum() + " " + t.getPointSum());
			}
			// Trace: T1 and T2 each have 4 × 1200 = 4800 points and place 1 four times, a sum of
			// 4, so they share position 1 and the next team is third. T4 with zero points is
			// placed 4 in each result, a sum of 16, and the disqualified T3 is below it at 5, a
			// sum of 20.
			assertEquals(List.of("1.T1 1 4 4800", "1.T2 1 4 4800", "3.T4 4 16 0", "4.T3 5 20 0"), got);
		}
		// the teams ranking: equal position and point sums, the fish count decides and equal rows share
		List<GrpResultData> teams = new ArrayList<>();
		// Three teams tie on place and points. Counts 5, 3 and 5 make T0 and T2 share first place
		// and T1 third, again skipping position 2.
		for (int count : new int[] { 5, 3, 5 }) {
			ResultData r = new ResultData();
			r.setPlace(1);
			r.setCount(count);
			r.setPoints("100");
			GrpResultData t = new GrpResultData("T" + teams.size(), "Org");
			t.setResult(0, r);
			teams.add(t);
		}
		// sortEvalGroup works on the list in place and sets the positions read below.
		GrpResultData.sortEvalGroup(teams);
		assertEquals("1.T0 1.T2 3.T1", teams.stream().map(t -> t.getPosition() + "." + t.getGroup()).collect(Collectors.joining(" ")));
	}

	@Test
	void recordLayoutsReadBack() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			// The two extra strings set the scoring to count, which gives the two fish times read
			// later.
			g.competition(3, 4, "scoring", "count");
			// the last team record may lack its line end
			String list = Files.readString(Path.of(g.base + "_list.ryx"), java.nio.charset.Charset.forName("Cp1250"));
			// Cutting the last two characters drops the final two-character line end of the Cp1250
			// list.
			Files.writeString(Path.of(g.base + "_list.ryx"), list.substring(0, list.length() - 2));
			assertEquals(3, GrpPersonDialog.loadData().size());
			// reading day 2 keeps day 1 and splits the rounds at the '*' records
			List<List<GroupData>> all = GrpAssignDialog.loadData(GrpAssignDialog.loadData(null, true), false);
			assertEquals(List.of(3, 3, 3, 3), all.stream().map(List::size).toList());
			assertEquals("T3-4 1 B R", person(all.get(3).get(2).getPerson4(), 3));
			List<PersonData> persons = GrpAssignDialog.loadPersonData(false);
			assertEquals(24, persons.size());
			// With four persons to a team, index 5 is the second person of T2.
			assertEquals("T2-2 3 A R", person(persons.get(5), 2));
			// teams write the team before the name; count scoring keeps the two fish times
			Files.writeString(Path.of(g.base + "_res2.ryx"), "T2;T2-1;3;A;2;2;8:05;8:40;1000\nT3;T3-1;3;A;3;1;9:00;;D\n");
			List<ResultData> res = ResultDialog.loadData(false, g.app.getSettings());
			ResultData r = res.get(0);
			assertEquals("T2-1/T2 3A2 2 8:05-8:40 1000", r.getName() + "/" + r.getGroup() + " " + r.getRound() + r.getSector()
					+ r.getPlace() + " " + r.getCount() + " " + r.getTime1() + "-" + r.getTime2() + " " + r.getPoints());
			// A disqualification keeps its D as the points text.
			assertEquals("D", res.get(1).getPoints());
		}
	}

	/**
	 * Formats one person's name with the place, sector and function for the given round index.
	 */
	private static String person(PersonData p, int round) {
		return p.getName() + " " + p.getAssign(round).getPlace() + " " + p.getAssign(round).getSector() + " " + p.getAssign(round).getFunction();
	}

	@Test
	void openRefusesASinglesFile() throws Exception {
		try (GrpDriver g = new GrpDriver(dir)) {
			Files.writeString(dir.resolve("sng.ryb"), "app=*****RYBARSKE_PRETEKY_JEDNOTLIVCI\n");
			// then "Toto nie je správny súbor !"
			g.pressAnswering(g.main, "Otvor zo súboru", "\f" + dir.resolve("sng.ryb") + "\r", "\r");
			// The name label stays empty, the competitors button stays disabled and no settings
			// are loaded: nothing from the singles file was taken.
			assertEquals("", g.sync(() -> AppHarness.all(g.main, Label.class).get(1).getText()));
			assertEquals(List.of(false), g.enabled("Súťažiaci"));
			assertTrue(g.app.getSettings() == null);
		}
	}
}
