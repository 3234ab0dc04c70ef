/*
 * Points FishingApp's base file name, and GrpFishing's result and assignment file names, at one
 * shared base. It loads per-day and overall group results through GrpResultDialog and hands them
 * to ExcelExporter to build the workbook. A null shell is passed, so an export failure is only
 * logged.
 */
package sk.fendaro.test;

import java.io.IOException;
import java.util.List;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.groups.GrpFishing;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.groups.dlg.GrpResultDialog;
import sk.fendaro.util.ExcelExporter;

public class ExcelTest {

  public static void main(String[] args) throws IOException {
    // Set first because the exporter builds its output file name from FILENAME_BASE.
    FishingApp.FILENAME_BASE = "/home/tester/tmp/aaa_data/groups";
    GrpFishing.FILENAME_RESUL1 = FishingApp.FILENAME_BASE + "_res1.ryx";
    GrpFishing.FILENAME_RESUL2 = FishingApp.FILENAME_BASE + "_res2.ryx";
    GrpFishing.FILENAME_ASSIGN1 = FishingApp.FILENAME_BASE + "_comp1.ryx";
    GrpFishing.FILENAME_ASSIGN2 = FishingApp.FILENAME_BASE + "_comp2.ryx";
    Settings settings = new Settings(null, false);
    List<GrpResultData> day1Data = GrpResultDialog.loadEvalPart(true, settings);
    List<GrpResultData> day2Data = GrpResultDialog.loadEvalPart(false, settings);
    List<GrpResultData> dataList = GrpResultDialog.loadEval(settings);
    new ExcelExporter().createExcelFile(dataList, day1Data, day2Data, null);
  }
}
