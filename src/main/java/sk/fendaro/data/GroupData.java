/*
 * Holds one group with its organisation and up to four persons kept in fixed slots 0 to 3. The
 * person list is created lazily with four null entries so that setPerson can replace a slot by
 * index. The numbered getters and setters map onto those slots, and the string setters wrap a name
 * in a PersonData tagged with this group's name. Equality uses group and organisation only.
 */
package sk.fendaro.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Data for one group.
 *
 */
public class GroupData {

	private String organisation;

	private String group;

	private List<PersonData> personList;

	public GroupData(String group, String organisation) {
		this.organisation = organisation;
		this.group = group;
	}

	/**
	 * Copies only group and organisation, so the copy's person list starts again as four empty
	 * slots on first access.
	 */
	public GroupData(GroupData groupData) {
		this.organisation = groupData.getOrganisation();
		this.group = groupData.getGroup();
	}

	public String getOrganisation() {
		return organisation;
	}

	public void setOrganisation(String organisation) {
		this.organisation = organisation;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Filled with nulls because List.set needs an existing index. Unfilled slots read as null, and
	 * indexes outside 0 to 3 throw IndexOutOfBoundsException.
	 */
	public List<PersonData> getPersonList() {
		if (personList == null) {
			personList = new ArrayList<> (4);
			personList.add(null);
			personList.add(null);
			personList.add(null);
			personList.add(null);
		}
		return personList;
	}

	public PersonData getPerson(int idx) {
		return getPersonList().get(idx);
	}

	public void setPerson(int idx, PersonData person) {
		getPersonList().set(idx, person);
	}

	/**
	 * Uses the group value current at call time, so changing the group later does not update
	 * persons already created.
	 */
	public void setPerson(int idx, String person) {
		setPerson(idx, new PersonData(person, group));
	}

	public PersonData getPerson1() {
		return getPerson(0);
	}

	public void setPerson1(String person) {
		setPerson(0, person);
	}

	public PersonData getPerson2() {
		return getPerson(1);
	}

	public void setPerson2(String person) {
		setPerson(1, person);
	}

	public PersonData getPerson3() {
		return getPerson(2);
	}

	public void setPerson3(String person) {
		setPerson(2, person);
	}

	public PersonData getPerson4() {
		return getPerson(3);
	}

	public void setPerson4(String person) {
		setPerson(3, person);
	}

	/**
	 * Persons are not compared, so two groups with different members but the same group and
	 * organisation are equal. A null group or organisation on this object throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GroupData) {
			GroupData groupObj = (GroupData) obj;
			return (getGroup().equals(groupObj.getGroup())) &&
			(getOrganisation().equals(groupObj.getOrganisation()));
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "[" + group + ", " + organisation + "]";
	}
}
