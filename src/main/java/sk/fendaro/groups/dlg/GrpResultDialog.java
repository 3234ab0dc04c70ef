/*
 * Builds group results for the competition: GrpResultDialog shows one day's results, and static
 * helpers build ranked GrpResultData lists. Each helper loads per-person ResultData, has EvalData
 * sort it separately per round and per "A" or "B" list, and creates one GrpResultData for each
 * group from GrpAssignDialog. It then copies every sorted entry into its group's slot by index,
 * and GrpResultData ranks the groups. loadEvalPart covers the two rounds of one day, and loadEval
 * covers both days with a limit on how many rounds count.
 */
package sk.fendaro.groups.dlg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.GroupData;
import sk.fendaro.data.ResultData;
import sk.fendaro.dlg.ResultDialog;
import sk.fendaro.groups.data.GrpResultData;

public class GrpResultDialog extends ResultDialog {

	public GrpResultDialog(Shell parent, boolean isDay1, Settings settings) {
		super(parent, isDay1, settings);
	}

	@Override
	protected String getTitle() {
		// The day number follows isPart1: 1 when true, 2 otherwise.
		return "V\u00fdsledky - De\u0148 \u010d. " + (isPart1 ? "1" : "2");
	}

	@Override
	protected List loadNewData() {
		return GrpAssignDialog.loadPersonData(isPart1);
	}

	public static List loadEvalPart(boolean isPart1, Settings settings) {
		return loadEvalPart(isPart1, false, settings);
	}

	/**
	 * Day 1 uses rounds 1 and 2 and day 2 uses rounds 3 and 4; results go into slots 0 to 3 in the
	 * order first-round A, first-round B, second-round A, second-round B.
	 */
	public static List loadEvalPart(boolean isPart1, boolean sortOnlyFirstPart, Settings settings) {
		List<ResultData> dataList = loadData(isPart1, settings);

		// ak je potrebna triedit len 1.kolo, ostatne hodnoty nastavim na nulu
		if (sortOnlyFirstPart) {
			int round = isPart1 ? 2 : 4;
			Iterator<ResultData> iterator = dataList.iterator();
			while(iterator.hasNext()) {
				ResultData data = iterator.next();
				if (round == data.getRound()) {
					data.setCount(0);
					data.setSizeSum(0);
					data.setMaxSize(0);
					data.setPoints("0");
				}
			}
		}

		List dataSortList1A = EvalData.sortEvalPart(dataList, isPart1 ? 1 : 3, "A");
		List dataSortList1B = EvalData.sortEvalPart(dataList, isPart1 ? 1 : 3, "B");
		List dataSortList2A = EvalData.sortEvalPart(dataList, isPart1 ? 2 : 4, "A");
		List dataSortList2B = EvalData.sortEvalPart(dataList, isPart1 ? 2 : 4, "B");

		// The groups of day 1 are at index 0 of the loaded list and those of day 2 at index 2.
		List groupDataList = (List)GrpAssignDialog.loadData(null, isPart1).get(isPart1 ? 0 : 2);
		List groupResultList = new ArrayList();
		Iterator iterator = groupDataList.iterator();
		while(iterator.hasNext()) {
			GroupData groupData = (GroupData)iterator.next();
			groupResultList.add(new GrpResultData(groupData));
		}

		addToGroupList(groupResultList, dataSortList1A, 0);
		addToGroupList(groupResultList, dataSortList1B, 1);
		addToGroupList(groupResultList, dataSortList2A, 2);
		addToGroupList(groupResultList, dataSortList2B, 3);

		GrpResultData.sortEvalPart(groupResultList);
		return groupResultList;
	}

	/**
	 * For each sorted result, the first group whose name equals the result's group gets it in slot
	 * idx; a result whose group is not listed is dropped, and a later result for the same group
	 * overwrites an earlier one.
	 */
	private static void addToGroupList(List<GrpResultData> groupResultList, List<ResultData> dataSortList, int idx) {
		Iterator<ResultData> iterator = dataSortList.iterator();
		while(iterator.hasNext()) {
			ResultData resultData = iterator.next();
			Iterator<GrpResultData> groupIterator = groupResultList.iterator();
			while(groupIterator.hasNext()) {
				GrpResultData groupData = groupIterator.next();
				if (groupData.getGroup().equals(resultData.getGroup())) {
					groupData.setResult(idx, resultData);
					break;
				}
			}
		}
	}

	/**
	 * The default of 3 counts all four rounds.
	 */
	public static List loadEval(Settings settings) {
		return loadEval(3, settings);
	}

	/**
	 * round is how many rounds after the first are added: 0 fills slots 0-1 only, 1 adds round 2
	 * (slots 2-3), 2 adds round 3, and 3 or more fills all eight slots. All eight lists are sorted
	 * regardless.
	 */
	public static List loadEval(int round, Settings settings) {
		List dataList = loadData(true, settings);
		List dataSortList1A = EvalData.sortEvalPart(dataList, 1, "A");
		List dataSortList1B = EvalData.sortEvalPart(dataList, 1, "B");
		List dataSortList2A = EvalData.sortEvalPart(dataList, 2, "A");
		List dataSortList2B = EvalData.sortEvalPart(dataList, 2, "B");

		dataList = loadData(false, settings);
		List dataSortList3A = EvalData.sortEvalPart(dataList, 3, "A");
		List dataSortList3B = EvalData.sortEvalPart(dataList, 3, "B");
		List dataSortList4A = EvalData.sortEvalPart(dataList, 4, "A");
		List dataSortList4B = EvalData.sortEvalPart(dataList, 4, "B");

		// Groups are taken from day 1's list only, and results from both days are matched to them
		// by name.
		List groupDataList = (List)GrpAssignDialog.loadData(null, true).get(0);
		List groupResultList = new ArrayList();
		Iterator iterator = groupDataList.iterator();
		while(iterator.hasNext()) {
			GroupData groupData = (GroupData)iterator.next();
			groupResultList.add(new GrpResultData(groupData));
		}

		addToGroupList(groupResultList, dataSortList1A, 0);
		addToGroupList(groupResultList, dataSortList1B, 1);
		if (round > 0) {
			addToGroupList(groupResultList, dataSortList2A, 2);
			addToGroupList(groupResultList, dataSortList2B, 3);
		}
		if (round > 1) {
			addToGroupList(groupResultList, dataSortList3A, 4);
			addToGroupList(groupResultList, dataSortList3B, 5);
		}
		if (round > 2) {
			addToGroupList(groupResultList, dataSortList4A, 6);
			addToGroupList(groupResultList, dataSortList4B, 7);
		}

		GrpResultData.sortEvalPart(groupResultList);
		return groupResultList;
	}
}
