/*
 * Drives the baby list, the paged name list and the name detail through Robolectric, with a
 * NameServer from the TestSupport.Server rule for each test. Screens are opened the way the app
 * opens them: the intent a screen started is taken from its shadow and used to build the next
 * SmartFragmentActivity, which shows the fragment named by extra_fragment_class_name. Beans are
 * passed as marshalled byte arrays. Results that arrive from worker threads are awaited with
 * waitFor.
 */
package com.dorvitix.name;

import static com.dorvitix.name.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvitix.name.babydb.BabyInfoDatabase;
import com.dorvitix.name.main.ui.activity.MainActivity;
import com.dorvitix.name.main.ui.activity.SmartFragmentActivity;
import com.dorvitix.name.namelist.NameDetailFragment;
import com.dorvitix.name.namelist.NameListFragment;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.naming.data.bean.NameEntry;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * The name list from the server and the detail of a name.
 */
@RunWith(RobolectricTestRunner.class)
public class NameScreensTest {
    /**
     * The rule gives each test a new server and stops it afterwards. failedLoadsKeepTheScreens
     * stops it early so that every request fails.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private static BabyInfo baby(String lastName, int gender, int count) {
        BabyInfo baby = new BabyInfo();
        baby.lastName = lastName;
        baby.gender = gender;
        baby.count = count;
        return baby;
    }

    /**
     * Writes into a pooled Parcel and returns its bytes, which is the form of the bean extras
     * built below. The parcel is recycled only after marshall has copied its data out.
     */
    private static byte[] marshall(Consumer<Parcel> writer) {
        Parcel parcel = Parcel.obtain();
        writer.accept(parcel);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }

    // The detail screen as NameListFragment opens it.
    private static Activity openDetail(BabyInfo baby, String name) {
        NameEntry entry = new NameEntry();
        entry.name = name;
        // Only name is set on the entry, so everything else the detail shows has to come from its
        // own analysis request.
        Intent intent = new Intent().putExtra("extra_fragment_class_name", NameDetailFragment.class.getName())
                .putExtra("extra_name", marshall(entry::writeToParcel)).putExtra("extra_baby", marshall(baby::writeToParcel));
        return Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of view id from each ListView row with single spaces, in row order. Only rows
     * that currently exist as children are read, so rows scrolled out of view would be missing.
     */
    private static String column(Activity activity, int list, int id) {
        ListView listView = activity.findViewById(list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < listView.getChildCount(); i++) {
            text.append(i > 0 ? " " : "").append(text(listView.getChildAt(i), id));
        }
        return text.toString();
    }

    @Test
    public void nameListLoadsPagesAndOpensTheTappedName() throws Exception {
        // A stored girl (gender 2) with surname 王 and two-character given names gives MainActivity
        // exactly one row to tap.
        BabyInfoDatabase.insertBabyInfo(RuntimeEnvironment.getApplication(), baby("王", 2, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView babies = main.findViewById(android.R.id.list);
        waitFor(() -> babies.getChildCount() == 1);
        babies.performItemClick(babies.getChildAt(0), 0, 0);

        Activity list = Robolectric.buildActivity(SmartFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView names = list.findViewById(R.id.recycler_view);
        // The first request is for page 0, which NameServer cuts to PAGE_SIZE, 10 names. The
        // loading view must be hidden once those names arrive.
        waitFor(() -> names.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());

        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> names.getAdapter().getItemCount() == 20);

        // Idle once more so the RecyclerView has bound its rows before the view holder at position
        // 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = names.findViewHolderForAdapterPosition(0).itemView;
        String name = text(first, R.id.name);
        first.performClick();
        Activity detail = Robolectric.buildActivity(SmartFragmentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
        // Name and score are compared with the tapped row rather than with fixed values, so the
        // check holds whatever order the list is in.
        assertEquals(name, text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals(text(first, R.id.score), text(detail.getWindow().getDecorView(), R.id.score));
    }

    @Test
    public void detailShowsWugeOfTheStrokes() throws Exception {
        // 王 4, 思 9, 雨 8 strokes: 天格 5, 人格 13, 地格 17, 外格 9, 总格 21.
        Activity detail = openDetail(baby("王", 2, 2), "王思雨");
        waitFor(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("天格 人格 地格 外格 总格", column(detail, R.id.list_wuge, R.id.name));
        assertEquals("5 13 17 9 21", column(detail, R.id.list_wuge, R.id.number));
        assertEquals("王 思 雨", column(detail, R.id.list_word_meaning, R.id.name));
        // The surname row gets an empty name_study from the server, and the screen shows it as 无.
        // The given characters show strokes and element from the table.
        assertEquals("无 笔画9，五行属金 笔画8，五行属水", column(detail, R.id.list_xingmingxue, R.id.xingmingxue));
        // 三才 is the element of 天格 5, 人格 13 and 地格 17, taken by last digit: 5 gives 土, 3 gives 火
        // and 7 gives 金.
        assertEquals("土 火 金", column(detail, R.id.list_sancai, R.id.value));
        // 五行 lists each character's own element from the table: 王 土, 思 金, 雨 水.
        assertEquals("土 金 水", column(detail, R.id.list_wuxing, R.id.value));

        // 李 7, 文 4: a one-character name counts one more stroke for 地格, and 外格 is 2.
        Activity single = openDetail(baby("李", 1, 1), "李文");
        waitFor(() -> single.findViewById(R.id.loading).getVisibility() == View.GONE);
        // Traced: 天格 is 7+1=8, 人格 is 7+4=11, 地格 is 4+1=5, 外格 is 8+5-11=2 and 总格 is 7+4=11.
        assertEquals("8 11 5 2 11", column(single, R.id.list_wuge, R.id.number));
    }

    @Test
    public void failedLoadsKeepTheScreens() throws Exception {
        // With no server every request fails. The list must still hide its loading view and show
        // no items.
        server.stop();
        Intent intent = new Intent().putExtra("extra_fragment_class_name", NameListFragment.class.getName())
                .putExtra("extra_data", marshall(baby("王", 2, 2)::writeToParcel));
        Activity list = Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
        waitFor(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        Activity detail = openDetail(baby("王", 2, 2), "王思雨");
        // The detail is expected to stay on its loading view with an empty name, so there is no
        // condition to poll for. A fixed pause gives the failing request time to return before the
        // looper is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading).getVisibility());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.name));
    }
}
