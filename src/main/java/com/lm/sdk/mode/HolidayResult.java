package com.lm.sdk.mode;

import java.util.List;

/**
 * Holiday table for one year: the non-weekend days off and the weekend working days, each given by
 * day number. The counts are stored separately from the lists and are not checked against them.
 */
public class HolidayResult {
    private String year; //Year
    private int nonWeekendHolidayCount; //Number of non-weekend holidays
    private List<Integer> nonWeekendHolidayIndexList; //Day numbers of the non-weekend holidays
    private int workingDaysOnWeekends; //Number of weekend working days
    private List<Integer> workingDaysOnWeekendsList; //Day numbers of the weekend working days

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getNonWeekendHolidayCount() {
        return nonWeekendHolidayCount;
    }

    public void setNonWeekendHolidayCount(int nonWeekendHolidayCount) {
        this.nonWeekendHolidayCount = nonWeekendHolidayCount;
    }

    public List<Integer> getNonWeekendHolidayIndexList() {
        return nonWeekendHolidayIndexList;
    }

    public void setNonWeekendHolidayIndexList(List<Integer> nonWeekendHolidayIndexList) {
        this.nonWeekendHolidayIndexList = nonWeekendHolidayIndexList;
    }

    public int getWorkingDaysOnWeekends() {
        return workingDaysOnWeekends;
    }

    public void setWorkingDaysOnWeekends(int workingDaysOnWeekends) {
        this.workingDaysOnWeekends = workingDaysOnWeekends;
    }

    public List<Integer> getWorkingDaysOnWeekendsList() {
        return workingDaysOnWeekendsList;
    }

    public void setWorkingDaysOnWeekendsList(List<Integer> workingDaysOnWeekendsList) {
        this.workingDaysOnWeekendsList = workingDaysOnWeekendsList;
    }
}
