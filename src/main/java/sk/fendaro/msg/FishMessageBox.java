/*
 * Static helpers show modal SWT warning boxes titled "P O Z O R !" and return the button the user
 * pressed. The helpers without a style argument show a single OK button. The collision box first
 * builds a message that lists the full names of the affected competitors.
 */
package sk.fendaro.msg;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.Settings;
import sk.fendaro.data.ResultData;

public class FishMessageBox {
	
	/**
	 * The caller gets SWT.YES, SWT.NO or SWT.CANCEL and decides from it whether to save, discard
	 * or stay.
	 */
	public static int SaveMessageBox(Shell parent) {
		
		MessageBox msg = new MessageBox(parent, SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_WARNING);
		msg.setText("P O Z O R !");
		msg.setMessage("Neuložili ste zmeny! Ak ich neuložíte, budú stratené.\n\nChcete zmeny uložiť?");
		return msg.open();
	}
	
	public static void PrintNoDataMessageBox(Shell parent) {
		CustomMessageBox(parent, "Nie sú žiadne dáta na tlač !");
	}
	
	public static void CollisionMessageBox(Shell parent, Settings settings, List<ResultData> collisions) {
		
		CustomMessageBox(parent, getCollisionText(settings, collisions));
	}
	
	private static String getCollisionText(Settings settings, List<ResultData> collisions) {
		
		// With maximum-fish scoring the prompt asks for the second fish's length, otherwise for
		// its time. After a blank line, each competitor's name follows on its own line.
		String message = settings.isScoringMaxFish() ? "Pred uložením je nutné zadať dĺžku 2. ryby u nasledujúcich pretekárov:" : "Pred uložením je nutné zadať čas 2. ryby u nasledujúcich pretekárov:";
		message += "\n";
		for (ResultData rd : collisions) {
			message += "\n" + rd.getFullName();
		}
		
		return message;
	}
	
	public static int CustomMessageBox(Shell parent, String text, int style) {
		
		MessageBox msg = new MessageBox(parent, style);
		msg.setText("P O Z O R !");
		msg.setMessage(text);
		return msg.open();
	}
	
	public static int CustomMessageBox(Shell parent, String text) {
		
		return CustomMessageBox(parent, text, SWT.OK | SWT.ICON_WARNING);
	}
}
