package dev.valsalor.smartscreenonoffpro;

import android.view.View;
import android.widget.AdapterView;

class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Home home;

    LanguageSpinnerListener(Home home) {
        this.home = home;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is saved here; LanguageSelectListener applies the choice when bt_set_lang is
        // tapped.
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
