/*
 * Opens the notification dialog for one service record, whose id comes from the "ID" long extra
 * and defaults to -1. Any dialog left under the same tag is removed first, so only one is shown.
 */
package psv.apps.carsmanager.forms.services.notification;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.ServiceNotifyDialog;

public class NotificationActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long id = getIntent().getExtras().getLong("ID", -1);

		ServiceNotifyDialog d = (ServiceNotifyDialog) getSupportFragmentManager().findFragmentByTag(ServiceNotifyDialog.TAG);
		if(d != null){
			getSupportFragmentManager().beginTransaction().remove(d).commit();
		}

		ServiceNotifyDialog.newInstance(id).show(getSupportFragmentManager(), ServiceNotifyDialog.TAG);
	}
}
