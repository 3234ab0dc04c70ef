/*
 * Carries print options as plain state: two boolean flags and an iText Rectangle for the layout.
 * Each setter stores its value and each getter returns it, with no checks; unset flags read false
 * and an unset layout reads null.
 */
package sk.fendaro.groups.data;

import com.lowagie.text.Rectangle;

public class GrpEvalPrintData {

	private boolean	dayResults;
	private boolean singleResults;
	private Rectangle layout;
	
	public void setDayResults(boolean dayResults) {
		this.dayResults = dayResults;
	}
	
	public boolean isDayResults() {
		return dayResults;
	}
	
	public void setSingleResults(boolean singleResults) {
		this.singleResults = singleResults;
	}
	
	public boolean isSingleResults() {
		return singleResults;
	}

	public void setLayout(Rectangle layout) {
		this.layout = layout;
	}
	
	public Rectangle getLayout() {
		return layout;
	}
}
