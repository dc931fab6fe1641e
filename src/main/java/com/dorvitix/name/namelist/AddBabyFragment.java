/*
 * Form that collects a baby's last name, gender, count and birth date-time, saves them as a
 * database record and then opens the name list. initViews checks the radio buttons whose tags
 * equal the female and two integer resources and sets the birthday to the current time. Tapping
 * the birthday row opens a date picker; onDateSet stores the date and chains to a time picker,
 * whose onTimeSet merges hour and minute into the same timestamp and refreshes the label. Submit
 * validates the name, reads the checked tags, inserts the record, marshals the BabyInfo into a
 * byte array for SmartFragmentActivity hosting NameListFragment, and finishes this screen.
 */
package com.dorvitix.name.namelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.main.ui.activity.SmartFragmentActivity;
import com.dorvitix.name.main.ui.fragment.BaseFragment;
import com.dorvitix.name.main.ui.widget.ActionBar;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.babydb.BabyInfoDatabase;
import com.dorvitix.name.util.ToastUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddBabyFragment extends BaseFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = "AddBabyFragment";
    private Context appContext;
    private Activity activity;
    private EditText lastNameInput;
    private RadioGroup genderGroup;
    private RadioGroup countGroup;
    /**
     * One bean filled in place by initViews, the pickers and submit; the same object is saved and
     * passed on.
     */
    private BabyInfo baby = new BabyInfo();
    private TextView birthdayText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The application context is what the toast, the database insert and the outgoing intent
        // use.
        appContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_baby_info, container, false);
        initViews(view);
        // viewCreated is set before the deferred load runs so the guard in loadData lets it
        // through.
        viewCreated = true;
        if (pendingLoad) {
            loadData();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * Beyond the superclass call and the view guard there is nothing to load for this form.
     */
    @Override
    public void loadData() {
        super.loadData();

        if (!viewCreated) {
            return;
        }
    }

    private void initViews(View view) {
        ActionBar actionBar = view.findViewById(R.id.action_bar);
        actionBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        lastNameInput = view.findViewById(R.id.last_name);
        genderGroup = view.findViewById(R.id.gender);
        countGroup = view.findViewById(R.id.count);
        birthdayText = view.findViewById(R.id.birthday_text);

        view.findViewById(R.id.birthday).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        // Preselect the radio buttons whose tag matches the default values
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) genderGroup.getChildAt(i);
            int gender = Integer.valueOf((String) radioButton.getTag());
            int target = getResources().getInteger(R.integer.female);
            if (gender == target) {
                radioButton.setChecked(true);
                break;
            }
        }

        for (int i = 0; i < countGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) countGroup.getChildAt(i);
            int count = Integer.valueOf((String) radioButton.getTag());
            int target = getResources().getInteger(R.integer.two);
            if (count == target) {
                radioButton.setChecked(true);
                break;
            }
        }

        // Starts with the current time so the label shows a real value before anything is picked.
        baby.birthday = System.currentTimeMillis();
        updateBirthdayText();
    }

    /**
     * Formats in the default locale and time zone as a four-digit year, two-digit month and day,
     * then 24-hour hours and minutes.
     */
    private void updateBirthdayText() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String text = formatter.format(new Date(baby.birthday));
        birthdayText.setText(text);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        final int id = view.getId();
        if (id == R.id.btn_submit) {
            // Trimming before the empty check means input made only of spaces is rejected with the
            // toast.
            baby.lastName = lastNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(baby.lastName)) {
                ToastUtil.showToast(appContext, "姓氏不能为空");
                return;
            }

            baby.lastName = baby.lastName.trim();

            // If no button is checked, gender keeps its previous value; initViews normally leaves
            // one checked.
            for (int i = 0; i < genderGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) genderGroup.getChildAt(i);
                if (radioButton.isChecked()) {
                    baby.gender = Integer.valueOf((String) radioButton.getTag());
                    break;
                }
            }

            for (int i = 0; i < countGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) countGroup.getChildAt(i);
                if (radioButton.isChecked()) {
                    baby.count = Integer.valueOf((String) radioButton.getTag());
                    break;
                }
            }

            // The insert's return value is not checked, so navigation goes ahead even when it
            // gives -1.
            BabyInfoDatabase.insertBabyInfo(appContext, baby);

            // Pass the baby info to the name list page as a marshalled parcel
            Parcel parcel = Parcel.obtain();
            // The bytes are read back with readFromParcel on the receiving side, which must read
            // fields in the order writeToParcel wrote them; the parcel is recycled only after
            // marshall has copied them out.
            baby.writeToParcel(parcel);
            parcel.setDataPosition(0);
            Intent intent = new Intent(appContext, SmartFragmentActivity.class);
            intent.putExtra("extra_fragment_class_name", NameListFragment.class.getName());
            intent.putExtra("extra_data", parcel.marshall());
            parcel.recycle();
            // Finishing after starting the list means Back from the list does not return to this
            // form.
            startActivity(intent);
            activity.finish();
        } else if (id == R.id.birthday) {
            // The picker always opens on today, not on the birthday already stored; MONTH is
            // zero-based and is passed through unchanged.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
            dpd.show(activity.getFragmentManager(), "DatePicker");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Built from the current time, so until a time is picked the birthday carries the hour,
        // minute, seconds and milliseconds of the moment the date was chosen.
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(System.currentTimeMillis());
        birthday.set(Calendar.YEAR, year);
        birthday.set(Calendar.MONTH, monthOfYear);
        birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        baby.birthday = birthday.getTimeInMillis();

        // After the date, ask for the time of birth
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        // Opens at the current hour and minute; false turns off 24-hour mode.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, hours, minutes, false);
        tpd.show(activity.getFragmentManager(), "TimePicker");
    }

    /**
     * Only hour and minute are replaced, so the seconds argument is ignored; the label is
     * refreshed only here, so a date chosen without a time is stored but not yet shown.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baby.birthday);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        baby.birthday = calendar.getTimeInMillis();
        updateBirthdayText();
    }
}
