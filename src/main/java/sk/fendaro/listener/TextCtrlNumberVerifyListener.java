/*
 * Vetoes each text insertion that Integer.valueOf cannot parse, so letters never reach the
 * control; deletions carry empty text and pass.
 */
package sk.fendaro.listener;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class TextCtrlNumberVerifyListener implements VerifyListener {
	
	@Override
	public void verifyText(VerifyEvent e) {
		
		if (e.text == null || e.text.length() == 0)
	    	return;
		
		try {			
			Integer.valueOf(e.text);
		} catch(NumberFormatException nfe) {
			e.doit = false;
		}
	}
}
