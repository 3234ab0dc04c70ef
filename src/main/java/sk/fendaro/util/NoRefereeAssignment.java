/*
 * Shuffles competitors, splits them into three near-equal sector groups, and for each round gives
 * every member a place (its position in the group), function "L" and a sector letter. Between
 * rounds the groups rotate one sector forward and are shuffled inside, so place numbers change
 * too. Results go into each PersonData's per-round assignment and are logged.
 */
package sk.fendaro.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Settings;
import sk.fendaro.data.PersonData;

public class NoRefereeAssignment {

  protected static final Logger LOGGER = LogManager.getLogger(NoRefereeAssignment.class);

  public void assignNoReferee(List<PersonData> dataList, Settings settings) {
    int[] competitorsCountInSector = getCompetitorsCountsForSectors(dataList.size(), 3);
    LOGGER.info(Arrays.toString(competitorsCountInSector));
    List<Integer> order = new ArrayList<>();
    for (int i = 0; i < dataList.size(); i++) {
      order.add(i);
    }
    Collections.shuffle(order);
    LOGGER.info(order);
    List<List<Integer>> competitorsInSector = getCompetitorsInSector(competitorsCountInSector, order);
    LOGGER.info(competitorsInSector);
    // Runs one round per sector group, so three rounds.
    for (int round = 0; round < competitorsInSector.size(); round++) {
      for (int i = 0; i < competitorsInSector.size(); i++) {
        for (int j = 0; j < competitorsInSector.get(i).size(); j++) {
          int competitorIndex = competitorsInSector.get(i).get(j);
          dataList.get(competitorIndex).getAssign(round).setPlace(j + 1);
          dataList.get(competitorIndex).getAssign(round).setFunction("L");
          dataList.get(competitorIndex).getAssign(round).setSector(getSector(i));
        }
      }
      // skupiny sa posunú o jeden sektor a premiešajú
      List<Integer> lastGroup = competitorsInSector.remove(competitorsInSector.size() - 1);
      competitorsInSector.add(0, lastGroup);
      for (List<Integer> competitors : competitorsInSector) {
        Collections.shuffle(competitors);
      }
      LOGGER.info(competitorsInSector);
    }
    for (int i = 0; i < dataList.size(); i++) {
      LOGGER.info(dataList.get(i));
    }
  }

  /**
   * Cuts the shuffled order into consecutive chunks of the given sizes; the sizes must add up to
   * order.size().
   */
  private List<List<Integer>> getCompetitorsInSector(int[] competitorsCountInSector, List<Integer> order) {
    List<List<Integer>> result = new ArrayList<List<Integer>>();
    int index = 0;
    for (int i = 0; i < competitorsCountInSector.length; i++) {
      List<Integer> indexes = new ArrayList<Integer>();
      for (int j = 0; j < competitorsCountInSector[i]; j++) {
        indexes.add(order.get(index));
        index++;
      }
      result.add(indexes);
    }
    return result;
  }

  /**
   * Any index past 3 maps to "X".
   */
  private String getSector(int sectorIndex) {
    switch (sectorIndex) {
    case 0:
      return "A";
    case 1:
      return "B";
    case 2:
      return "C";
    case 3:
      return "D";
    default:
      return "X";
    }
  }

  /**
   * Splits personCount as evenly as possible and gives the extra people to the first sectors.
   * Example: 21 people in 3 sectors gives 7, 7, 7, and 22 gives 8, 7, 7.
   */
  private int[] getCompetitorsCountsForSectors(int personCount, int sectorCount) {
    int[] result = new int[sectorCount];
    int modulo = personCount % sectorCount;
    for (int i = 0; i < sectorCount; i++) {
      result[i] = personCount / sectorCount;
    }
    switch (modulo) {
    case 1:
      result[0]++;
      break;
    case 2:
      result[0]++;
      result[1]++;
      break;
    case 3:
      result[2]++;
      result[1]++;
      result[0]++;
      break;
    default:
      break;
    }
    return result;
  }
}
