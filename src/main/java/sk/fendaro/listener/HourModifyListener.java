/*
 * Clears the SWT Text field whenever its content does not parse as a whole number from 0 to 23,
 * and leaves blank content alone.
 */
package sk.fendaro.listener;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class HourModifyListener implements ModifyListener {
	
	@Override
	public void modifyText(ModifyEvent modifyEvent) {
		
		Text input = (Text) modifyEvent.getSource();
		String text = input.getText();
		
		// Clearing the field fires this listener again, and this early return ends that second
		// call.
		if (text == null || "".equals(text.trim()))
			return;
		
		try {			
			int val = Integer.parseInt(text);
			if (val < 0 || val > 23)
		        input.setText("");
		} catch(NumberFormatException nfe) {
			input.setText("");
		}
	}
}
