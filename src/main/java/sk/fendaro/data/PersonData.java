/*
 * Keeps one competitor's name, group and a per-round list of assignments (round, sector, place,
 * function), with the round count fixed at 4 or 8 when the object is built. The list is created on
 * first use with one blank entry per round, so assign and getAssign index it by 0-based round
 * number and change entries in place. Names starting with "dummy-" mark placeholders, whose
 * display getters return "-". The static rebuildDataList turns a whole list of persons into a grid
 * indexed by round, place and slot.
 */
package sk.fendaro.data;

import java.util.ArrayList;
import java.util.List;

public class PersonData {
	/* property */
	private String name;
	/* property */
	private String group;
	/* property */
	private List<AssignData> assignData;
	/* property */
	private final int rounds;
	
	/**
	 * Passes eightRounds as false, so the person has four rounds.
	 */
	public PersonData(String name, String group) {
		this(name, group, false);
	}
	
	public int getRounds() {
		return rounds;
	}
	
	/**
	 * rounds is final, so the assignment list length is set here once: true gives 8 entries, false
	 * gives 4.
	 */
	public PersonData(String name, String group, boolean eightRounds) {
		this.name = name;
		this.group = group;
		this.rounds = eightRounds ? 8 : 4;
	}
	
	public String getName() {
		return isDummy() ? "-" : name;
	}
	
	public String getRealName() {
		return name;
	}
	
	public boolean isDummy() {
		// Dereferences name, so this and every display getter built on it throw
		// NullPointerException while the name is null.
		return name.startsWith("dummy-");
	}
	
	public String getFullName() {
		return isDummy() ? "-" : getRealFullName();
	}
	
	public String getRealFullName() {
		return name + " / " + group;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getGroup() {
		return isDummy() ? "-" : group;
	}
	
	public String getRealGroup() {
		return group;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * round is a 0-based list index from 0 to rounds-1, and any other value throws
	 * IndexOutOfBoundsException; the existing entry is changed in place, so earlier getAssign
	 * results see the new values.
	 */
	public void assign(int round, String sector, String place, String function) {
		AssignData data = getAssignDataList().get(round);
		data.setRound(round);
		data.setSector(sector);
		data.setPlace(place);
		data.setFunction(function);
	}
	
	public void assign(AssignData dataNew) {
		// The target entry is chosen by dataNew's own round; only its four values are copied, and
		// dataNew itself is not kept.
		AssignData data = getAssignDataList().get(dataNew.getRound());
		data.setRound(dataNew.getRound());
		data.setSector(dataNew.getSector());
		data.setPlace(dataNew.getPlace());
		data.setFunction(dataNew.getFunction());
	}
	
	public AssignData getAssign(int round) {
		return getAssignDataList().get(round);
	}
	
	private List<AssignData> getAssignDataList() {
		if (assignData == null) {
			assignData = new ArrayList<AssignData>(rounds);
			for (int i = 0; i < rounds; i++) {
				// Place 0 marks an unassigned round, which addCompData skips.
				assignData.add(new AssignData(i, "", 0, ""));
			}
		}
		return assignData;
	}
	
	@Override
	public String toString() {
		// Produces "name / group" followed by one "|"-separated entry per round.
		StringBuilder str = new StringBuilder(getRealFullName());
		for (int i = 0; i < rounds; i++) {
			str.append("|").append(getAssign(i).toString());
		}
		return str.toString();
	}
	
	private static void addCompData(List<List<List<PersonData>>> dataComp, int round, PersonData data) {
		AssignData assignData = data.getAssign(round);
		// The slot in a place row is 0 for sector "A" and 2 for any other sector, and function "R"
		// adds 1; for example sector "B", function "R", place 3 sets row 2, slot 3.
		int idx = "A".equals(assignData.getSector()) ? 0 : 2;
		if ("R".equals(assignData.getFunction())) {
			idx++;
		}
		if (assignData.getPlace() > 0) {
			// place must not exceed the number of rows rebuildDataList built, or get throws; a
			// later person with the same round, place and slot replaces an earlier one.
			dataComp.get(round).get(assignData.getPlace() - 1).set(idx, data);
		}
	}
	
	/**
	 * Builds result[round][place-1][slot]. The round count comes from the first person, so an
	 * empty list throws. Rows are prefilled with a blank person per slot so set() has a target,
	 * e.g. 40 persons give 10 rows per round.
	 */
	public static List<List<List<PersonData>>> rebuildDataList(List<PersonData> dataList) {
		int rounds = dataList.get(0).rounds;
		List<List<List<PersonData>>> dataComp = new ArrayList<List<List<PersonData>>>(rounds);
		//dataComp.size()==4 || dataComp.size()==8
		for (int i = 0; i < rounds; i++) {
			dataComp.add(new ArrayList<List<PersonData>>(dataList.size()/4));
		}
		for (int i = 0; i < rounds; i++) {
		       for (int j = 0; j < dataList.size() / 4; j++) {
		            List<PersonData> list = new ArrayList<PersonData>(dataList.size() / 4); 
		            for (int k = 0; k < 4; k++) {
		                // Each filler has an empty name, so it is not a dummy and getName returns
		                // "".
		                list.add(new PersonData("", "", rounds == 8));
		            }
		            dataComp.get(i).add(list);
		        }
		}
		for (PersonData data : dataList) {
			for (int i = 0; i < rounds; i++) {
				addCompData(dataComp, i, data);
			}
		}
		return dataComp;
	}
	
}
