package com.zallalio.repartomercadito.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Start;

/** What the tests share: dialogs, started screens and list rows. */
class Screens {

    /** Waits for an alert with this title, newer than the given one. */
    static AlertDialog alert(String title, AlertDialog before) throws InterruptedException {
        Start.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog != before && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Syncs driver 7's phone from the stand-ins through the main screen. */
    static MainActivity synced() throws Exception {
        Start.setUpPhone(7, false);
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        alert("Sincronización terminada", null);
        return main;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextStartedName() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** The row at a position, after laying the list out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }
}
