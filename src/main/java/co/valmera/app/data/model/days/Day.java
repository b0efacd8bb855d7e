package co.valmera.app.data.model.days;

import java.util.ArrayList;

/**
 * A day of the week on which a batch may meet, with its class times when it is chosen.
 */
public class Day {

    private static final String[] NAMES = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private final String name;
    private boolean selected;
    private String startTime;
    private String endTime;

    public Day(String name) {
        this.name = name;
    }

    /** The seven days from Monday, each named in full or by its first three letters. */
    public static ArrayList<Day> getDaysList(boolean shortNames) {
        ArrayList<Day> days = new ArrayList<>();
        for (String name : NAMES) {
            days.add(new Day(shortNames ? name.substring(0, 3) : name));
        }
        return days;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
