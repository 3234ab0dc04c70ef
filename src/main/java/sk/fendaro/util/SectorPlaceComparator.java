/*
 * Orders strings made of a one-character sector followed by a place number: first by sector
 * character, then numerically by place, so "A10" sorts after "A2".
 */
package sk.fendaro.util;

import java.util.Comparator;

public class SectorPlaceComparator implements Comparator<String> {
  @Override
  public int compare(String o1, String o2) {
    String sector1 = o1.substring(0, 1);
    String sector2 = o2.substring(0, 1);
    int val = sector1.compareTo(sector2);
    if (val != 0) {
      return val;
    }
    Integer place1 = Integer.parseInt(o1.substring(1));
    Integer place2 = Integer.parseInt(o2.substring(1));
    return place1.compareTo(place2);
  }
}
