package com.telletra.dki.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies, so a subclass overrides only the callbacks it needs.
 */
public abstract class MyCustomTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
