/*
 * Extends GroupData with a list of ResultData entries and a ranking position. The sum methods fold
 * that list into totals of places, counts and points, and getMaxSize takes the largest size; an
 * empty list gives 0 for all four. The static sort methods order a list of these by those four
 * values and then write the positions in place, so a caller reads the ranking through getPosition
 * after sorting. Rows equal on all four values share a position, and the next distinct row takes
 * its own list index, as in 1, 1, 3.
 */
package sk.fendaro.groups.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import sk.fendaro.data.GroupData;
import sk.fendaro.data.ResultData;

public class GrpResultData extends GroupData {
	
	private Integer position;
	
	/**
	 * Created on first use by getResultList, so callers never see null; it starts with capacity 4.
	 */
	private List<ResultData> resultList;
	
	public GrpResultData(GroupData groupData) {
		super(groupData);
	}

	public GrpResultData(String group, String organisation) {
		super(group, organisation);
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Trims before parsing, so " 7 " becomes 7; a null string or non-numeric text throws.
	 */
	public void setPosition(String position) {
		this.position = new Integer(position.trim());
	}
	
	public List<ResultData> getResultList() {
		if (resultList == null) {
			resultList = new ArrayList<ResultData>(4);
		}
		return resultList;
	}

	public ResultData getResult(int idx) {
		return getResultList().get(idx);
	}

	/**
	 * Replaces the entry at idx when one exists and otherwise appends at the end, whatever idx is:
	 * on a list of 2, idx 5 adds at index 2.
	 */
	public void setResult(int idx, ResultData result) {
		if (idx < getResultList().size()) {
			getResultList().set(idx, result);
		} else {
			getResultList().add(result);
		}
	}
	
	public Integer getPositionSum() {
		Integer sumPos = 0;
		for (Iterator<ResultData> iterator = getResultList().iterator(); iterator.hasNext();) {
			ResultData data = iterator.next();
			sumPos = sumPos + data.getPlace();
		}
		return sumPos;
	}
	
	public Integer getCountSum() {
		Integer sumCnt = 0;
		for (Iterator<ResultData> iterator = getResultList().iterator(); iterator.hasNext();) {
			ResultData data = iterator.next();
			sumCnt = sumCnt + data.getCount();
		}
		return sumCnt;
	}
	
	/**
	 * An entry whose points equal "D" counts 0; any other value is parsed as an integer and throws
	 * NumberFormatException if it is not one.
	 */
	public Integer getPointSum() {
		Integer sumPoint = 0;
		for (Iterator<ResultData> iterator = getResultList().iterator(); iterator.hasNext();) {
			ResultData data = iterator.next();
			sumPoint = sumPoint + ("D".equals(data.getPoints()) ? 0 : new Integer(data.getPoints()));
		}
		return sumPoint;
	}
	
	public Integer getMaxSize() {
		Integer maxSize = 0;
		for (Iterator<ResultData> iterator = getResultList().iterator(); iterator.hasNext();) {
			ResultData data = iterator.next();
			if (data.getMaxSize() > maxSize) {
				maxSize = data.getMaxSize();
			}
		}
		return maxSize;
	}

	/**
	 * Tests the same four values the sort comparators use, so rows it treats as equal end up next
	 * to each other after sorting.
	 */
	public boolean equalsPosition(GrpResultData o) {
		return getPositionSum().equals(o.getPositionSum()) &&
			   getPointSum().equals(o.getPointSum()) &&
			   getCountSum().equals(o.getCountSum()) &&
			   getMaxSize().equals(o.getMaxSize());
	}
	
	/**
	 * Puts the lowest position sum first; ties go to more points, then a higher count sum, then a
	 * larger max size, each reversed by the -1 factor.
	 */
	public static void sortEvalPart(List<GrpResultData> evalDataList) {
		Collections.sort(evalDataList, new Comparator<GrpResultData>() {
			public int compare(GrpResultData o1, GrpResultData o2) {
				int retval = 0;
				retval = o1.getPositionSum().compareTo(o2.getPositionSum());
				if (retval == 0) {
					retval = -1 * o1.getPointSum().compareTo(o2.getPointSum());
					if (retval == 0) {
						retval = -1 * o1.getCountSum().compareTo(o2.getCountSum());
						if (retval == 0) {
							retval = -1 * o1.getMaxSize().compareTo(o2.getMaxSize());
						}
					}
				}
				return retval;
			}
		});
		int i=1;
		int position=1;
		for (Iterator<GrpResultData> iterator = evalDataList.iterator(); iterator.hasNext();) {
			GrpResultData data = iterator.next();
			// position-1 indexes the first row of the current tied block; a row that differs from
			// it starts a new block at its own 1-based index i. Example: position sums 4, 4, 6
			// with equal other values give positions 1, 1, 3.
			if (!data.equalsPosition(evalDataList.get(position-1))) {
				position = i;				
			}
			data.setPosition(position);
			i++;
		}
	}
	
	/**
	 * Orders and ranks exactly as sortEvalPart does.
	 */
	public static void sortEvalGroup(List<GrpResultData> evalDataList) {
		// Sorts on the four sums that sharing a position below needs equal, so tied rows are adjacent.
		Collections.sort(evalDataList, new Comparator<GrpResultData>() {
			public int compare(GrpResultData o1, GrpResultData o2) {
				int retval = o1.getPositionSum().compareTo(o2.getPositionSum());
				if (retval == 0) {
					retval = -1 * o1.getPointSum().compareTo(o2.getPointSum());
					if (retval == 0) {
						retval = -1 * o1.getCountSum().compareTo(o2.getCountSum());
						if (retval == 0) {
							retval = -1 * o1.getMaxSize().compareTo(o2.getMaxSize());
						}
					}
				}
				return retval;
			}
		});
		int i=1;
		int position=1;
		for (Iterator<GrpResultData> iterator = evalDataList.iterator(); iterator.hasNext();) {
			GrpResultData data = iterator.next();
			if (!data.equalsPosition(evalDataList.get(position-1))) {
				position = i;				
			}
			data.setPosition(position);
			i++;
		}
	}
}
