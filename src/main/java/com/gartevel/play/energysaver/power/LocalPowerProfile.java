/*
 * Reads the platform power_profile XML once into a static map of named power figures and answers
 * lookups from it, for single values or per-level arrays. ensureLoaded finds the resource id by
 * reflection and hands it to readPowerValuesFromXml. If either step fails, the map is refilled
 * with built-in figures identical to the defaults map. Every public lookup calls ensureLoaded
 * first, then searches profile, then defaults, and finally returns 0. The map stores a Double for
 * scalar keys and a Double[] for array keys.
 */
package com.gartevel.play.energysaver.power;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.duapps.util.XmlUtils;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.util.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides an interface to the static power values defined for the
 * device.
 */
public class LocalPowerProfile {

    /**
     * Falls back to 1390.0 from the defaults when the loaded profile lacks the key.
     */
    public static double getBatteryCapacity() {
        return getValue("battery.capacity");
    }

    /**
     * Returns the value for the subsystem, falling back to the defaults.
     * @param type the subsystem type
     * @return the value, or 0 if none is found
     */
    public static double getValue(String type) {
        // Any negative result, not only the -1 that marks a missing key, moves the lookup to the
        // defaults, so a key absent from both maps gives 0.
        ensureLoaded();
        double result = getMapValue(type, profile);
        if (result < 0) {
            result = getMapValue(type, defaults);
            if (result < 0) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns the value for the subsystem at the given level of usage.
     *
     * @param type the subsystem type
     * @param level the level of use, eg. the CPU speed
     * @return the value, or 0 if none is found
     */
    public static double getValue(String type, int level) {
        // Unlike the single-value lookup, a negative level gets 0 from getLevelValue and stops
        // there without consulting the defaults.
        ensureLoaded();
        double result = getLevelValue(type, level, profile);
        if (result < 0) {
            result = getLevelValue(type, level, defaults);
            if (result < 0) {
                result = 0;
            }
        }
        return result;
    }

    

    /**
     * A missing key yields -1, so getValue(String, int) falls back to the defaults. A level past
     * the end takes the last entry: level 20 on the 12-entry cpu.active gives 168.4.
     */
    private static double getLevelValue(String type, int level, HashMap<String, Object> map) {
        double result;
        if (map.containsKey(type)) {
            Object data = map.get(type);
            if (data instanceof Double[]) {
                Double[] values = (Double[]) data;
                if (values.length > level && level >= 0) {
                    result = values[level];
                } else {
                    if (level < 0) {
                        Logger.error("LocalPowerProfile", "Incorrect level: " + level + ", key: " + type);
                        result = 0;
                    } else {
                        result = values[values.length-1];
                    }
                }
            } else {
                // A scalar entry ignores the level and is returned as is; for example, cpu.idle
                // from the built-in figures gives 2.8 at any level.
                Logger.error("LocalPowerProfile", "No level for key: " + type);
                result = (Double) data;
            }
        } else {
            Logger.error("LocalPowerProfile", "No value for key: " + type);
            result = -1;
        }
        return result;
    }
    /**
     * Looks up a single value. An array entry yields its first element, so cpu.active from the
     * built-in figures gives 66.6, and a missing key yields -1 for the caller's fallback.
     */
    private static double getMapValue(String type, HashMap<String, Object> map) {
        double result;
        if (map.containsKey(type)) {
            Object data = map.get(type);
            if (data instanceof Double[]) {
                Logger.error("LocalPowerProfile", "Missing level for key: " + type);
                result = ((Double[]) data)[0];
            } else {
                result = (Double) map.get(type);
            }
        } else {
            Logger.error("LocalPowerProfile", "No value for key: " + type);
            result = -1;
        }
        return result;
    }

    /**
     * Parses the XML resource into profile and reports whether the data can be used. The root must
     * be a device element. An array element opens a list whose value children are collected in
     * order and stored as one Double[] when any other element, or the end of input, is reached. An
     * item element stores a single Double under its name attribute, and text that is not a number
     * is logged and read as 0.
     */
    private static boolean readPowerValuesFromXml(int id) {
        XmlResourceParser parser = BatterySaverLiteApp.instance.getResources().getXml(id);
        if(parser == null) {
            return false;
        }
        ArrayList<Double> array = new ArrayList<Double>();
        try {
            XmlUtils.requireStartTag(parser, "device");
            String name = null;
            boolean inArr = false;
            int invalidCount=0;
            while (true) {
                // The loop ends when no further start tag yields a name, which is treated as the
                // end of the document.
                XmlUtils.skipToStartTag(parser);
                String element = parser.getName();
                if (element == null) {
                    if (inArr) {
                        profile.put(name, array.toArray(new Double[array.size()]));
                    }
                    return true;
                }
                
                // Stores the open array as soon as a non-value element follows, before that
                // element overwrites name or starts a new list.
                if(inArr && !element.equals("value")){
                    profile.put(name, array.toArray(new Double[array.size()]));
                    inArr = false;
                }

                if (element.equals("array")) {
                    inArr = true;
                    array.clear();
                    name = parser.getAttributeValue(null, "name");
                } else if (element.equals("item")||element.equals("value")) {
                    String power = null;
                    // Outside an array each element carries its own name; inside one, the array's
                    // name is kept.
                    if(!inArr){
                        name = parser.getAttributeValue(null, "name");
                    }
                    // Elements without text content are skipped and store nothing.
                    if (parser.next() == XmlPullParser.TEXT) {
                        power = parser.getText();
                        double value = 0;
                        try {
                            value = Double.valueOf(power);
                        } catch (NumberFormatException error) {
                            Logger.traceThrowable("LocalPowerProfile", error);
                        }

                        if (element.equals("item")) {
                            // Counts item values below 1 for the listed keys, including text that
                            // failed to parse and became 0. Two such values are still stored, and
                            // the third abandons the whole parse.
                            if(value < 1 && ("screen.on".equals(name)//屏幕亮度、GPS、radio和CPU，如果值小于1，就非正常
                                    ||"screen.full".equals(name)
                                    ||"dsp.audio".equals(name)
                                    ||"dsp.video".equals(name)
                                    ||"gps.on".equals(name)
                                    ||"radio.active".equals(name)
                                    ||"radio.scanning".equals(name)
                                    ||"cpu.awake".equals(name))
                                    ){
                                    if(++invalidCount >=3){
                                        Logger.warn("LocalPowerProfile", "readPowerValuesFromXml: too many invalid data found, give up the datas");
                                        // Entries already put into profile remain here;
                                        // ensureLoaded clears and refills the map when false is
                                        // returned.
                                        return false;
                                    }
                                }
                            profile.put(name, value);
                        } else if (inArr) {
                            array.add(value);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // A malformed document is logged and falls through to the final return false.
            Logger.traceThrowable("LocalPowerProfile", e);
        } catch (IOException e) {
            Logger.traceThrowable("LocalPowerProfile", e);
            return false;
        } finally {
            // Runs on every exit path, including the early returns inside the loop.
            parser.close();
        }
        return false;
    }

    /**
     * Returns the number of discrete levels of CPU speed.
     *
     * @return the number of discrete levels of speed
     */
    public static int getCpuSpeedCount() {
        // Reads only the loaded profile, not the defaults. A missing or scalar cpu.speeds counts
        // as one level, while the built-in figures give 12.
        ensureLoaded();
        Object data = profile.get("cpu.speeds");
        if (data != null && data instanceof Double[]) {
            return ((Double[]) data).length;
        }
        return 1;
    }

    /**
     * Backup figures, consulted per key when the loaded profile lacks an entry or holds a negative
     * one. They match the fallback set in ensureLoaded, so they matter only for keys missing from
     * a successfully parsed file.
     */
    private static final HashMap<String, Object> defaults = new HashMap<String, Object>();
    static {
        defaults.put("screen.on", 100.0);
        defaults.put("screen.full", 160.0);
        defaults.put("bluetooth.on", 0.3);
        defaults.put("bluetooth.at", 35690.);
        defaults.put("bluetooth.active", 142.0);
        defaults.put("wifi.on", 4.0);
        defaults.put("wifi.scan", 220.0);
        defaults.put("wifi.active", 120.0);
        defaults.put("dsp.audio", 88.0);
        defaults.put("dsp.video", 88.0);
        defaults.put("gps.on", 170.0);
        defaults.put("radio.active", 300.0);
        defaults.put("radio.scanning", 70.0);
        defaults.put("radio.on", new Double[]{3., 3.});
        defaults.put("cpu.speeds", new Double[]{245000., 384000., 460800., 499200., 576000., 614400., 652800., 691200., 768000., 806400., 844800., 998400.});
        defaults.put("cpu.idle", 2.8);
        defaults.put("cpu.awake", 45.0);
        defaults.put("cpu.active", new Double[] { 66.6, 84.0, 90.8, 96.0, 105., 111.5, 117.3, 123.6, 134.5, 141.8, 148.5, 168.4 });
        defaults.put("battery.capacity", 1390.0);
    }
    /**
     * Holds the loaded figures and also serves as the lock for ensureLoaded; while it is empty,
     * loading has not yet happened.
     */
    private static final HashMap<String, Object> profile = new HashMap<String, Object>();

    /**
     * Make sure we parse the settings file only once
     */
    private static void ensureLoaded()
    {
        // Synchronizing on profile makes concurrent first callers wait until loading finishes
        // instead of parsing twice.
        synchronized (profile) {
                if (profile.size() == 0) {
                    boolean loadSucceed = false;
                    try {
                        // The resource id comes from the framework's internal R$xml class by
                        // reflection. getInt reads a static field, so its object argument plays no
                        // part.
                        Class<?> pwrprofClass = Class.forName("com.android.internal.R$xml");
                        Field pwrProfId = pwrprofClass.getField("power_profile");

                        loadSucceed = readPowerValuesFromXml(pwrProfId.getInt(pwrprofClass));
                    } catch (ClassNotFoundException e) {
                        Logger.traceThrowable("LocalPowerProfile", e);
                    } catch (NoSuchFieldException e) {
                        Logger.traceThrowable("LocalPowerProfile", e);
                    } catch (IllegalAccessException e) {
                        Logger.traceThrowable("LocalPowerProfile", e);
                    }
                    
                    // Any failure, whether reflection threw or the parser returned false, discards
                    // partial data and installs the built-in figures. After a failure the map is
                    // therefore non-empty, and loading is not retried.
                    if(!loadSucceed){
                        profile.clear();
                        profile.put("screen.on", 100.0);
                        profile.put("screen.full", 160.0);
                        profile.put("bluetooth.on", 0.3);
                        profile.put("bluetooth.at", 35690.);
                        profile.put("bluetooth.active", 142.0);
                        profile.put("wifi.on", 4.0);
                        profile.put("wifi.scan", 220.0);
                        profile.put("wifi.active", 120.0);
                        profile.put("dsp.audio", 88.0);
                        profile.put("dsp.video", 88.0);
                        profile.put("gps.on", 170.0);
                        profile.put("radio.active", 300.0);
                        profile.put("radio.scanning", 70.0);
                        profile.put("radio.on", new Double[]{3., 3.});
                        profile.put("cpu.speeds", new Double[]{245000., 384000., 460800., 499200., 576000., 614400., 652800., 691200., 768000., 806400., 844800., 998400.});
                        profile.put("cpu.idle", 2.8);
                        profile.put("cpu.awake", 45.0);
                        profile.put("cpu.active", new Double[] { 66.6, 84.0, 90.8, 96.0, 105., 111.5, 117.3, 123.6, 134.5, 141.8, 148.5, 168.4 });
                        profile.put("battery.capacity", 1390.0);
                    } else {
                        Logger.info("LocalPowerProfile","power_profile parsed succeed");
                        // Only logs the parsed values; array entries are joined with commas for
                        // the debug line.
                        for(Map.Entry<String, Object> entry : profile.entrySet()){
                            Object value = entry.getValue();
                            if(value instanceof Double){
                                Logger.debug("LocalPowerProfile", "key:%s, value:%f", entry.getKey(), entry.getValue());
                            } else if(value instanceof Double[]){
                                Double[] dlist = (Double[])entry.getValue();
                                String svalue = "";
                                for(Double d : dlist){
                                    svalue += d+", ";
                                }
                                Logger.debug("LocalPowerProfile", "key:%s, value:%s", entry.getKey(), svalue);
                            } else {
                                Logger.log(Log.ERROR, "LocalPowerProfile", "Unknow type for key:%s", entry.getKey());
                            }
                        }
                    }
                }
        }
    }
    
}
