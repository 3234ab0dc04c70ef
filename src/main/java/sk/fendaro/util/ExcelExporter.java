/*
 * Builds an XLS workbook of group results with Apache POI: one sheet per day, then a total sheet,
 * all sharing three cell styles created once per workbook. createExcelFile is the entry point; it
 * writes the workbook to a file named from FishingApp.FILENAME_BASE and asks FishingApp to open
 * it. Every sheet uses the same frame: a caption in row 0, an empty row 1, header rows 2 to 4
 * joined by merged regions, and data rows from index 5 on. Failures are logged, and also shown in
 * a message box when a shell is given.
 */
package sk.fendaro.util;

import java.io.FileOutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.msg.FishMessageBox;

public class ExcelExporter {

  protected static final Logger LOGGER = LogManager.getLogger(ExcelExporter.class);

  private Shell shell;

  /**
   * Twelve columns: place, group, eight per-sector places, sum of places and points, one row per
   * group in list order. Example: getResult(5) lands in column 7, which the headers mark as day 2,
   * round 1, sector B.
   */
  private static void createTotalResults(List<GrpResultData> dataList, HSSFWorkbook workbook,
      HSSFCellStyle captionStyle, HSSFCellStyle headerStyle, HSSFCellStyle dataStyle) {
    int columnsCount = 12;
    final HSSFSheet sheet = workbook.createSheet("Celkov\u00e9 v\u00fdsledky");
    int rowCount = 0;
    // nadpis listu
    HSSFRow row = sheet.createRow(rowCount++);
    // Cells are created up front so getCell below never returns null; only cell 0 gets the caption
    // style.
    createCellsInRow(row, columnsCount);
    Cell cell = row.getCell(0);
    cell.setCellValue("S\u00da\u0164A\u017d DRU\u017dSTIEV" + Constants.TITLE_EVAL_CAPITAL.toUpperCase());
    cell.setCellStyle(captionStyle);
    row.setHeightInPoints(20);
    // The caption spans columns 0 to 7, and the version text takes the merged remainder, 8 to 11.
    sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 7));

    cell = row.getCell(8);
    cell.setCellValue(FishingApp.getVersionInfo());
    // A separate style holding only right alignment, kept apart from the three shared styles.
    HSSFCellStyle styleAlignRight = sheet.getWorkbook().createCellStyle();
    styleAlignRight.setAlignment(HorizontalAlignment.RIGHT);
    cell.setCellStyle(styleAlignRight);
    sheet.addMergedRegion(new CellRangeAddress(0, 0, 8, 11));

    // Row 1 stays empty so the header block starts at row 2, as the fixed getRow(2) to getRow(4)
    // calls below expect.
    sheet.createRow(rowCount++);

    // nadpis statickej \u010dasti tabu\u013eky
    for (int j = 0; j < 3; j++) {
      row = sheet.createRow(rowCount++);
      createCellsInRow(row, columnsCount, headerStyle);
    }
    sheet.getRow(2).getCell(0).setCellValue("Por.");
    sheet.getRow(2).getCell(1).setCellValue("Dru\u017estvo");
    sheet.getRow(2).getCell(2).setCellValue("De\u0148 \u010d. 1");
    sheet.addMergedRegion(new CellRangeAddress(2, 2, 2, 5));
    sheet.getRow(2).getCell(6).setCellValue("De\u0148 \u010d. 2");
    sheet.addMergedRegion(new CellRangeAddress(2, 2, 6, 9));
    sheet.getRow(2).getCell(10).setCellValue("Suma porad\u00ed");
    sheet.getRow(2).getCell(11).setCellValue("Body");
    sheet.getRow(3).getCell(2).setCellValue("Kolo \u010d. 1");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 2, 3));
    sheet.getRow(3).getCell(4).setCellValue("Kolo \u010d. 2");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 4, 5));
    sheet.getRow(3).getCell(6).setCellValue("Kolo \u010d. 1");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 6, 7));
    sheet.getRow(3).getCell(8).setCellValue("Kolo \u010d. 2");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 8, 9));
    sheet.getRow(4).getCell(2).setCellValue("Sektor A");
    sheet.getRow(4).getCell(3).setCellValue("Sektor B");
    sheet.getRow(4).getCell(4).setCellValue("Sektor A");
    sheet.getRow(4).getCell(5).setCellValue("Sektor B");
    sheet.getRow(4).getCell(6).setCellValue("Sektor A");
    sheet.getRow(4).getCell(7).setCellValue("Sektor B");
    sheet.getRow(4).getCell(8).setCellValue("Sektor A");
    sheet.getRow(4).getCell(9).setCellValue("Sektor B");
    // Place, group, sum of places and points each span all three header rows vertically.
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 0, 0));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 1, 1));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 10, 10));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 11, 11));

    // Data rows begin at index 5; the position is concatenated as text, so 3 is written as "3.".
    for (GrpResultData groupData : dataList) {
      row = sheet.createRow(rowCount++);
      createCellsInRow(row, columnsCount, dataStyle);
      row.getCell(0).setCellValue(groupData.getPosition() + ".");
      row.getCell(1).setCellValue(groupData.getGroup());
      // Reads results 0 to 7, so each group needs eight results with a non-null place; otherwise
      // the exception ends in createExcelFile's catch.
      for (int i = 0; i < 8; i++) {
        row.getCell(2 + i).setCellValue(groupData.getResult(i).getPlace().intValue());
      }
      row.getCell(10).setCellValue(groupData.getPositionSum().intValue());
      row.getCell(11).setCellValue(groupData.getPointSum().intValue());
    }

    // Autosizing starts at column 1, leaving column 0 at default width; column 10's width is then
    // set explicitly, replacing its autosized value.
    for (int i = 1; i < columnsCount; i++) {
      sheet.autoSizeColumn(i);
    }
    sheet.setColumnWidth(10, 3500);
  }

  /**
   * Unstyled cells, used for the caption row and the empty row.
   */
  private static void createCellsInRow(HSSFRow row, int columnsCount) {
    createCellsInRow(row, columnsCount, null);
  }

  /**
   * Creates cells 0 to columnsCount - 1; with a null style each cell keeps the workbook default.
   */
  private static void createCellsInRow(HSSFRow row, int columnsCount, HSSFCellStyle style) {
    for (int i = 0; i < columnsCount; i++) {
      HSSFCell cell = row.createCell(i);
      if (style != null) {
        cell.setCellStyle(style);
      }
    }
  }

  /**
   * Sheets are added as day 1, day 2, then total, which fixes their tab order. Every list is
   * iterated, so a null list ends in the catch block. The output name adds a fixed suffix to
   * FishingApp.FILENAME_BASE, so each export overwrites the last. The shell is used only to show
   * the error message; with null the message is logged instead.
   */
  public void createExcelFile(List<GrpResultData> dataList, List day1Data, List day2Data, Shell shell) {
    try {
      HSSFWorkbook workbook = new HSSFWorkbook();
      // Built once here and shared by all three sheets.
      HSSFCellStyle headerStyle = headerStyle(workbook);
      HSSFCellStyle dataStyle = dataStyle(workbook);
      HSSFCellStyle captionStyle = captionStyle(workbook);
      createDayResults(true, workbook, day1Data, captionStyle, headerStyle, dataStyle);
      createDayResults(false, workbook, day2Data, captionStyle, headerStyle, dataStyle);
      createTotalResults(dataList, workbook, captionStyle, headerStyle, dataStyle);
      
      String file = FishingApp.FILENAME_BASE + "_vyhodnotenie_druzstva.xls";
      try (FileOutputStream outputStream = new FileOutputStream(file)) {
        workbook.write(outputStream);
      }
      workbook.close();
      // Reached only after the stream has closed, so the file is complete on disk when it is
      // opened.
      FishingApp.openDocument(file);
    } catch (Exception e) {
      LOGGER.error("exception", e);
      String message = "Nepodarilo sa ulo\u017ei\u0165 v\u00fdsledky vo form\u00e1te XLS.";
      if (shell != null) {
        FishMessageBox.CustomMessageBox(shell, message);
      } else {
        LOGGER.info(message);
      }
    }
  }

  /**
   * Seventeen columns: place and group, then two rounds split into sectors A and B with three
   * columns each (count, points, place), then sum of places, points sum and maximum size. Each
   * group takes two rows: the first holds the four result names in merged three-column blocks plus
   * the totals, the second the per-sector count, points and place.
   */
  private void createDayResults(boolean firstDay, HSSFWorkbook workbook, List<GrpResultData> dataList,
      HSSFCellStyle captionStyle, HSSFCellStyle headerStyle, HSSFCellStyle dataStyle) {
    int columnsCount = 17;
    final HSSFSheet sheet = workbook.createSheet("De\u0148 \u010d. " + getDayNumber(firstDay));
    int rowCount = 0;
    // nadpis listu
    HSSFRow row = sheet.createRow(rowCount++);
    createCellsInRow(row, columnsCount);
    HSSFCell cell = row.getCell(0);
    cell.setCellValue("S\u00da\u0164A\u017d DRU\u017dSTIEV - priebe\u017en\u00e9 vyhodnotenie, " + "De\u0148 \u010d. "
        + getDayNumber(firstDay));
    cell.setCellStyle(captionStyle);
    row.setHeightInPoints(20);
    sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 9));
    // Row 1 is empty but still gets unstyled cells.
    row = sheet.createRow(rowCount++);
    createCellsInRow(row, columnsCount);
    // nadpis statickej \u010dasti tabu\u013eky
    for (int j = 0; j < 3; j++) {
      row = sheet.createRow(rowCount++);
      createCellsInRow(row, columnsCount, headerStyle);
    }
    row = sheet.getRow(2);
    row.getCell(0).setCellValue("Por.");
    row.getCell(1).setCellValue("Dru\u017estvo");
    row.getCell(2).setCellValue("Kolo \u010d. 1");
    sheet.addMergedRegion(new CellRangeAddress(2, 2, 2, 7));
    row.getCell(8).setCellValue("Kolo \u010d. 2");
    sheet.addMergedRegion(new CellRangeAddress(2, 2, 8, 13));
    row.getCell(14).setCellValue("Suma\nporad\u00ed");
    row.getCell(15).setCellValue(Constants.POINTS_SUM_SKIPPED);
    row.getCell(16).setCellValue("Max. ryba");
    row = sheet.getRow(3);
    row.getCell(2).setCellValue("Sektor A");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 2, 4));
    row.getCell(5).setCellValue("Sektor B");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 5, 7));
    row.getCell(8).setCellValue("Sektor A");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 8, 10));
    row.getCell(11).setCellValue("Sektor B");
    sheet.addMergedRegion(new CellRangeAddress(3, 3, 11, 13));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 0, 0));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 1, 1));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 14, 14));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 15, 15));
    sheet.addMergedRegion(new CellRangeAddress(2, 4, 16, 16));
    row = sheet.getRow(4);
    // j takes 0, 3, 6 and 9, labelling the sector blocks at columns 2–4, 5–7, 8–10 and 11–13.
    for (int j = 0; j <= 9; j += 3) {
      row.getCell(2 + j).setCellValue("Po\u010d.");
      row.getCell(3 + j).setCellValue("Body");
      row.getCell(4 + j).setCellValue("Por.");
    }

    // Example: the first group fills rows 5 and 6; after both are created rowCount is 7, so
    // rowCount - 2 and rowCount - 1 address that pair.
    for (GrpResultData groupData : dataList) {
      HSSFRow row1 = sheet.createRow(rowCount++);
      createCellsInRow(row1, columnsCount, dataStyle);
      row1.getCell(0).setCellValue(groupData.getPosition() + ".");
      row1.getCell(1).setCellValue(groupData.getGroup());
      row1.getCell(2).setCellValue(groupData.getResult(0).getName());
      // rowCount was already incremented, so rowCount - 1 is the row just created.
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 1, rowCount - 1, 2, 4));
      row1.getCell(5).setCellValue(groupData.getResult(1).getName());
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 1, rowCount - 1, 5, 7));
      row1.getCell(8).setCellValue(groupData.getResult(2).getName());
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 1, rowCount - 1, 8, 10));
      row1.getCell(11).setCellValue(groupData.getResult(3).getName());
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 1, rowCount - 1, 11, 13));
      row1.getCell(14).setCellValue(groupData.getPositionSum().intValue());
      row1.getCell(15).setCellValue(groupData.getPointSum().intValue());
      row1.getCell(16).setCellValue(groupData.getMaxSize().intValue());
      HSSFRow row2 = sheet.createRow(rowCount++);
      createCellsInRow(row2, columnsCount, dataStyle);
      // Result i goes to columns 3i+2 to 3i+4, so result 0 is round 1 sector A and result 3 is
      // round 2 sector B, matching the header blocks.
      for (int i = 0; i < 4; i++) {
        row2.getCell(i * 3 + 2).setCellValue(groupData.getResult(i).getCount().intValue());
        row2.getCell(i * 3 + 3).setCellValue(groupData.getResult(i).getPoints());
        row2.getCell(i * 3 + 4).setCellValue(groupData.getResult(i).getPlace().intValue());
      }
      // Place, group and the three total columns are merged across both rows of the group.
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 2, rowCount - 1, 0, 0));
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 2, rowCount - 1, 1, 1));
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 2, rowCount - 1, 14, 14));
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 2, rowCount - 1, 15, 15));
      sheet.addMergedRegion(new CellRangeAddress(rowCount - 2, rowCount - 1, 16, 16));
      // Runs once per group; with an empty list it never runs and column 1 keeps its default
      // width.
      sheet.setColumnWidth(1, 4000);
    }
  }

  private int getDayNumber(boolean firstDay) {
    return firstDay ? 1 : 2;
  }

  /**
   * Only the 16-point font is set; there are no borders or alignment.
   */
  private HSSFCellStyle captionStyle(HSSFWorkbook workbook) {
    HSSFCellStyle captionStyle = workbook.createCellStyle();
    Font newFont = workbook.createFont();
    newFont.setFontHeightInPoints((short) 16);
    captionStyle.setFont(newFont);
    return captionStyle;
  }

  /**
   * Bold, centred, with a thin border on all four sides; dataStyle is the same without the bold
   * font.
   */
  private HSSFCellStyle headerStyle(HSSFWorkbook workbook) {
    Font newFont = workbook.createFont();
    newFont.setBold(true);
    HSSFCellStyle style = workbook.createCellStyle();
    style.setBorderBottom(BorderStyle.THIN);
    style.setBorderLeft(BorderStyle.THIN);
    style.setBorderRight(BorderStyle.THIN);
    style.setBorderTop(BorderStyle.THIN);
    style.setAlignment(HorizontalAlignment.CENTER);
    style.setFont(newFont);
    return style;
  }

  private HSSFCellStyle dataStyle(HSSFWorkbook workbook) {
    HSSFCellStyle style = workbook.createCellStyle();
    style.setBorderBottom(BorderStyle.THIN);
    style.setBorderLeft(BorderStyle.THIN);
    style.setBorderRight(BorderStyle.THIN);
    style.setBorderTop(BorderStyle.THIN);
    style.setAlignment(HorizontalAlignment.CENTER);
    return style;
  }
}
