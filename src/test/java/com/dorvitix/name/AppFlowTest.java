/*
 * Robolectric tests that drive the real activities. setup() runs create, start and resume. Started
 * intents, toasts and dialogs are then read through shadows. Babies saved by one form remain for
 * later MainActivity instances in the same test, which is how the list contents are checked.
 */
package com.dorvitix.name;

import static com.dorvitix.name.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvitix.name.babydb.BabyInfoDatabase;
import com.dorvitix.name.main.ui.activity.MainActivity;
import com.dorvitix.name.main.ui.activity.SmartFragmentActivity;
import com.dorvitix.name.main.ui.widget.ActionBar;
import com.dorvitix.name.namelist.AddBabyFragment;
import com.dorvitix.name.namelist.NameListFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The baby list, the add form, delete mode and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
    }

    /**
     * The row must already be laid out at that child position.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    // Fills the add form opened from the main screen and submits it.
    private static Activity addBaby(Intent addIntent, String lastName, int genderIndex) throws Exception {
        // Each call builds a new form activity from the same intent, so one intent can add several
        // babies.
        Activity add = open(addIntent);
        AddBabyFragment form = (AddBabyFragment) add.getFragmentManager().findFragmentById(android.R.id.content);
        ((EditText) add.findViewById(R.id.last_name)).setText(lastName);
        ((RadioGroup) add.findViewById(R.id.gender)).getChildAt(genderIndex).performClick();
        add.findViewById(R.id.birthday).performClick();
        // The click shows the picker through a fragment transaction; running pending transactions
        // makes it findable by tag.
        add.getFragmentManager().executePendingTransactions();
        // Calls the form's listener directly instead of using the picker UI. Month argument 0
        // shows as 01 in the asserted text, so months are zero-based here.
        form.onDateSet((DatePickerDialog) add.getFragmentManager().findFragmentByTag("DatePicker"), 2024, 0, 15);
        add.getFragmentManager().executePendingTransactions();
        form.onTimeSet((TimePickerDialog) add.getFragmentManager().findFragmentByTag("TimePicker"), 8, 30, 0);
        assertEquals("2024-01-15 08:30", ((TextView) add.findViewById(R.id.birthday_text)).getText().toString());
        add.findViewById(R.id.btn_submit).performClick();
        return add;
    }

    @Test
    public void addedBabiesAreListedNewestFirst() throws Exception {
        MainActivity main = startMain();
        // With nothing stored, the first activity the main screen starts is the add form in
        // SmartFragmentActivity.
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddBabyFragment.class.getName(), addIntent.getStringExtra("extra_fragment_class_name"));

        // The padded name is listed as plain 王 below, so the form trims it.
        addBaby(addIntent, " 王 ", 0);
        Activity add = addBaby(addIntent, "李", 1);
        // Submitting finishes the form and opens the name list.
        assertTrue(add.isFinishing());
        Intent names = shadowOf(add).getNextStartedActivity();
        assertEquals(NameListFragment.class.getName(), names.getStringExtra("extra_fragment_class_name"));

        // A fresh main screen reads the stored babies again. Rows appear only after its list
        // loads, so the test waits on the row count.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        // 李 was added last and is row 0, newest first. Gender index 1 gives the first description
        // and index 0 the second.
        assertEquals("李", row(list, 0, R.id.last_name));
        assertEquals("女孩，双字名", row(list, 0, R.id.description));
        assertEquals("王", row(list, 1, R.id.last_name));
        assertEquals("男孩，双字名", row(list, 1, R.id.description));
        assertEquals("2024-01-15 08:30", row(list, 1, R.id.birthday));
    }

    @Test
    public void blankLastNameStoresNothingAndBackCloses() throws Exception {
        Activity add = open(shadowOf(startMain()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.last_name)).setText("  ");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("姓氏不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The form stays open and nothing is stored.
        assertFalse(BabyInfoDatabase.hasBabyInfo(add));

        ((ActionBar) add.findViewById(R.id.action_bar)).backButton.performClick();
        assertTrue(add.isFinishing());
        // The exit animation proves the close went through inflateScreen's handler.
        assertEquals(R.anim.out_to_right, shadowOf(add).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void deleteModeDeletesTheConfirmedRow() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.list_empty_view).performClick();
        addBaby(shadowOf(main).getNextStartedActivity(), "王", 0);
        shadowOf(main).clickMenuItem(R.id.add_new);
        addBaby(shadowOf(main).getNextStartedActivity(), "李", 0);
        main = startMain();
        ListView list = main.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 2);

        // A long press on row 1, 王, the older entry, turns on delete mode. Delete mode shows the
        // submit button and a hint toast.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        View submit = main.findViewById(R.id.btn_submit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("条目右边的删除按钮"));

        // Idling the main looper runs queued UI work, so the row's delete button is ready before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.btn_left).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirm dialog deletes, and the list then reloads to one
        // row.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("李", row(list, 0, R.id.last_name));

        // Submit leaves delete mode and hides the button again.
        submit.performClick();
        assertEquals(View.GONE, submit.getVisibility());
    }

    @Test
    public void backLeavesOnlyOnSecondPress() {
        MainActivity main = startMain();
        // Back is handled on key up, so each press is a down/up pair; the up event object is
        // reused.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(up);
        assertFalse(main.isFinishing());
        // The hint is the text consumeBack shows on a first press.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(up);
        // The second press follows at once, inside the two-second window, so it is not consumed
        // and the screen finishes.
        assertTrue(main.isFinishing());
    }
}
