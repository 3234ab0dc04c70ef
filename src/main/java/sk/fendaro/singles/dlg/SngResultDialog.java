/*
 * Singles variant of the result dialog that loads its data through SngAssignDialog, using the
 * eight-round flag from settings.
 */
package sk.fendaro.singles.dlg;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

import sk.fendaro.Settings;
import sk.fendaro.dlg.ResultDialog;

public class SngResultDialog extends ResultDialog {

	public SngResultDialog(Shell shell, boolean isPart1, Settings settings) {
		super(shell, isPart1, settings);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List loadNewData() {
		return SngAssignDialog.loadData(getSettings().isChampionship8());
	}

	@Override
	protected String getTitle() {
		// E.g. with the eight-round setting and the second part, the title ends in "5 - 8".
		StringBuilder sb = new StringBuilder("Výsledky - Kolo č. ");
		if (getSettings().isChampionship8()) {
			sb.append(isPart1 ? "1 - 4" : "5 - 8");
		} else {
			sb.append(isPart1 ? "1 a 2" : "3 a 4");
		}
		return sb.toString();
	}

}
