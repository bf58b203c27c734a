/*
 * Finds which named solar term falls on a date and which summer days carry each of three 伏 labels.
 * A term's day is a fixed 1900 reference instant plus a per-year step and a per-term minute
 * offset. It is then corrected through a JSON table of per-year overrides, which is parsed lazily.
 * The 伏 dates build on two term days and on a day value computed modulo 10.
 */
package com.jaldevia.swan.utils;

import android.content.Context;

import com.jaldevia.swan.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolarTermCalendar {
    /**
     * Read two per month: month m uses entries 2(m-1) and 2(m-1)+1, so lookups up to month 12 need
     * 24 names.
     */
    private String[] solarTermNames;
    private Context context;
    /**
     * Cache for the override table; it stays null until loadLunarOverrides parses the table
     * successfully.
     */
    JSONObject lunarOverrides = null;
    public SolarTermCalendar(Context context) {
        this.context = context;
        solarTermNames = this.context.getResources().getStringArray(R.array.solar_term);
    }

    /**
     * Holds one minute offset per term index, added after the yearly step. Index i counts as month
     * i / 2 + 1 in the override lookup.
     */
    static final long[] solarTermOffsets = {0L, 21208L, 42467L, 63836L, 85337L, 107014L,
            128867L, 150921L, 173149L, 195551L, 218072L, 240693L, 263343L, 285989L, 308563L,
            331033L, 353350L, 375494L, 397447L, 419210L, 440795L, 462224L, 483532L, 504758L};

    public static void validateDateParts(String[] parts) throws Exception {
        if (parts.length == 3) {

        }
    }

    public String getSolarTermByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getSolarTermByDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    }

    /**
     * Tests only the two terms of the given month and returns null if the day matches neither;
     * month 3, for example, tests indices 4 and 5.
     */
    public String getSolarTermByDay(int year, int month, int day) {
        String solarTerm = null;
        if (day == getSolarTermDay(year, (month - 1) * 2)) {
            solarTerm = solarTermNames[(month - 1) * 2];
        } else if (day == getSolarTermDay(year, (month - 1) * 2 + 1)) {
            solarTerm = solarTermNames[(month - 1) * 2 + 1];
        }
        return solarTerm;
    }

    private int getSolarTermDay(int year, int solarTermIndex) {
        Calendar calendar = Calendar.getInstance();
        // Set in the default time zone. Milliseconds keep the current clock's value because only
        // these six fields are set.
        calendar.set(1900, 0, 6, 2, 5, 0);
        long startTime = calendar.getTime().getTime();
        // Adds 31556925974.7 ms for each year since 1900, plus the term's offset converted from
        // minutes to milliseconds. The double sum is truncated to long.
        calendar.setTime(new Date((long) (startTime + (31556925974.7d * (year - 1900) + solarTermOffsets[solarTermIndex] * 60000L))));
        JSONObject overrides = loadLunarOverrides();
        int result = calendar.get(calendar.DAY_OF_MONTH);
        try {
            // The table is keyed year, then month (index / 2 + 1), then computed day, and yields
            // the replacement day; in 1990, a computed 22 for month 6 becomes 21. A missing key
            // throws JSONException, which is swallowed so the computed day stands.
            result = overrides.getJSONObject(year + "").getJSONObject((solarTermIndex / 2 + 1) + "").getInt(calendar.get(Calendar.DATE)+"");
        } catch (JSONException e) {
            // do nothing
        }
        return  result;
    }

    private JSONObject loadLunarOverrides() {
        // Parses the embedded table at most once per instance. A parse failure is printed and
        // leaves the field null, so null is returned and the next call parses again.
        if (this.lunarOverrides != null) {
            return lunarOverrides;
        } else {
            try {
                this.lunarOverrides = new JSONObject("{\n" + "    \"1990\": {\n" + "        \"6\": {\n" +
                        "            \"22\": 21\n" + "        }\n" + "    },\n" + "    \"2008\": {\n" +
                        "        \"2\": {\n" + "            \"4\": 5\n" + "        }\n" +
                        "    },\n" + "    \"2009\": {\n" + "        \"2\": {\n" +
                        "            \"3\": 4\n" + "        }\n" + "    },\n" +
                        "    \"2007\": {\n" + "        \"2\": {\n" + "            \"4\": 5\n" + "        }\n" +
                        "    },\n" + "    \"2004\": {\n" + "        \"2\": {\n" + "            \"4\": 5\n" +
                        "        }\n" + "    },\n" + "    \"2003\": {\n" + "        \"2\": {\n" + "            \"4\": 5\n" +
                        "        }\n" + "    },\n" + "    \"2011\": {\n" + "        \"11\": {\n" + "            \"22\": 23\n" +
                        "        }\n" + "    },\n" + "    \"2010\": {\n" + "        \"2\": {\n" + "            \"5\": 4\n" +
                        "        },\n" + "        \"8\": {\n" + "            \"8\": 7\n" + "        }\n" +
                        "    },\n" + "    \"2000\": {\n" + "        \"2\": {\n" + "            \"4\": 5\n" +
                        "        }\n" + "    },\n" + "    \"2013\": {\n" + "        \"2\": {\n" + "            \"3\": 4\n" +
                        "        },\n" + "\t\"7\": {\n" + "            \"23\": 22\n" + "        },\n" +
                        "\t\"12\": {\n" + "            \"21\": 22\n" + "        }\n" + "    },\n" +
                        "    \"2012\": {\n" + "        \"5\": {\n" + "            \"21\": 20\n" +
                        "        },\n" + "\t\"12\": {\n" + "            \"6\": 7\n" +
                        "        },\n" + "\t\"1\": {\n" + "            \"20\": 21\n" + "        }\n" +
                        "    },\n" + "    \"2014\": {\n" + "        \"3\": {\n" + "            \"5\": 6\n" +
                        "        }\n" + "    },\n" + "    \"2015\": {\n" + "        \"1\": {\n" +
                        "            \"5\": 6\n" + "        }\n" + "    },\n" + "    \"2016\": {\n" +
                        "        \"2\": {\n" + "            \"5\": 4\n" + "        },\n" +
                        "\t\"12\": {\n" + "            \"6\": 7\n" + "        }\n" + "    },\n" +
                        "    \"2017\": {\n" + "        \"7\": {\n" + "            \"23\": 22\n" +
                        "        },\n" + "\t\"12\": {\n" + "            \"21\": 22\n" +
                        "        }\n" + "    },\n" + "    \"2018\": {\n" + "        \"2\": {\n" +
                        "            \"18\": 19\n" + "        },\n" + "\t\"3\": {\n" + "            \"20\": 21\n" +
                        "        }\n" + "    },\n" + "    \"2019\": {\n" + "        \"6\": {\n" + "            \"22\": 21\n" +
                        "        }\n" + "    },\n" + "    \"2020\": {\n" + "        \"7\": {\n" + "            \"7\": 6\n" +
                        "        },\n" + "\t\"8\": {\n" + "            \"23\": 22\n" + "        },\n" +
                        "\t\"12\": {\n" + "            \"6\": 7\n" + "        }\n" + "    }\n" + "}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return lunarOverrides;
        }
    }

    /**
     * The first date is a June term day (index 11) plus 20 days plus an offset from the modulo-10
     * value w: 7 - w up to 7, 17 - w for 8 or 9. So w = 3 adds 24 days and w = 9 adds 28. The
     * second date is ten days later. The third starts from an August term day (index 14) with the
     * same offset rule but no extra 20. Returns the first matching label, or an empty string.
     */
    public String getFuLabel(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 5, getSolarTermDay(year, 11));
        int firstFuWeekday  = getZellerWeekday(year, 5 + 1, calendar.get(Calendar.DATE));
        int offset;
        if (firstFuWeekday > 7) {
            offset = 17 - firstFuWeekday;
        } else {
            offset = 7 - firstFuWeekday;
        }
        offset += 20;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        String fuLabel = "";
        // Calendar.MONTH is zero-based, hence the + 1 to compare with the one-based month
        // argument.
        if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DATE) == day) {
            fuLabel = "初伏";
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 10);
            if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DATE) == day) {
                fuLabel = "中伏";
            } else {
                calendar.set(year, 7, getSolarTermDay(year, 14));
                int weekday = getZellerWeekday(year, 8, calendar.get(Calendar.DATE));
                if (weekday > 7) {
                    offset = 17 - weekday;
                } else {
                    offset = 7 - weekday;
                }
                calendar.add(Calendar.DAY_OF_MONTH, offset);
                if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DATE) == day) {
                    fuLabel = "末伏";
                }
            }
        }
        return fuLabel;
    }

    /**
     * Computes the same three dates as getFuLabel but puts each into the map, keyed by day of
     * month, whenever it falls in the requested month. A month with none of them gives an empty
     * map.
     */
    public Map<Integer, String> getFuDaysInMonth(int year, int month) {
        Map<Integer, String> dataMap = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 5, getSolarTermDay(year, 11));
        int firstFuWeekday  = getZellerWeekday(year, 5 + 1, calendar.get(Calendar.DATE));
        int offset;
        if (firstFuWeekday > 7) {
            offset = 17 - firstFuWeekday;
        } else {
            offset = 7 - firstFuWeekday;
        }
        offset += 20;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        if (calendar.get(Calendar.MONTH) + 1 == month) {
            dataMap.put(calendar.get(Calendar.DATE), "初伏");
        }
        calendar.add(Calendar.DAY_OF_MONTH, 10);
        if (calendar.get(Calendar.MONTH) + 1 == month) {
            dataMap.put(calendar.get(Calendar.DATE), "中伏");
        }
        calendar.set(year, 7, getSolarTermDay(year, 14));
        int weekday = getZellerWeekday(year, 8, calendar.get(Calendar.DATE));
        if (weekday > 7) {
            offset = 17 - weekday;
        } else {
            offset = 7 - weekday;
        }
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        if (calendar.get(Calendar.MONTH) + 1 == month) {
            dataMap.put(calendar.get(Calendar.DATE), "末伏");
        }
        return dataMap;
    }

    /**
     * January and February count as months 13 and 14 of the previous year. Each Math.floor wraps
     * an int division that has already truncated, and the sum is kept modulo 10. For 2020-06-21:
     * 80 + 5 + 100 + 5 + 4 + 21 - 3 = 212, which gives 2.
     */
    private int getZellerWeekday(int year, int month, int day) {
        if (month == 1 || month == 2) {
            year = year - 1;
            month = month + 12;
        }
        int century = year / 100;
        year = year % 100;
        double dayOfWeek = century * 4 + Math.floor(century / 4) + year * 5
                + Math.floor(year / 4) + Math.floor((month + 1) * 3 / 5) + day - 3;
        dayOfWeek = dayOfWeek % 10;
        return (int) dayOfWeek;
    }
}
