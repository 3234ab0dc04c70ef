/*
 * Builds 21 made-up competitors, stores the round count in Properties for Settings, and runs
 * NoRefereeAssignment over the list, which logs its result.
 */
package sk.fendaro.test;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import sk.fendaro.Settings;
import sk.fendaro.data.PersonData;
import sk.fendaro.util.NoRefereeAssignment;

public class NoRefereeAssignmentTest {

  public static void main(String[] args) {
    int competitorCount = 21;
    int roundCount = 4;
    List<PersonData> dataList = initDataList(competitorCount, roundCount);
    Properties props = new Properties();
    props.put("PROP_COMPETITION_ROUND_COUNT", Integer.toString(roundCount));
    Settings settings = new Settings(props, true);
    new NoRefereeAssignment().assignNoReferee(dataList, settings);
  }

  private static List<PersonData> initDataList(int competitorCount, int roundCount) {
    List<PersonData> l = new ArrayList<PersonData>();
    for (int i = 0; i < competitorCount; i++) {
      // i % 5 + 1 cycles organisations 1 to 5, so with 21 competitors Org 1 gets five and the
      // others four each; the flag is true only for eight rounds.
      l.add(new PersonData("Pretekar " + (i + 1), "Org " + (i % 5 + 1), roundCount == 8));
    }
    return l;
  }
}
