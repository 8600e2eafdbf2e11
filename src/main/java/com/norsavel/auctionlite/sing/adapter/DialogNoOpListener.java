/*
 * Dialog button listener whose click does nothing; the adapter uses it for the phone-number
 * dialog's cancel button.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
	final RecommInfoAdapter adapter;

	DialogNoOpListener(final RecommInfoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
