/*
 * Calls RentalListPdf.createPdf with a null argument as a standalone entry point.
 */
package sk.fendaro.devel;

import sk.fendaro.pdf.RentalListPdf;

public class TestRentalList {
	public static void main(String[] args) {
		RentalListPdf pdf = new RentalListPdf();
		pdf.createPdf(null);
	}
}
