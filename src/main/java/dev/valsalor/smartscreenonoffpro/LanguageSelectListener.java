/*
 * Click handler that saves the spinner's language position and the matching code from Home's
 * languageCodes, then finishes Home and opens a new Home so it is built again.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.Intent;
import android.view.View;

class LanguageSelectListener implements View.OnClickListener {
    final Home home;

    LanguageSelectListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        int i = home.spinnerLanguage.getSelectedItemPosition();
        home.putIntPref("SmartScreenPro", i, "Spinner_Select_language");
        // The spinner position indexes languageCodes, so the spinner's items must match that array
        // in order and count.
        home.putStringPref(home.prefsName, home.languageCodes[i], "list_lang");
        home.finish();
        Intent refresh = new Intent(home.getApplicationContext(), Home.class);
        home.startActivity(refresh);
    }
}
