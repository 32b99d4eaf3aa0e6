/*
 * Holds a user profile as a flat map of named slots, each under its own JSON key. The slots are a
 * user id, an update time, ten integer slots, twenty string slots and ten float slots. A profile
 * starts empty or is filled from a JSON string, changes through typed setters and is read through
 * typed getters that delegate to TrackerUtils. toJson turns it back into JSON, and toString uses
 * that. Every method reads or writes the single params map.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** @deprecated */
@Deprecated
public class MRGSTrackerUserProfile {
    /**
     * Key names written by the setters and toJson, which are the same names the JSON constructor
     * reads back.
     */
    private static final String PARAM_PROFILE_USER_ID = "userId";
    private static final String PARAM_PROFILE_UPDATE_TIME = "updateTime";
    /**
     * Integer slots 1 to 10, read through TrackerUtils.getInt.
     */
    private static final String PARAM_PROFILE_INT_1 = "profileInt_1";
    private static final String PARAM_PROFILE_INT_2 = "profileInt_2";
    private static final String PARAM_PROFILE_INT_3 = "profileInt_3";
    private static final String PARAM_PROFILE_INT_4 = "profileInt_4";
    private static final String PARAM_PROFILE_INT_5 = "profileInt_5";
    private static final String PARAM_PROFILE_INT_6 = "profileInt_6";
    private static final String PARAM_PROFILE_INT_7 = "profileInt_7";
    private static final String PARAM_PROFILE_INT_8 = "profileInt_8";
    private static final String PARAM_PROFILE_INT_9 = "profileInt_9";
    private static final String PARAM_PROFILE_INT_10 = "profileInt_10";
    /**
     * String slots 1 to 20, read through TrackerUtils.getString.
     */
    private static final String PARAM_PROFILE_STRING_1 = "profileString_1";
    private static final String PARAM_PROFILE_STRING_2 = "profileString_2";
    private static final String PARAM_PROFILE_STRING_3 = "profileString_3";
    private static final String PARAM_PROFILE_STRING_4 = "profileString_4";
    private static final String PARAM_PROFILE_STRING_5 = "profileString_5";
    private static final String PARAM_PROFILE_STRING_6 = "profileString_6";
    private static final String PARAM_PROFILE_STRING_7 = "profileString_7";
    private static final String PARAM_PROFILE_STRING_8 = "profileString_8";
    private static final String PARAM_PROFILE_STRING_9 = "profileString_9";
    private static final String PARAM_PROFILE_STRING_10 = "profileString_10";
    private static final String PARAM_PROFILE_STRING_11 = "profileString_11";
    private static final String PARAM_PROFILE_STRING_12 = "profileString_12";
    private static final String PARAM_PROFILE_STRING_13 = "profileString_13";
    private static final String PARAM_PROFILE_STRING_14 = "profileString_14";
    private static final String PARAM_PROFILE_STRING_15 = "profileString_15";
    private static final String PARAM_PROFILE_STRING_16 = "profileString_16";
    private static final String PARAM_PROFILE_STRING_17 = "profileString_17";
    private static final String PARAM_PROFILE_STRING_18 = "profileString_18";
    private static final String PARAM_PROFILE_STRING_19 = "profileString_19";
    private static final String PARAM_PROFILE_STRING_20 = "profileString_20";
    /**
     * Float slots 1 to 10, read through TrackerUtils.getFloat.
     */
    private static final String PARAM_PROFILE_FLOAT_1 = "profileFloat_1";
    private static final String PARAM_PROFILE_FLOAT_2 = "profileFloat_2";
    private static final String PARAM_PROFILE_FLOAT_3 = "profileFloat_3";
    private static final String PARAM_PROFILE_FLOAT_4 = "profileFloat_4";
    private static final String PARAM_PROFILE_FLOAT_5 = "profileFloat_5";
    private static final String PARAM_PROFILE_FLOAT_6 = "profileFloat_6";
    private static final String PARAM_PROFILE_FLOAT_7 = "profileFloat_7";
    private static final String PARAM_PROFILE_FLOAT_8 = "profileFloat_8";
    private static final String PARAM_PROFILE_FLOAT_9 = "profileFloat_9";
    private static final String PARAM_PROFILE_FLOAT_10 = "profileFloat_10";
    /**
     * Backing store for all slots. A key exists only after a setter or the JSON constructor wrote
     * it, and its value can be null when a typed setter was given null.
     */
    @SuppressWarnings("NullableProblems")
    private final Map<String, Object> params = new HashMap<>();


    /**
     * Starts with no slots set, so every getter returns null and toJson yields an empty object.
     */
    public MRGSTrackerUserProfile() {}

    /**
     * Copies every top-level key of the JSON into params, including keys that match no slot. Empty
     * text leaves the profile empty, and unparsable text does too after an error log. Values keep
     * the runtime types that JSON parsing produced, so a typed getter returns null when that type
     * differs from its own.
     */
    public MRGSTrackerUserProfile(String json) {
        TrackerUtils.fillParams(json, (HashMap) params);
    }


    /**
     * Returns null both for an unset slot and for a non-Float value such as a Double, because
     * TrackerUtils.getFloat turns the failed cast into null.
     */
    public Float getProfileFloat1() {
        //noinspection ConstantConditions
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_1, params);
    }

    /**
     * Getters are ordered by name as text, so slot 10 follows slot 1 here; behaviour is the same
     * for every index.
     */
    public Float getProfileFloat10() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_10, params);
    }

    public Float getProfileFloat2() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_2, params);
    }

    public Float getProfileFloat3() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_3, params);
    }

    public Float getProfileFloat4() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_4, params);
    }

    public Float getProfileFloat5() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_5, params);
    }

    public Float getProfileFloat6() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_6, params);
    }

    public Float getProfileFloat7() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_7, params);
    }

    public Float getProfileFloat8() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_8, params);
    }

    public Float getProfileFloat9() {
        return TrackerUtils.getFloat(PARAM_PROFILE_FLOAT_9, params);
    }

    /**
     * Integer getters follow the same rule: a Long or Double stored in the slot reads as null.
     */
    public Integer getProfileInt1() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_1, params);
    }

    public Integer getProfileInt10() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_10, params);
    }

    public Integer getProfileInt2() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_2, params);
    }

    public Integer getProfileInt3() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_3, params);
    }

    public Integer getProfileInt4() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_4, params);
    }

    public Integer getProfileInt5() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_5, params);
    }

    public Integer getProfileInt6() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_6, params);
    }

    public Integer getProfileInt7() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_7, params);
    }

    public Integer getProfileInt8() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_8, params);
    }

    public Integer getProfileInt9() {
        return TrackerUtils.getInt(PARAM_PROFILE_INT_9, params);
    }

    /**
     * String getters return null for an unset slot or a non-String value. A JSON null from the
     * constructor is stored as a non-null marker object, so it also reads as null here.
     */
    public String getProfileString1() {
        //noinspection ConstantConditions
        return TrackerUtils.getString(PARAM_PROFILE_STRING_1, params);
    }

    public String getProfileString10() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_10, params);
    }

    public String getProfileString11() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_11, params);
    }

    public String getProfileString12() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_12, params);
    }

    public String getProfileString13() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_13, params);
    }

    public String getProfileString14() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_14, params);
    }

    public String getProfileString15() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_15, params);
    }

    public String getProfileString16() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_16, params);
    }

    public String getProfileString17() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_17, params);
    }

    public String getProfileString18() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_18, params);
    }

    public String getProfileString19() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_19, params);
    }

    public String getProfileString2() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_2, params);
    }

    public String getProfileString20() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_20, params);
    }

    public String getProfileString3() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_3, params);
    }

    public String getProfileString4() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_4, params);
    }

    public String getProfileString5() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_5, params);
    }

    public String getProfileString6() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_6, params);
    }

    public String getProfileString7() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_7, params);
    }

    public String getProfileString8() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_8, params);
    }

    public String getProfileString9() {
        return TrackerUtils.getString(PARAM_PROFILE_STRING_9, params);
    }

    /**
     * Typed setters write straight into params, not through TrackerUtils.put. Passing null
     * therefore stores a null value under the key instead of skipping it, and toJson then leaves
     * that key out.
     */
    public void setProfileFloat1(Float value) {
        params.put(PARAM_PROFILE_FLOAT_1, value);
    }

    public void setProfileFloat10(Float value) {
        params.put(PARAM_PROFILE_FLOAT_10, value);
    }

    public void setProfileFloat2(Float value) {
        params.put(PARAM_PROFILE_FLOAT_2, value);
    }

    public void setProfileFloat3(Float value) {
        params.put(PARAM_PROFILE_FLOAT_3, value);
    }

    public void setProfileFloat4(Float value) {
        params.put(PARAM_PROFILE_FLOAT_4, value);
    }

    public void setProfileFloat5(Float value) {
        params.put(PARAM_PROFILE_FLOAT_5, value);
    }

    public void setProfileFloat6(Float value) {
        params.put(PARAM_PROFILE_FLOAT_6, value);
    }

    public void setProfileFloat7(Float value) {
        params.put(PARAM_PROFILE_FLOAT_7, value);
    }

    public void setProfileFloat8(Float value) {
        params.put(PARAM_PROFILE_FLOAT_8, value);
    }

    public void setProfileFloat9(Float value) {
        params.put(PARAM_PROFILE_FLOAT_9, value);
    }

    /**
     * Integer setters overwrite any earlier value in the slot, including one loaded from JSON.
     */
    public void setProfileInt1(Integer value) {
        params.put(PARAM_PROFILE_INT_1, value);
    }

    public void setProfileInt10(Integer value) {
        params.put(PARAM_PROFILE_INT_10, value);
    }

    public void setProfileInt2(Integer value) {
        params.put(PARAM_PROFILE_INT_2, value);
    }

    public void setProfileInt3(Integer value) {
        params.put(PARAM_PROFILE_INT_3, value);
    }

    public void setProfileInt4(Integer value) {
        params.put(PARAM_PROFILE_INT_4, value);
    }

    public void setProfileInt5(Integer value) {
        params.put(PARAM_PROFILE_INT_5, value);
    }

    public void setProfileInt6(Integer value) {
        params.put(PARAM_PROFILE_INT_6, value);
    }

    public void setProfileInt7(Integer value) {
        params.put(PARAM_PROFILE_INT_7, value);
    }

    public void setProfileInt8(Integer value) {
        params.put(PARAM_PROFILE_INT_8, value);
    }

    public void setProfileInt9(Integer value) {
        params.put(PARAM_PROFILE_INT_9, value);
    }

    /**
     * String setters accept any text, including an empty string, without checks.
     */
    public void setProfileString1(String value) {
        params.put(PARAM_PROFILE_STRING_1, value);
    }

    public void setProfileString10(String value) {
        params.put(PARAM_PROFILE_STRING_10, value);
    }

    public void setProfileString11(String value) {
        params.put(PARAM_PROFILE_STRING_11, value);
    }

    public void setProfileString12(String value) {
        params.put(PARAM_PROFILE_STRING_12, value);
    }

    public void setProfileString13(String value) {
        params.put(PARAM_PROFILE_STRING_13, value);
    }

    public void setProfileString14(String value) {
        params.put(PARAM_PROFILE_STRING_14, value);
    }

    public void setProfileString15(String value) {
        params.put(PARAM_PROFILE_STRING_15, value);
    }

    public void setProfileString16(String value) {
        params.put(PARAM_PROFILE_STRING_16, value);
    }

    public void setProfileString17(String value) {
        params.put(PARAM_PROFILE_STRING_17, value);
    }

    public void setProfileString18(String value) {
        params.put(PARAM_PROFILE_STRING_18, value);
    }

    public void setProfileString19(String value) {
        params.put(PARAM_PROFILE_STRING_19, value);
    }

    public void setProfileString2(String value) {
        params.put(PARAM_PROFILE_STRING_2, value);
    }

    public void setProfileString20(String value) {
        params.put(PARAM_PROFILE_STRING_20, value);
    }

    public void setProfileString3(String value) {
        params.put(PARAM_PROFILE_STRING_3, value);
    }

    public void setProfileString4(String value) {
        params.put(PARAM_PROFILE_STRING_4, value);
    }

    public void setProfileString5(String value) {
        params.put(PARAM_PROFILE_STRING_5, value);
    }

    public void setProfileString6(String value) {
        params.put(PARAM_PROFILE_STRING_6, value);
    }

    public void setProfileString7(String value) {
        params.put(PARAM_PROFILE_STRING_7, value);
    }

    public void setProfileString8(String value) {
        params.put(PARAM_PROFILE_STRING_8, value);
    }

    public void setProfileString9(String value) {
        params.put(PARAM_PROFILE_STRING_9, value);
    }

    /**
     * Unlike the typed setters, this goes through TrackerUtils.put. The boxed int is never null,
     * so every call stores it.
     */
    public void setUpdateTime(int value) {
        TrackerUtils.put(PARAM_PROFILE_UPDATE_TIME, value, params);
    }

    /**
     * TrackerUtils.put skips a null value, so a null id is ignored and any earlier user id is
     * kept.
     */
    public void setUserId(@NonNull String value) {
        TrackerUtils.put(PARAM_PROFILE_USER_ID, value, params);
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            json.putOpt(param.getKey(), param.getValue());
        }
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        try {
            // Pretty-prints with an indent of 2, appended straight after the class name with no
            // separator.
            return "MRGSTrackerUserProfile" + toJson().toString(2);
        } catch (JSONException e) {
            // Reached when the JSON cannot be built, for example with a NaN float slot; the slots
            // are then not shown at all.
            return "MRGSTrackerUserProfile{}";
        }
    }
}
