/*
 * Holds one competitor's result for one round: sector, place, catch count, size sum, largest and
 * second-largest catch, points, two time strings and a hunt place. It inherits name and group from
 * PersonData, with the default four-round setting. The String setters trim and parse their input,
 * so null or non-numeric text throws. Unset numeric getters read as 0 and unset times as "".
 * equalsPosition compares the ranking fields to find ties.
 */
package sk.fendaro.data;

import sk.fendaro.FishingApp;

public class ResultData extends PersonData {
	
	/* property */
	private Integer round;
	/* property */
	private String sector;
	/* property */
	private Integer place;
	/* property */
	private Integer count;
	/* property */
	private Integer sizeSum; 
	/* property */
	private Integer maxSize;
	/* property */
	private Integer maxSize2;
	/* property */
	private String points;
	/* property */
	private String time1; 
	/* property */
	private String time2; 
	/* property */
	private Integer huntPlace;
	private boolean secondDataRequired;

	public ResultData() {
		// Leaves the name null, so setName must run before getName, getGroup or getFullName, which
		// test for dummy names.
		super(null, null);
	}
	
	public ResultData(String name, String group) {
		super(name, group);
	}

	public Integer getRound() {
		return round;
	}
	public void setRound(int round) {
		this.round = round;
	}
	public void setRound(String round) {
		// Trims before parsing, so " 3 " gives 3; null or non-numeric text throws.
		this.round = Integer.valueOf(round.trim());
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector.trim();
	}
	public Integer getPlace() {
		return place;
	}
	public void setPlace(Integer place) {
		this.place = place;
	}
	public void setPlace(String place) {
		this.place = Integer.valueOf(place.trim());
	}
	public Integer getCount() {
		// An unset count reads as 0, so rows without a count compare equal to rows with 0 in
		// equalsPosition.
		return count == null ? 0 : count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public void setCount(String count) {
		this.count = Integer.valueOf(count.trim());
	}
	public Integer getSizeSum() {
		return sizeSum == null ? 0 : sizeSum;
	}
	public void setSizeSum(Integer sizeSum) {
		this.sizeSum = sizeSum;
	}
	public void setSizeSum(String sizeSum) {
		this.sizeSum = Integer.valueOf(sizeSum.trim());
	}
	public Integer getMaxSize() {
		return maxSize == null ? 0 : maxSize;
	}
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}
	public void setMaxSize(String maxSize) {
		this.maxSize = Integer.valueOf(maxSize.trim());
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		// The 'D' test runs on the untrimmed text, so the flag must be the very last character; an
		// empty string throws at charAt.
		if ('D' == points.charAt(points.length() - 1)) {
			//A 'D' flag at the last position replaces the points with just "D".
			this.points = "D";			
		} else {
			//Otherwise store the points as a number without spaces.
			this.points = Integer.valueOf(points.trim()).toString();
		}
	}
	
	public boolean equalsPosition(ResultData o) {
		// Two rows tie only when points, count and both max sizes are equal and both times give
		// the same FishingApp.getTimeValue; sizeSum is not compared, and points must be set, since
		// getPoints can return null.
		return getPoints().equals(o.getPoints()) && getCount().equals(o.getCount()) &&
		    getMaxSize().equals(o.getMaxSize()) && getMaxSize2().equals(o.getMaxSize2()) &&
		    FishingApp.getTimeValue(getTime1()) == FishingApp.getTimeValue(o.getTime1()) &&
		    FishingApp.getTimeValue(getTime2()) == FishingApp.getTimeValue(o.getTime2());
	}

	public Integer getHuntPlace() {
		return huntPlace;
	}

	public void setHuntPlace(Integer huntPlace) {
		this.huntPlace = huntPlace;
	}

	public Integer getMaxSize2() {
		return maxSize2 == null ? 0 : maxSize2;
	}

	public void setMaxSize2(String maxSize2) {
		this.maxSize2 = Integer.valueOf(maxSize2.trim());
	}

	public String getTime1() {
		return time1 == null ? "" : time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2 == null ? "" : time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public boolean isSecondDataRequired() {
		return secondDataRequired;
	}

	public void setSecondDataRequired(boolean secondDataRequired) {
		this.secondDataRequired = secondDataRequired;
	}
}
