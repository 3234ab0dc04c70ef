/*
 * Builds a PDF table of fish caught at each stand in each round, for two sectors, logs the same
 * data first, and then opens the file. The stand maps come from PlaceStandPdf.prepareStandData,
 * with sector A read from index 0 and sector B from index 1. Both sector loops add into one shared
 * counts array, so each round total covers both sectors. settings.isChampionship8() selects eight
 * rounds and 11 columns; otherwise there are four rounds and 7 columns.
 */
package sk.fendaro.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.ResultData;

public class CatchStandPdf {
	
	protected static final Logger LOGGER = LogManager.getLogger(CatchStandPdf.class);
	
	/**
	 * Supplies the competition name for the title and selects the four-round or eight-round
	 * layout.
	 */
	private final Settings settings;
	
	public CatchStandPdf(Settings settings) {
		this.settings = settings;
	}
	
	public void createPdf(List<EvalData> dataList) {
		
		// get(1) throws if the list holds fewer than two sectors. The iteration order of these
		// maps fixes the order of the rows and round columns.
		List<Map<String, Map<Integer, ResultData>>> sectors = new PlaceStandPdf(settings).prepareStandData(dataList);
		
		Map<String, Map<Integer, ResultData>> sectorA = sectors.get(0);
		Map<String, Map<Integer, ResultData>> sectorB = sectors.get(1);
		
		for (String stand : sectorA.keySet())  {
			
			LOGGER.info(stand);
			Map<Integer, ResultData> m = sectorA.get(stand); 

			for (Integer round : m.keySet()) {
				 
				ResultData data = m.get(round);
				LOGGER.info("kolo: " + round + "|" + data.getName() + " ryby: " + data.getCount() + " poradie: " + data.getPlace());
			}			
			
			LOGGER.info("");
		}
		
		for (String stand : sectorB.keySet())  {
			
			LOGGER.info(stand);
			Map<Integer, ResultData> m = sectorB.get(stand); 

			for (Integer round : m.keySet()) {
				 
				ResultData data = m.get(round);
				LOGGER.info("kolo: " + round + "|" + data.getName() + " ryby: " + data.getCount() + " poradie: " + data.getPlace());
			}			
			
			LOGGER.info("");
		}
		
		
		
		
		// With try-with-resources the stream closes on every path. Any exception sets filenamePdf
		// to null before it is handed to openDocument.
		String filenamePdf = FishingApp.FILENAME_BASE + "_ulovky_na_standoch.pdf";
		
		Document doc = new Document();
		
		try (FileOutputStream out = new FileOutputStream(filenamePdf))
		{		
			PdfWriter.getInstance(doc, out);
			
			doc.open();
			
			// Stand column, description column, one column per round and a sum column: 2+8+1 gives
			// 11 columns, and 2+4+1 gives 7.
			PdfPTable table = new PdfPTable(settings.isChampionship8() ? 11 : 7);
			// Both width arrays total 70, so the description column takes 20/70 of the width in
			// the eight-round layout and 40/70 in the four-round one.
			table.setWidths(settings.isChampionship8() ? new int[] {5, 20, 5, 5, 5, 5, 5, 5, 5, 5, 5} : new int[] {5, 40, 5, 5, 5, 5, 5});
			table.setWidthPercentage(100f);
			
			
			PdfPCell cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(settings.isChampionship8() ? 7 : 3);
			cell.setPhrase(new Phrase(settings.getCompetitionName() + " - úlovky na štandoch", Constants.FONT_12_BOLD));			
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);											
			cell.setPaddingBottom(5);
			table.addCell(cell);
			
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setColspan(10);
			cell.setPaddingBottom(0);
			cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
			table.addCell(cell);
			
			// header
			cell = new PdfPCell();
			// One cell object is reconfigured and added again and again, so a setting such as
			// rowspan 2 stays in force until it is changed.
			cell.setColspan(1);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setPhrase(new Phrase("Štand", Constants.FONT_8_BOLD));
			table.addCell(cell);
			
			cell.setPhrase(new Phrase("Popis štandu", Constants.FONT_8_BOLD));
			table.addCell(cell);
			
			// This group label spans all the round columns of the first header row, and the round
			// labels below fill the second header row under it.
			cell.setColspan(settings.isChampionship8() ? 8 : 4);
			cell.setRowspan(1);
			cell.setPhrase(new Phrase("Úlovky v kolách", Constants.FONT_8_BOLD));
			table.addCell(cell);
			
			cell.setColspan(1);
			cell.setRowspan(2);
			cell.setPhrase(new Phrase("Súčet", Constants.FONT_8_BOLD));
			table.addCell(cell);
			
			cell.setRowspan(1);
			for (int i = 1; i <= 4; ++i) {
				cell.setPhrase(new Phrase(i + ". kolo", Constants.FONT_8_BOLD));
				table.addCell(cell);
			}
			
			if (settings.isChampionship8()) {
				for (int i = 5; i <= 8; ++i) {
					cell.setPhrase(new Phrase(i + ". kolo", Constants.FONT_8_BOLD));
					table.addCell(cell);
				}
			}				
			
			// index counts the rounds already written for the current stand. counts holds one
			// running total per round column.
			int index = 0;
			int[] counts = settings.isChampionship8() ? new int[] {0, 0, 0, 0, 0, 0, 0, 0} : new int[] {0, 0, 0, 0};
			
			// sektor A
			cell = new PdfPCell();
			cell.setColspan(1);
			
			for (String stand : sectorA.keySet())  { 
				
				index = 0;
				
				cell.setPhrase(new Phrase(stand, Constants.FONT_8_BOLD));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.addCell(cell);
				
				// The description column is always left empty.
				cell.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
				table.addCell(cell);
				
				Map<Integer, ResultData> m = sectorA.get(stand);
				int sum = 0; 

				// Counts are placed and totalled by their position in the key order, not by the
				// round key. For example, the third entry goes to counts[2].
				for (Integer round : m.keySet()) {
					 
					ResultData data = m.get(round);
					
					cell.setPhrase(new Phrase(data.getCount().toString(), Constants.FONT_8_NORMAL));
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					sum += data.getCount();
					
					// A stand with more rounds than counts.length throws here, and the catch below
					// then leaves filenamePdf null.
					counts[index] += data.getCount();					
					
					++index;
				}			
				
				// Each round the stand lacks gets an empty cell before the sum.
				for (int blank = index; blank < counts.length; blank++) {
					cell.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
					table.addCell(cell);	
				}
				
				DecimalFormat df = new DecimalFormat();
			    df.setMaximumFractionDigits(2);


				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				// Example: a stand with round counts 3, 0, 5 and 2 prints a sum of 10.
				cell.setPhrase(new Phrase(Integer.toString(sum), Constants.FONT_8_BOLD));
				table.addCell(cell);
			}
			
			// break
			cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			
			// Each spacer cell spans one column, so this loop fills exactly one blank, borderless
			// row.
			for (int i = 0; i < table.getNumberOfColumns(); ++i) {
				
				cell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
				table.addCell(cell);
			}
			
			// After the sector B loop, index holds the round count of the last stand in sector B,
			// and the totals row below relies on it. If sector B is empty, index stays 0.
			index = 0;
			
			// sektor B
			cell = new PdfPCell();
			cell.setColspan(1);
			
			for (String stand : sectorB.keySet())  { 
				
				index = 0;
				
				cell.setPhrase(new Phrase(stand, Constants.FONT_8_BOLD));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.addCell(cell);
				
				cell.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
				table.addCell(cell);
				
				Map<Integer, ResultData> m = sectorB.get(stand);
				int sum = 0; 

				for (Integer round : m.keySet()) {
					 
					ResultData data = m.get(round);
					
					cell.setPhrase(new Phrase(data.getCount().toString(), Constants.FONT_8_NORMAL));
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					sum += data.getCount();
					
					// These additions go into the same counts that sector A already filled.
					counts[index] += data.getCount();					
					
					++index;
				}			
				
				for (int blank = index; blank < counts.length; blank++) {
					cell.setPhrase(new Phrase("", Constants.FONT_8_NORMAL));
					table.addCell(cell);	
				}	
				
				DecimalFormat df = new DecimalFormat();
			    df.setMaximumFractionDigits(2);


				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setPhrase(new Phrase(Integer.toString(sum), Constants.FONT_8_BOLD));
				table.addCell(cell);
			}
			
			// break
			cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			
			for (int i = 0; i < table.getNumberOfColumns(); ++i) {
				
				cell.setPhrase(new Phrase(" ", Constants.FONT_8_NORMAL));
				table.addCell(cell);
			}
			
			
			// total counts
			cell = new PdfPCell();
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setBorder(Rectangle.TOP);
			// The label spans both the stand column and the description column.
			cell.setColspan(2);			
			cell.setPhrase(new Phrase("Celkové súčty:", Constants.FONT_8_BOLD));
			table.addCell(cell);	
			
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setColspan(1);
			// Only the first index round totals are printed; the rest become blank cells. If
			// sector B is empty, every round total shows blank.
			for (int i = 0; i < index; ++i) {				
				cell.setPhrase(new Phrase(Integer.toString(counts[i]), Constants.FONT_8_BOLD));
				table.addCell(cell);
			}
			
			for (int blank = index; blank < counts.length; blank++) {
				cell.setPhrase(new Phrase(" ", Constants.FONT_8_BOLD));
				table.addCell(cell);
			}
			
			// Example: counts {4, 6, 0, 3} give 13. This sum includes all the slots, even those
			// printed blank above.
			int totalSum = counts[0] + counts[1] + counts[2] + counts[3]; 
			
			if (settings.isChampionship8()) {
				totalSum = counts[0] + counts[1] + counts[2] + counts[3] + counts[4] + counts[5] + counts[6] + counts[7]; 
			}
			
			cell.setPhrase(new Phrase(Integer.toString(totalSum), Constants.FONT_10_BOLD));
			table.addCell(cell);
			
			doc.add(table);			
			doc.close();
		} catch (Exception e) {
			LOGGER.error("exception", e);
			filenamePdf = null;
		}
		
		FishingApp.openDocument(filenamePdf);
	}
}
