/*
 * Progress dialog built with the AlfaProgress style resource; AlfaTask shows it before a request
 * and dismisses it once the result is delivered.
 */
package pl.renretra.autolog;

import android.app.ProgressDialog;
import android.content.Context;

public class AlfaProgressDlg extends ProgressDialog {

	//------------------------------------------------------------------------------------------------
	public AlfaProgressDlg(Context context) {
	//------------------------------------------------------------------------------------------------
		super(context, R.style.AlfaProgress);

	}

}
