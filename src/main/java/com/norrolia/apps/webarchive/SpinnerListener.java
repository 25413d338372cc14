/*
 * Reloads the activity's current address through the newly chosen service whenever the spinner
 * reports a selection; loadThroughService is called from nowhere else, so this also starts the
 * first load after setup.
 */
package com.norrolia.apps.webarchive;

import android.view.View;
import android.widget.AdapterView;

class SpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    SpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
        activity.loadThroughService(activity.currentUrl);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
