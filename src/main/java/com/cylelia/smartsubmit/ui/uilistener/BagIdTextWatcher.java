/*
 * Checks a bag id field against a required prefix after each edit. When the text has moved away
 * from the prefix, it clears the field and shows a long toast naming the prefix; text shorter than
 * the prefix is never checked.
 */
package com.cylelia.smartsubmit.ui.uilistener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class BagIdTextWatcher implements TextWatcher {
    private String startWith;
    private EditText bagIdEt;
    private Context context;

    public BagIdTextWatcher(Context context, String startWith, EditText bagIdEt) {
        this.startWith = startWith;
        this.bagIdEt = bagIdEt;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String bagId = bagIdEt.getText().toString();
        // With prefix "AB": "AX" has the prefix's length but differs, so it is cleared, while
        // "ABC" passes the startsWith branch; an empty prefix lets every text through.
        if (bagId.length() == startWith.length() && startWith.length() != 0) {
            if (!bagId.equals(startWith)) {
                // setText("") calls afterTextChanged again with empty text, which neither branch
                // touches while the prefix is non-empty.
                bagIdEt.setText("");
                Toast.makeText(context, "BagId should start with " + startWith, Toast.LENGTH_LONG).show();
            }
        } else if (bagId.length() > startWith.length()) {
            if (!bagId.startsWith(startWith)) {
                bagIdEt.setText("");
                Toast.makeText(context, "BagId should start with " + startWith, Toast.LENGTH_LONG).show();
            }
        }
    }
}
