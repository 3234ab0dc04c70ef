/*
 * Template for evaluation PDFs. createPdf opens a document of the given page size and asks the
 * subclass for the file name, title and table definition. It then adds a bold title cell, a
 * right-aligned version cell and the subclass's header cells. After that it calls getCellData once
 * for each EvalData in list order, adds the table to the document and opens the file. Subclasses
 * decide the columns and the contents of every cell.
 */
package sk.fendaro.pdf;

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
import sk.fendaro.data.EvalData;

public abstract class PdfEval {

	protected static final Logger LOGGER = LogManager.getLogger(PdfEval.class);

	protected abstract String getFileName();
	protected abstract String getTitleLeft();
	/**
	 * The base class then forces the returned table to full width and sets its default cell to
	 * have no border.
	 */
	protected abstract PdfPTable getTableDef() throws DocumentException;
	protected abstract void getCellHeader(PdfPTable table);


	protected abstract void getCellData(PdfPTable table, EvalData data);

	public void createPdf(List<EvalData> dataList, Rectangle pageSize) {

		Document doc = new Document(pageSize);

		String filenamePdf = null;

		try {

			// If the file cannot be created or the table fails to build, filenamePdf is reset to
			// null in the catch.
			filenamePdf = getFileName();
			PdfWriter.getInstance(doc, new FileOutputStream(filenamePdf));

			doc.open();

			PdfPTable table = getTableDef();
			table.setWidthPercentage(100f);
			table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			PdfPCell cell = new PdfPCell();
			cell.setColspan(10);
			cell.setPaddingBottom(5);
			cell.setPhrase(new Phrase(getTitleLeft(), Constants.FONT_12_BOLD));
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell);

			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setColspan(12);
			cell.setPaddingBottom(0);
			cell.setPhrase(new Phrase(FishingApp.getVersionInfo(), Constants.FONT_7_NORMAL));

			table.addCell(cell);

			getCellHeader(table);

			for (EvalData data : dataList) {
				getCellData(table, data);
			}

			doc.add(table);

		} catch (FileNotFoundException | DocumentException e) {
			LOGGER.error("exception", e);
			filenamePdf = null;
		}

		// The document is closed outside the try, so this also runs after a caught exception.
		doc.close();

		FishingApp.openDocument(filenamePdf);
	}
}
