/*
 * Gives the singles names for the part evaluation PDF. isPart1 from PdfEvalPart picks suffix 1 or
 * 2 in the file name, and the right title stays empty.
 */
package sk.fendaro.singles.pdf;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.pdf.PdfEvalPart;

public class SngPdfEvalPart extends PdfEvalPart {

	public SngPdfEvalPart(Settings settings) {
		super(settings);
	}

	@Override
	protected String getFileName() {
		return FishingApp.FILENAME_BASE + "_vyhodnotenie_cast" + (isPart1 ? 1 : 2) + ".pdf";
	}

	@Override
	protected String getTitleLeft() {
		return getSettings().getCompetitionName() + " - "
				+ "priebežné vyhodnotenie";
	}

	@Override
	protected String getTitleRight() {
		return "";
	}
}
