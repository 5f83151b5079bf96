/*
 * Binds each ListItem to a list row holding an id label, a time label, a two-entry spinner and a
 * switch, and writes each user edit of a row straight back to time_table. getView fills the views
 * from the list and attaches listeners. When they fire, the listeners read the row id from the id
 * label and update point_hour and point_minute, sound_profile or point_state through DBHelper.
 * After a time change the adapter clicks MainActivity's static refresh button, so that field must
 * already be set.
 */
package net.solmedor.audioprofilechanger;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

    // Массив данных (один элемент списка - одна строка)
    ArrayList<ListItem> data = new ArrayList<>();

    Context context;

    /**
     * getView overwrites both slots with resource strings on every call, and a slot's index is the
     * value stored as sound_profile.
     */
    String spiner_data[] = {"Vibro","Normal"};

    /**
     * A null list keeps the empty list made at the field, so getCount returns 0.
     */
    public ListAdapter(Context context, ArrayList<ListItem> data) {
        // Если список передан, используем его
        if(data!=null)
            this.data = data;

        this.context = context;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Returns the list position, not the database id; the database id is kept in the row's id
     * label.
     */
    public long getItemId(int position) {
        return position;
    }

    // Создание вида для строки
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);

        // Если переданный вид пустой, то создаём новый вью
        if (convertView == null) convertView = inflater.inflate(R.layout.list_view_item, parent, false);

        // Находим вид для ключей
        final TextView item_id = convertView.findViewById(R.id.item_id);

        // Находим View для значений
        final TextView item_time = convertView.findViewById(R.id.item_time);

        final Spinner spinner = convertView.findViewById(R.id.item_spinner);

        final Switch simpleSwitch = convertView.findViewById(R.id.item_switch);

        // Reads the label at click time, so it relies on the HH:mm text built at the end of
        // getView; "08:05" splits into 8 and 5 as the picker's start values.
        item_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = String.valueOf(item_time.getText());
                String[] time_array = str.split(":");
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(v.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        try {
                            // Each change opens its own helper and closes it after one update; any
                            // exception is only printed.
                            DBHelper dbHelper = new DBHelper(context);

                            ContentValues cv = new ContentValues();

                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            cv.put("point_hour", selectedHour);
                            cv.put("point_minute", selectedMinute);

                            // The id comes from the label when the callback runs, so it follows
                            // whichever item the recycled row shows at that moment.
                            db.update("time_table", cv, "id = ?",
                                    new String[] { item_id.getText().toString() });

                            dbHelper.close();
                            // Fires the activity's shared button so the list can be reloaded with
                            // the new time.
                            MainActivity.button_refresh.callOnClick();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, Integer.parseInt(time_array[0]), Integer.parseInt(time_array[1]), true);

                mTimePicker.show();
            }
        });

        // Both labels are reloaded from resources on each call, in the order 0 then 1 that
        // sound_profile uses.
        spiner_data[0] = context.getResources().getString(R.string.vibro);
        spiner_data[1] = context.getResources().getString(R.string.normal);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, spiner_data);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        // Stores the picked index as is, 0 for the first label and 1 for the second; this can also
        // fire after setSelection below, writing the current value back.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                try {
                    DBHelper dbHelper = new DBHelper(context);

                    ContentValues cv = new ContentValues();

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    cv.put("sound_profile", i);

                    db.update("time_table", cv, "id = ?",
                            new String[] { item_id.getText().toString() });

                    dbHelper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On maps to point_state 1 and off to 0; setChecked below also fires this when it
                // changes the state, writing the same value back.
                if(isChecked) {
                    try {
                        DBHelper dbHelper = new DBHelper(context);

                        ContentValues cv = new ContentValues();

                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        cv.put("point_state", 1);

                        db.update("time_table", cv, "id = ?",
                                new String[] { item_id.getText().toString() });

                        dbHelper.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        DBHelper dbHelper = new DBHelper(context);

                        ContentValues cv = new ContentValues();

                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        cv.put("point_state", 0);

                        db.update("time_table", cv, "id = ?",
                                new String[] { item_id.getText().toString() });

                        dbHelper.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Пишем данные в соответствующие вью
        item_id.setText(Integer.toString(data.get(position).id));

        // Pads to two digits: hour 8 and minute 5 give "08:05", the form the time click handler
        // splits; a null Integer throws when unboxed here.
        String text_point_hour = "";
        if(data.get(position).point_hour < 10)
            text_point_hour = "0"+Integer.toString(data.get(position).point_hour);
        else
            text_point_hour = Integer.toString(data.get(position).point_hour);

        String text_point_minute = "";
        if(data.get(position).point_minute < 10)
            text_point_minute = "0"+Integer.toString(data.get(position).point_minute);
        else
            text_point_minute = Integer.toString(data.get(position).point_minute);

        item_time.setText(text_point_hour+":"+text_point_minute);

        // The stored index selects the spinner entry directly, so only 0 and 1 match an entry.
        spinner.setSelection(data.get(position).sound_profile);

        // Any point_state other than 1 shows the switch off.
        if(data.get(position).point_state == 1)
            simpleSwitch.setChecked(true);
        else
            simpleSwitch.setChecked(false);

        // Возвращаем собранную строку
        return convertView;
    }
}
