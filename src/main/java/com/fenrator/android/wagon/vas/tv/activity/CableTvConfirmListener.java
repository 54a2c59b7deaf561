/*
 * Sends the cable TV renewal or package-change request once the user confirms the dialog. It reads
 * the screen's current input fields and shared state to build the request. Mode 0 renews the smart
 * card's current package. Any other mode asks to switch to the selected package for the typed
 * number of months. Both branches first dismiss the dialog and put the screen into loading. Each
 * then sends through the screen's vasClient with a CableTvVasCallback whose mode (0 or 1) tells it
 * which reply it is handling.
 */
package com.fenrator.android.wagon.vas.tv.activity;

import prefs.PreferenceStore;

import android.content.DialogInterface;

import com.fenrator.android.wagon.vas.VasReplyReader;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.tv.model.CableTVPackage;
import com.fenrator.android.wagon.vas.tv.model.SmartCard;

public record CableTvConfirmListener(CableTvSubscription subscription, int mode) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			// Renewal carries no package and no months; the provider uses the card's current
			// bouquet as looked up into subscription.smartCard.
			case 0 -> { // Renew Package
				dialog.dismiss();
				subscription.setLoading(true);
				// The verified phone saved in preferences is sent as the user id, separately from
				// the phone number typed on the screen.
				String verifiedPhone = PreferenceStore.getString(subscription, "App", "verifiedPhone");
				SmartCard smartCard = subscription.smartCard;
				String phone = subscription.phoneInput.getText().toString().trim();
				CableTvVasCallback callback = new CableTvVasCallback(subscription, 0);
				VASRequest request = new VASRequest();
				request.setPhoneNumber(phone);
				request.setAction("renewTvPackage");
				request.setProvider(subscription.provider.toLowerCase());
				request.setSmartCard(smartCard);
				request.setUserId(verifiedPhone);
				subscription.vasClient.send(request, callback, new VasReplyReader(17));
			}
			default -> { // Apply new package
				dialog.dismiss();
				subscription.setLoading(true);
				String verifiedPhone = PreferenceStore.getString(subscription, "App", "verifiedPhone");
				CableTVPackage selectedPackage = subscription.selectedPackage;
				SmartCard smartCard = subscription.smartCard;
				String phone = subscription.phoneInput.getText().toString().trim();
				String months = subscription.monthsInput.getText().toString().trim();
				// Every non-zero listener mode maps to callback mode 1, so the callback always
				// shows the package-change dialog for this branch.
				CableTvVasCallback callback = new CableTvVasCallback(subscription, 1);
				VASRequest request = new VASRequest();
				request.setPhoneNumber(phone);
				request.setAction("changTvPackage");
				request.setProvider(subscription.provider.toLowerCase());
				// An empty or non-numeric months field makes parseInt throw NumberFormatException
				// here, after loading was switched on and before anything is sent.
				request.setMonths(Integer.parseInt(months));
				request.setCableTVPackage(selectedPackage);
				request.setSmartCard(smartCard);
				request.setUserId(verifiedPhone);
				subscription.vasClient.send(request, callback, new VasReplyReader(15));
			}
		}
	}
}
