package com.velravel.misc;

import android.content.Context;
import android.content.DialogInterface;

/** Simple helper class that invokes {@link AppUtils#exitApplication} when
 * a button of a dialog is clicked. */
class ExitOnClickListener implements DialogInterface.OnClickListener {
  private final Context context;

  ExitOnClickListener(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    AppUtils.exitApplication(context);
  }
}
