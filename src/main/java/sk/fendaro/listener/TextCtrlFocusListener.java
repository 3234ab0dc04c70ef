/*
 * When a Text control gains focus, selects all of its content so that new typing replaces the old
 * value; losing focus does nothing.
 */
package sk.fendaro.listener;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

public class TextCtrlFocusListener implements FocusListener {
	
	@Override
	public void focusLost(FocusEvent focusevent) {
	}

	@Override
	public void focusGained(FocusEvent e) {		
		
		if (e.widget instanceof Text) {
			Text textCtrl = (Text)e.widget;
			textCtrl.setSelection(0, textCtrl.getText().length());
		}
	}
			
}
