/*
 * Holds one time point row: its table id, hour, minute, sound profile index, on/off state and a
 * day value, with getters and setters for all but the day value.
 */
package net.solmedor.audioprofilechanger;

// Класс, представляющий единицу списка
public class ListItem {

    int id = 0;

    /**
     * Boxed Integers may be null; ListAdapter unboxes them when comparing and selecting, so a null
     * here throws there.
     */
    Integer point_hour = 0, point_minute = 0, sound_profile = 0, point_state = 0, day_of_week = 0;

    // Конструктор
    ListItem(int _id, Integer _point_hour, Integer _point_minute, Integer _sound_profile, Integer _point_state, Integer _day_of_week) {
        // Values are copied as given with no range check; an hour of 25 would be shown as "25".
        this.id = _id;
        this.point_hour = _point_hour;
        this.point_minute = _point_minute;
        this.sound_profile = _sound_profile;
        this.point_state = _point_state;
        this.day_of_week = _day_of_week;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getpoint_hour() {
        return point_hour;
    }

    public void setpoint_hour(Integer point_hour) {
        this.point_hour = point_hour;
    }

    public Integer getpoint_minute() {
        return point_minute;
    }

    public void setpoint_minute(Integer point_minute) {
        this.point_minute = point_minute;
    }

    public Integer getsound_profile() {
        return sound_profile;
    }

    public void setsound_profile(Integer sound_profile) {
        this.sound_profile = sound_profile;
    }

    public Integer getpoint_state() {
        return point_state;
    }

    public void setpoint_state(Integer point_state) {
        this.point_state = point_state;
    }
}
