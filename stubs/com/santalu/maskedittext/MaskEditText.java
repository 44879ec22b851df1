// Stand-in for the maskedittext library's MaskEditText, which no registry serves here (see
// README.md): an edit text whose raw text is the digits typed into it.
package com.santalu.maskedittext;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class MaskEditText extends TextInputEditText {

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getRawText() {
        return getText().toString().replaceAll("[^0-9]", "");
    }
}
