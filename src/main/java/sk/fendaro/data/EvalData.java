/*
 * Carries one competitor's evaluation across two parts, with sector, round, place, points, catch
 * count, time and time delta per part, and ranks lists of such records. sortEvalPart filters
 * per-part ResultData by round and sector, orders them and assigns places, putting disqualified
 * ("D") and zero-point entries at fixed places at the end. sortEval orders EvalData by summed
 * position, then points, count, max size and optionally time delta, and gives tied records a
 * shared position. A linked secondLine record adds its own part positions, counts and points into
 * the sums.
 */
package sk.fendaro.data;

import java.util.ArrayList;
import java.util.List;

import sk.fendaro.FishingApp;

public class EvalData extends PersonData {
	/** Position for individual evaluation. */
	private Integer position;
	/** Position for  part 1 . */
	private Integer positionPart1;
	/** Round for sector Part 1 . */
	private Integer roundPart1;
	/** Sector for Part 1 . */
	private String sectorPart1;
	/** Points for Part 1 . */
	private String pointsPart1;
	/** Count for Part 1 . */
	private Integer countPart1;
	/** Position for  part 2 . */
	private Integer positionPart2;
	/** Round for sector Part 2 . */
	private Integer roundPart2;
	/** Sector for Part 2 . */
	private String sectorPart2;
	/** Points for Part 2 . */
	private String pointsPart2;
	/** Capture count for Part 2 . */
	private Integer countPart2;
	/** Max size. */
	private Integer maxSize;
	private Integer atp;
	private Integer huntPlace1;
	private Integer huntPlace2;
	/** Time for part1 . */
	private String timePart1;
	/** Time for part2 . */
	private String timePart2;
	
	/**
	 * Compared only as a sum with timePart2Delta, and only when the caller asks for time
	 * comparison.
	 */
	private int timePart1Delta;
	private int timePart2Delta;
	
	/** Another line of data, added to the position, count and point sums. */
	private EvalData secondLine;

	/**
	 * Constructor of data.
	 */
	public EvalData() {
		this(null, null);
	}

	public EvalData(String name, String group) {
		super(name, group);
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Trims before parsing, so " 3 " is accepted, while non-numeric text throws
	 * NumberFormatException.
	 */
	public void setPosition(String position) {
		this.position = Integer.valueOf(position.trim());
	}

	public Integer getPositionPart1() {
		// A missing part position reads as 0, so sums and comparisons never unbox null.
		return (positionPart1 == null) ? Integer.valueOf(0) : positionPart1;
	}

	public void setPositionPart1(Integer positionPart1) {
		this.positionPart1 = positionPart1;
	}

	public void setPositionPart1(String positionPart1) {
		this.positionPart1 = Integer.valueOf(positionPart1.trim());
	}

	public Integer getRoundPart1() {
		return roundPart1;
	}

	public void setRoundPart1(Integer roundPart1) {
		this.roundPart1 = roundPart1;
	}

	public void setRoundPart1(String roundPart1) {
		this.roundPart1 = Integer.valueOf(roundPart1.trim());
	}

	public String getSectorPart1() {
		return sectorPart1;
	}

	public void setSectorPart1(String sectorPart1) {
		this.sectorPart1 = sectorPart1;
	}

	public Integer getPositionPart2() {
		return (positionPart2 == null) ? Integer.valueOf(0) : positionPart2;
	}

	public void setPositionPart2(Integer positionPart2) {
		this.positionPart2 = positionPart2;
	}

	public void setPositionPart2(String positionPart2) {
		this.positionPart2 = Integer.valueOf(positionPart2.trim());
	}

	public Integer getRoundPart2() {
		return roundPart2;
	}

	public void setRoundPart2(Integer roundPart2) {
		this.roundPart2 = roundPart2;
	}

	public void setRoundPart2(String roundPart2) {
		this.roundPart2 = Integer.valueOf(roundPart2.trim());
	}

	public String getSectorPart2() {
		return sectorPart2;
	}

	public void setSectorPart2(String sectorPart2) {
		this.sectorPart2 = sectorPart2;
	}

	public String getPointsPart1() {
		return pointsPart1;
	}
	
	/**
	 * A value whose last character is 'D' is stored as exactly "D". Other values are trimmed and
	 * parsed, so " 07" becomes "7". An empty string throws from charAt.
	 */
	public void setPointsPart1(String points) {
		if (('D' == points.charAt(points.length() - 1)) ) {
			pointsPart1 = "D";
		} else {
			pointsPart1 = Integer.valueOf(points.trim()).toString();
		}
	}
	
	public String getPointsPart2() {
		return pointsPart2;
	}
	
	public void setPointsPart2(String pointsPart2) {
		if ('D' == pointsPart2.charAt(pointsPart2.length() - 1)) {
			this.pointsPart2 = "D";
		} else {
			this.pointsPart2 = Integer.valueOf(pointsPart2.trim()).toString();
		}
	}
	
	/**
	 * Unset counts read as 0, which keeps getCountSum and the sort comparators free of null
	 * unboxing.
	 */
	public Integer getCountPart1() {
		return (countPart1 == null) 
				? Integer.valueOf(0) 
				: countPart1;
	}
	
	public void setCountPart1(Integer count) {
		this.countPart1 = count;
	}
	
	public void setCountPart1(String count) {
		this.countPart1 = Integer.valueOf(count.trim());
	}
	
	public Integer getCountPart2() {
		return (countPart2 == null) 
				? Integer.valueOf(0) 
				: countPart2;
	}
	
	public void setCountPart2(Integer count) {
		this.countPart2 = count;
	}
	
	public void setCountPart2(String count) {
		this.countPart2 = Integer.valueOf(count.trim());
	}
	
	public Integer getMaxSize() {
		return (maxSize == null) 
				? Integer.valueOf(0) 
				: maxSize;
	}
	
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}
	
	public void setMaxSize(String maxSize) {
		this.maxSize = Integer.valueOf(maxSize.trim());
	}
	
	public Integer getAtp() {
		return atp;
	}
	
	public void setAtp(Integer atp) {
		this.atp = atp;
	}
	
	public void setAtp(String atp) {
		this.atp = Integer.valueOf(atp.trim());
	}

	/**
	 * Example: part positions 3 and 5 plus a second line with 2 and 4 give 14. A missing second
	 * line adds 0.
	 */
	public Integer getPositionSum() {
		return getPositionPart1()
				+ getPositionPart2()
				+ getSecondLinePositionSum();
	}

	private Integer getSecondLinePositionSum() {
		return (secondLine != null) 
				? secondLine.getPositionPart1()
		              + secondLine.getPositionPart2()
		                   : 0;
	}
	
	public Integer getCountSum() {
		return getCountPart1()
				+ getCountPart2()
				+ getSecondLineCountSum();
	}

	private Integer getSecondLineCountSum() {
		return (secondLine != null) 
				? secondLine.getCountPart1()
		        	+ secondLine.getCountPart2()
		                   : 0;
	}

	/**
	 * Points that are "D" or unset count as 0, so a disqualified part adds nothing. Example: "12"
	 * and "D" with no second line give 12.
	 */
	public Integer getPointSum() {
		return ("D".equals(pointsPart1) || pointsPart1 == null
				? 0 : Integer.parseInt(pointsPart1))
				+ ("D".equals(pointsPart2) || pointsPart2 == null 
				? 0 : Integer.parseInt(pointsPart2))
				+ getSecondLinePointSum();

	}

	/**
	 * Reads the second line's raw point fields directly, applying the same rule that "D" or unset
	 * counts as 0.
	 */
	private int getSecondLinePointSum() {
		return (secondLine != null) ? 
				((("D".equals(secondLine.pointsPart1)) || secondLine.pointsPart1 == null
				? 0 : Integer.parseInt(secondLine.pointsPart1))
				+ (("D".equals(secondLine.pointsPart2)) || secondLine.pointsPart2 == null
						? 0 : Integer.parseInt(secondLine.pointsPart2))) : 0;
	}
	
	/**
	 * Two records tie only when position sum, point sum, count sum and max size all match. With
	 * timeDeltaCompare the summed time deltas must match too. sortEval uses this to decide whether
	 * a record shares the previous position.
	 */
	public boolean equalsPosition(EvalData o, boolean timeDeltaCompare) {
		boolean ret = getPositionSum().equals(o.getPositionSum())
				&& getPointSum().equals(o.getPointSum())
				&& getCountSum().equals(o.getCountSum())
				&& getMaxSize().equals(o.getMaxSize());


		 if (timeDeltaCompare) {
			 ret = ret &&
					 (getTimePart1Delta() + getTimePart2Delta() ==
					 	o.getTimePart1Delta() + o.getTimePart2Delta());
		 }
		 return ret;
	}

	/**
	 * Keeps only entries with exactly this round and sector, sorts that new list and sets places
	 * on the ResultData objects, which are the same objects held by the input list.
	 */
	public static List<ResultData> sortEvalPart(List<ResultData> resultDataList, 
			int round, String sector) {
		List<ResultData> dataSortList = new ArrayList<>();
		for (ResultData data: resultDataList) {
			if ((round == data.getRound()) 
					&& (sector.equals(data.getSector()))) {
				dataSortList.add(data);
			}
		}
		sortEvalPart(dataSortList);
		return dataSortList;
	}
	
	private static void sortEvalPart (List<ResultData> resultDataList) {
		// The comparator builds an ascending order that the final negation reverses. Higher points
		// come first, then higher count, max size and second max size, and on full equality the
		// smaller time values come first.
		resultDataList.sort ((ResultData o1, ResultData o2) ->  {
			int retval = 0;
			// disqualified ("D") entries go last
			if (!"D".equals(o1.getPoints()) 
					&& !"D".equals(o2.getPoints())) {
				// Both numeric: compared as integers, so "10" ranks above "9" instead of the text
				// order.
				retval = Integer.valueOf(o1.getPoints()).compareTo(Integer.valueOf(o2.getPoints()));
			} else {
				// When exactly one side is "D", the other side gets the higher raw value and,
				// after negation, comes first. When both are "D" the result stays 0 and falls
				// through to the tie breaks.
				if (!("D".equals(o1.getPoints()))) {
					retval = 1;
				} else if (!("D".equals(o2.getPoints()))) {
					retval = -1;
				}
			}

			if (retval == 0) {
				retval = o1.getCount().compareTo(o2.getCount());
				if (retval == 0) {
					retval = o1.getMaxSize().compareTo(o2.getMaxSize());
				}
				if (retval == 0) {
					retval = o1.getMaxSize2().compareTo(o2.getMaxSize2());
				}
				if (retval == 0) {
					// The arguments are swapped here and the result is negated at the end, so a
					// smaller time value ranks first.
					retval = Integer.compare(FishingApp.getTimeValue(o2.getTime1()),
												FishingApp.getTimeValue(o1.getTime1()));
				}
				if (retval == 0) {
					retval = Integer.compare(FishingApp.getTimeValue(o2.getTime2()),
												FishingApp.getTimeValue(o1.getTime2()));
				}
			}
			return -1 * retval;
        });
		// Places start at 1. A record equal, by ResultData.equalsPosition, to the entry at index
		// position-1 (the first of the current tie group) keeps that group's place; otherwise it
		// takes its own 1-based index.
		int i = 1;
		int position = i;
		for (ResultData data : resultDataList) {
			// Fixed places at the end: with five entries, a zero-point entry gets place 5 and a
			// disqualified one gets place 6. A "0" match needs the stored text to be exactly "0".
			if ("D".equals(data.getPoints())) {
				position = resultDataList.size() + 1; 
			} else if ("0".equals(data.getPoints())) {
				position = resultDataList.size(); 
			} else if (!data.equalsPosition(resultDataList.get(position - 1))) {
				position = i;
			}
			data.setPlace(position);
			i++;
		}
	}
	
	/**
	 * Ascending by position sum, since a lower sum is better. Then descending by point sum, count
	 * sum and max size, and when timeDeltaCompare is set, ascending by summed time delta.
	 */
	public static void sortEval(List<EvalData> evalDataList, boolean timeDeltaCompare) {
		evalDataList.sort ((EvalData o1, EvalData o2) -> {
			int retval = 0;

			retval = o1.getPositionSum().compareTo(o2.getPositionSum());

			if (retval == 0) {
				retval = -1 * o1.getPointSum().compareTo(o2.getPointSum());
				if (retval == 0) {
					retval = -1 * o1.getCountSum().compareTo(o2.getCountSum());
					if (retval == 0) {
						retval = -1 * o1.getMaxSize().compareTo(o2.getMaxSize());
					}
				 // Reached only after position and point sums are equal. Because it also requires
				 // retval to be 0, counts and max sizes must be equal as well.
				 if (retval == 0 && timeDeltaCompare) {
					retval = Integer.compare(o1.getTimePart1Delta() + o1.getTimePart2Delta(),
							o2.getTimePart1Delta() + o2.getTimePart2Delta());
				 }
				}
			}
			return retval;
        });
		// Competition ranking: a record equal to the first of its tie group shares that group's
		// position, and the next differing record takes its 1-based index. Example: position sums
		// 4, 4, 7 with all other keys equal give positions 1, 1, 3.
		int i = 1;
		int position = i;
		for (EvalData data: evalDataList) {
			if (!data.equalsPosition(evalDataList.get(position - 1), timeDeltaCompare)) {
				position = i;
			}
			data.setPosition(position);
			i++;
		}
	}

	public Integer getHuntPlace1() {
		return huntPlace1;
	}

	public void setHuntPlace1(Integer huntPlace1) {
		this.huntPlace1 = huntPlace1;
	}

	public Integer getHuntPlace2() {
		return huntPlace2;
	}

	public void setHuntPlace2(Integer huntPlace2) {
		this.huntPlace2 = huntPlace2;
	}

	public EvalData getSecondLine() {
		return secondLine;
	}

	public void setSecondLine(EvalData secondLine) {
		this.secondLine = secondLine;
	}

	public String getTimePart1() {
		return timePart1;
	}

	public void setTimePart1(String timePart1) {
		this.timePart1 = timePart1;
	}

	public String getTimePart2() {
		return timePart2;
	}

	public void setTimePart2(String timePart2) {
		this.timePart2 = timePart2;
	}

	public int getTimePart1Delta() {
		return timePart1Delta;
	}

	public void setTimePart1Delta(int timePart1Delta) {
		this.timePart1Delta = timePart1Delta;
	}

	public int getTimePart2Delta() {
		return timePart2Delta;
	}

	public void setTimePart2Delta(int timePart2Delta) {
		this.timePart2Delta = timePart2Delta;
	}
}
