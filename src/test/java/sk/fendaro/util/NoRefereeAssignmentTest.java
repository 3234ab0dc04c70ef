/*
 * Tests NoRefereeAssignment: 22 competitors, each in its own group, are assigned with settings
 * built from null properties.
 */
package sk.fendaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import sk.fendaro.Settings;
import sk.fendaro.data.AssignData;
import sk.fendaro.data.PersonData;

class NoRefereeAssignmentTest {

	@Test
	void everyCompetitorHuntsEachSectorOnceOnAPlaceOfItsOwn() {
		List<PersonData> dataList = new ArrayList<>();
		for (int i = 0; i < 22; i++) {
			dataList.add(new PersonData("P" + i, "G" + i));
		}
		// The assignment fills three rounds for every competitor.
		new NoRefereeAssignment().assignNoReferee(dataList, new Settings(null, true));
		for (int round = 0; round < 3; round++) {
			Set<String> stands = new HashSet<>();
			for (PersonData data : dataList) {
				AssignData assign = data.getAssign(round);
				// Every competitor hunts ("L") in every round.
				assertEquals("L", assign.getFunction());
				stands.add(assign.getSector() + assign.getPlace());
			}
			// 22 distinct sector and place pairs mean no two competitors share a stand in a round.
			assertEquals(22, stands.size());
		}
		for (PersonData data : dataList) {
			Set<String> sectors = new HashSet<>();
			for (int round = 0; round < 3; round++) {
				sectors.add(data.getAssign(round).getSector());
			}
			// Over the three rounds, each competitor visits sectors A, B and C once each.
			assertEquals(Set.of("A", "B", "C"), sectors);
		}
	}
}
