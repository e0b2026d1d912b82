/*
 * Builds a translucent, title-less dialog whose layout fills the window and centres an
 * indeterminate spinner. The user cannot dismiss it; LicensingActivity shows it during a Google
 * Play check and dismisses it from its callbacks.
 */
package com.renratia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ProgressDialogFragment extends DialogFragment
{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LinearLayout parent= new LinearLayout(getActivity());
        parent.setGravity(Gravity.CENTER);
        parent.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        
        ProgressBar bar = new ProgressBar(getActivity());
        bar.setIndeterminate(true);
        parent.addView(bar);
        
        Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar );
        // Blocks cancelling by back or outside touch; the key listener below additionally consumes
        // BACK.
        dialog.setCancelable(false);
        dialog.setContentView(parent);
        dialog.setOnKeyListener(new Dialog.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning true consumes BACK so it never reaches the dialog; every other key
                // returns false and gets default handling.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                    return true;
                return false;
            }
        });
        return dialog;
    }
}
