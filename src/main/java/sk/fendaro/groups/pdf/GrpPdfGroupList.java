/*
 * Writes the list of teams to a PDF named from GrpFishing.FILENAME_BASE, then asks FishingApp to
 * open it. A two-column title table with a version line comes first. It is followed by a
 * seven-column table with one numbered row per team, holding its name, organisation and four
 * competitors. An empty list yields only the title, and each list element is cast to GroupData.
 */
package sk.fendaro.groups.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sk.fendaro.Constants;
import sk.fendaro.FishingApp;
import sk.fendaro.data.GroupData;
import sk.fendaro.groups.GrpFishing;

/**
 * 
 * Zoznam skupin.
 * 
 */
public class GrpPdfGroupList {

	/** Logger */
    protected static final Logger LOGGER = LogManager.getLogger(GrpPdfGroupList.class); 

	/**
	 * Generovanie zoznamu skupin.
	 * @param list zoznam skupin
	 * @param layout velkost stranky
	 */
	public void createPdf(List list, Rectangle layout) {

    	// otvorenie dokumentu
    	Document document = new Document(layout);
    	// Declared outside the try so that it is still in scope for the openDocument call after
    	// the catch.
    	String filenamePdf = null;
 	    try {
 	    	// vystupny subor
 	    	filenamePdf = GrpFishing.FILENAME_BASE + "_zoznam_sutaziacich.pdf";
 	    	
 	    	// konektor
	    	PdfWriter.getInstance(document, new FileOutputStream(filenamePdf));
	    	
	    	// Follows PdfWriter.getInstance, which binds the document to the output file before
	    	// any content is added.
	    	document.open();
	    	PdfPTable table;
	    	PdfPCell cell;

	    	// tabulka s titulkom
	    	table = new PdfPTable(2);
	    	table.setWidthPercentage(100);

	    	cell = new PdfPCell();
	    	cell.setPhrase(new Phrase("SÚŤAŽ DRUŽSTIEV", Constants.FONT_12_BOLD));
	    	cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	    	cell.setBorder(Rectangle.NO_BORDER);
	    	table.addCell(cell);

	    	// A fresh cell for the right title. It is then reused for the version row, which
	    	// therefore stays right-aligned and borderless while spanning both columns.
	    	cell = new PdfPCell();
	    	cell.setPhrase(new Phrase("Zoznam súťažiacich", Constants.FONT_12_BOLD));
	    	cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
	    	cell.setBorder(Rectangle.NO_BORDER);
	    	table.addCell(cell);

			// riadok - verzia
			cell.setColspan(2);
	    	cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));
			table.addCell(cell);

	    	document.add(table);

	    	// medzera
	    	document.add(new Phrase(" ", Constants.FONT_9_NORMAL));

	    	// tabulka zoznamu skupin
	    	if (!list.isEmpty()) {
		    	table = new PdfPTable(7);
		    	table.setWidthPercentage(100);
		    	// Widths sum to 31: the order column gets 1/31 of the page width and each of the
		    	// six text columns 5/31.
		    	table.setWidths(new int[] {1, 5, 5, 5, 5, 5, 5});
	
	    		// One cell serves all seven centred headings; the first is left blank above the
	    		// order numbers.
	    		cell = new PdfPCell();
	    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	    		cell.setPhrase(new Phrase("", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	    		cell.setPhrase(new Phrase("Družstvo", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	    		cell.setPhrase(new Phrase("Organizácia", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	    		cell.setPhrase(new Phrase("Súťažiaci č. 1", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	    		cell.setPhrase(new Phrase("Súťažiaci č. 2", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	    		cell.setPhrase(new Phrase("Súťažiaci č. 3", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	    		cell.setPhrase(new Phrase("Súťažiaci č. 4", Constants.FONT_10_BOLD));
	    		table.addCell(cell);
	
	    		// Order numbers are the list index plus one, so they follow the list's order; for
	    		// example, the third element is printed as "3.".
	    		for (int i = 0; i < list.size(); i++) {
		    		// A new centred cell on each row, reused for the six text cells after it, so
		    		// those are centred as well.
		    		cell = new PdfPCell();
		    		cell.setPhrase(new Phrase((i + 1) + ".", Constants.FONT_9_NORMAL));
		    		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    		table.addCell(cell);
		    		cell.setPhrase(new Phrase(((GroupData) list.get(i)).getGroup(), Constants.FONT_9_NORMAL));
		    		table.addCell(cell);
		    		cell.setPhrase(new Phrase(((GroupData) list.get(i)).getOrganisation(), Constants.FONT_9_NORMAL));
		    		table.addCell(cell);
		    		cell.setPhrase(new Phrase(((GroupData) list.get(i)).getPerson1().getName(), Constants.FONT_9_NORMAL));
		    		table.addCell(cell);
		    		cell.setPhrase(new Phrase(((GroupData) list.get(i)).getPerson2().getName(), Constants.FONT_9_NORMAL));
		    		table.addCell(cell);
		    		cell.setPhrase(new Phrase(((GroupData) list.get(i)).getPerson3().getName(), Constants.FONT_9_NORMAL));
		    		table.addCell(cell);
		    		cell.setPhrase(new Phrase(((GroupData) list.get(i)).getPerson4().getName(), Constants.FONT_9_NORMAL));
		    		table.addCell(cell);
	    		}

	    		document.add(table);
	    	}
	    }
	    catch (FileNotFoundException | DocumentException e) {
	    	LOGGER.error("exception", e);
	    	// Clearing the name makes openDocument receive null instead of the path, and the
	    	// document is still closed afterwards. Only these two exception types are caught, so
	    	// any other exception leaves the method before the close and open steps.
	    	filenamePdf = null;
	    }
	    
	    // zatvorenie dokumentu
	    document.close();

		// otvorenie vysledneho suboru
	    FishingApp.openDocument(filenamePdf);
	}
}
