package net.solmedor.audioprofilechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TimePicker;

/**
 * Adds one switched-on time point; the day spinner runs Sunday first, as the tabs do, so its
 * index plus one is day_of_week. MainActivity finished itself, so leaving starts it again.
 */
public class AddTimePoint extends AppCompatActivity {

    TimePicker timePicker;
    Spinner spinner_profile;
    Spinner spinner_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_time_point);

        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        spinner_profile = findViewById(R.id.spinner_profile);
        spinner_day = findViewById(R.id.spinner_day);
    }

    public void btn_Save_Click(View v) {
        DBHelper dbHelper = new DBHelper(AddTimePoint.this);

        dbHelper.addToDatebase(timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                spinner_profile.getSelectedItemPosition(), 1,
                spinner_day.getSelectedItemPosition() + 1, AddTimePoint.this);

        dbHelper.close();

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
