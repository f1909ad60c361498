/*
 * Launches the Home activity through Robolectric and prints its title, then a text picture of its
 * visible views, to standard output. It makes no assertions. print walks the content view tree
 * depth first, so widgets appear in layout order.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: Home launched in Robolectric, then prints what the screen
 * shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchHome {
    @Test
    public void launch() {
        // setup() runs the activity through create, start and resume, so the views are inflated
        // and bound before they are read.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        System.out.println("== " + home.getTitle());
        print(home.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * A hidden or gone view is skipped together with its whole subtree. The order of checks
     * matters: CompoundButton is a TextView, so it is tested first, or checkboxes would print
     * without their state. Spinner is a ViewGroup, so it is tested before ViewGroup, which keeps
     * its children from being walked. Views of any other kind print nothing.
     */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println((button.isChecked() ? "[x] " : "[ ] ") + button.getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof Spinner) {
            System.out.println("< " + ((Spinner) view).getSelectedItem() + " >");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
