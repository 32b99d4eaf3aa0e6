/*
 * Models one tracking event tied to a non-empty endpoint string. It carries twenty numbered string
 * slots, ten integer slots, ten float slots and a level, plus a free-form map of extra parameters.
 * Callers fill the slots through setters and the extra map through a constructor, putParam or
 * putParams. getEventParams gathers the slots into a new map under the PARAM_ keys with
 * TrackerUtils.putParam, and toJson writes those entries first and the extra entries second into
 * one JSONObject, so an extra key equal to a slot key wins. toString renders every slot, the
 * endpoint and the extra map as text.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.TextFormatHelper;
import util.StringUtils;

/**
 * Fields and the HashMap here have no synchronization, so filling and reading one instance from
 * several threads needs coordination outside this class.
 */
@Deprecated
public class MRGSTrackerEvent {

	/**
	 * Created as a HashMap and final, which the String constructor relies on when it casts this
	 * field to HashMap; getExtraParams hands out this same instance, not a copy.
	 */
	@NonNull private final Map<String, Object> extraParams = new HashMap<>();

	/**
	 * Package-private and final; each constructor assigns it only after StringUtils.isNullOrEmpty
	 * has returned false for it. Within this class only toString reads it.
	 */
	final String endpoint;

	/**
	 * Each numbered slot stays null until its setter runs; getEventParams passes the value to
	 * TrackerUtils.putParam whether it is null or not, so what an unset slot produces is up to
	 * that helper.
	 */
	private String customString1;
	private String customString2;
	private String customString3;
	private String customString4;
	private String customString5;
	private String customString6;
	private String customString7;
	private String customString8;
	private String customString9;
	private String customString10;
	private String customString11;
	private String customString12;
	private String customString13;
	private String customString14;
	private String customString15;
	private String customString16;
	private String customString17;
	private String customString18;
	private String customString19;
	private String customString20;
	private Integer customInt1;
	private Integer customInt2;
	private Integer customInt3;
	private Integer customInt4;
	private Integer customInt5;
	private Integer customInt6;
	private Integer customInt7;
	private Integer customInt8;
	private Integer customInt9;
	private Integer customInt10;
	private Float customFloat1;
	private Float customFloat2;
	private Float customFloat3;
	private Float customFloat4;
	private Float customFloat5;
	private Float customFloat6;
	private Float customFloat7;
	private Float customFloat8;
	private Float customFloat9;
	private Float customFloat10;
	/**
	 * Level is a separate nullable slot, sent under the key PARAM_LEVEL rather than a numbered
	 * custom key.
	 */
	private Integer level;

	// params keys
	public static final String PARAM_CUSTOM_STRING_1 = "customString_1";
	public static final String PARAM_CUSTOM_STRING_2 = "customString_2";
	public static final String PARAM_CUSTOM_STRING_3 = "customString_3";
	public static final String PARAM_CUSTOM_STRING_4 = "customString_4";
	public static final String PARAM_CUSTOM_STRING_5 = "customString_5";
	public static final String PARAM_CUSTOM_STRING_6 = "customString_6";
	public static final String PARAM_CUSTOM_STRING_7 = "customString_7";
	public static final String PARAM_CUSTOM_STRING_8 = "customString_8";
	public static final String PARAM_CUSTOM_STRING_9 = "customString_9";
	public static final String PARAM_CUSTOM_STRING_10 = "customString_10";
	public static final String PARAM_CUSTOM_STRING_11 = "customString_11";
	public static final String PARAM_CUSTOM_STRING_12 = "customString_12";
	public static final String PARAM_CUSTOM_STRING_13 = "customString_13";
	public static final String PARAM_CUSTOM_STRING_14 = "customString_14";
	public static final String PARAM_CUSTOM_STRING_15 = "customString_15";
	public static final String PARAM_CUSTOM_STRING_16 = "customString_16";
	public static final String PARAM_CUSTOM_STRING_17 = "customString_17";
	public static final String PARAM_CUSTOM_STRING_18 = "customString_18";
	public static final String PARAM_CUSTOM_STRING_19 = "customString_19";
	public static final String PARAM_CUSTOM_STRING_20 = "customString_20";
	/**
	 * Field names have no underscore but keys do: field customInt3 is sent as customInt_3, so a
	 * new slot needs its field, its key, a getter, a setter, a putParam call in getEventParams and
	 * a toString line kept in step.
	 */
	public static final String PARAM_CUSTOM_INT_1 = "customInt_1";
	public static final String PARAM_CUSTOM_INT_2 = "customInt_2";
	public static final String PARAM_CUSTOM_INT_3 = "customInt_3";
	public static final String PARAM_CUSTOM_INT_4 = "customInt_4";
	public static final String PARAM_CUSTOM_INT_5 = "customInt_5";
	public static final String PARAM_CUSTOM_INT_6 = "customInt_6";
	public static final String PARAM_CUSTOM_INT_7 = "customInt_7";
	public static final String PARAM_CUSTOM_INT_8 = "customInt_8";
	public static final String PARAM_CUSTOM_INT_9 = "customInt_9";
	public static final String PARAM_CUSTOM_INT_10 = "customInt_10";
	public static final String PARAM_CUSTOM_FLOAT_1 = "customFloat_1";
	public static final String PARAM_CUSTOM_FLOAT_2 = "customFloat_2";
	public static final String PARAM_CUSTOM_FLOAT_3 = "customFloat_3";
	public static final String PARAM_CUSTOM_FLOAT_4 = "customFloat_4";
	public static final String PARAM_CUSTOM_FLOAT_5 = "customFloat_5";
	public static final String PARAM_CUSTOM_FLOAT_6 = "customFloat_6";
	public static final String PARAM_CUSTOM_FLOAT_7 = "customFloat_7";
	public static final String PARAM_CUSTOM_FLOAT_8 = "customFloat_8";
	public static final String PARAM_CUSTOM_FLOAT_9 = "customFloat_9";
	public static final String PARAM_CUSTOM_FLOAT_10 = "customFloat_10";
	/**
	 * This key has no prefix or number, so an extra parameter named level shares its name and, in
	 * toJson, overwrites the slot value because extras are written last.
	 */
	public static final String PARAM_LEVEL = "level";

	/**
	 * Creates an MRGSTrackerEvent instance.
	 */
	public MRGSTrackerEvent(@NonNull String endpoint) {
		// Casting null to Map picks the Map overload; a bare null would match both the String and
		// Map constructors and not compile. The result is an event with no extra params.
		this(endpoint, (Map<String, Object>) null);
	}

	/**
	 * Creates an MRGSTrackerEvent instance.
	 */
	public MRGSTrackerEvent(@NonNull String endpoint, @Nullable String params) {
		// The check runs before the final field is set, so a null or empty endpoint throws
		// IllegalArgumentException and no instance is produced.
		if(StringUtils.isNullOrEmpty(endpoint))
			throw new IllegalArgumentException("endpoint can't be null or empty");

		this.endpoint = endpoint;

		// The cast cannot fail because extraParams is always the HashMap made at field
		// initialization. The raw string, which may be null, goes with that map to
		// TrackerUtils.putJsonParams, and how it is read and what happens on null or malformed
		// text is decided there.
		TrackerUtils.putJsonParams(params, (HashMap<String, Object>)extraParams);
	}

	/**
	 * Creates an MRGSTrackerEvent instance.
	 */
	public MRGSTrackerEvent(@NonNull String endpoint, @Nullable Map<String, Object> params) {
		if(StringUtils.isNullOrEmpty(endpoint))
			throw new IllegalArgumentException("endpoint can't be null or empty");

		this.endpoint = endpoint;

		// A null or empty map leaves extraParams empty. A non-empty map is copied with putAll, so
		// entries go in exactly as given, null values included, without passing through
		// TrackerUtils.putParam as putParams entries do; later edits to the caller's map do not
		// reach the event.
		if (params != null && !params.isEmpty()) {
			extraParams.putAll(params);
		}
	}

	/**
	 * Every getter in this block returns the stored slot as is, null when its setter never ran or
	 * was given null; no conversion or validation happens on either side.
	 */
	@Nullable
	public Float getCustomFloat1() {
		return customFloat1;
	}

	@Nullable
	public Float getCustomFloat10() {
		return customFloat10;
	}

	@Nullable
	public Float getCustomFloat2() {
		return customFloat2;
	}

	@Nullable
	public Float getCustomFloat3() {
		return customFloat3;
	}

	@Nullable
	public Float getCustomFloat4() {
		return customFloat4;
	}

	@Nullable
	public Float getCustomFloat5() {
		return customFloat5;
	}

	@Nullable
	public Float getCustomFloat6() {
		return customFloat6;
	}

	@Nullable
	public Float getCustomFloat7() {
		return customFloat7;
	}

	@Nullable
	public Float getCustomFloat8() {
		return customFloat8;
	}

	@Nullable
	public Float getCustomFloat9() {
		return customFloat9;
	}

	@Nullable
	public Integer getCustomInt1() {
		return customInt1;
	}

	@Nullable
	public Integer getCustomInt10() {
		return customInt10;
	}

	@Nullable
	public Integer getCustomInt2() {
		return customInt2;
	}

	@Nullable
	public Integer getCustomInt3() {
		return customInt3;
	}

	@Nullable
	public Integer getCustomInt4() {
		return customInt4;
	}

	@Nullable
	public Integer getCustomInt5() {
		return customInt5;
	}

	@Nullable
	public Integer getCustomInt6() {
		return customInt6;
	}

	@Nullable
	public Integer getCustomInt7() {
		return customInt7;
	}

	@Nullable
	public Integer getCustomInt8() {
		return customInt8;
	}

	@Nullable
	public Integer getCustomInt9() {
		return customInt9;
	}

	@Nullable
	public String getCustomString1() {
		return customString1;
	}

	@Nullable
	public String getCustomString10() {
		return customString10;
	}

	@Nullable
	public String getCustomString11() {
		return customString11;
	}

	@Nullable
	public String getCustomString12() {
		return customString12;
	}

	@Nullable
	public String getCustomString13() {
		return customString13;
	}

	@Nullable
	public String getCustomString14() {
		return customString14;
	}

	@Nullable
	public String getCustomString15() {
		return customString15;
	}

	@Nullable
	public String getCustomString16() {
		return customString16;
	}

	@Nullable
	public String getCustomString17() {
		return customString17;
	}

	@Nullable
	public String getCustomString18() {
		return customString18;
	}

	@Nullable
	public String getCustomString19() {
		return customString19;
	}

	@Nullable
	public String getCustomString2() {
		return customString2;
	}

	@Nullable
	public String getCustomString20() {
		return customString20;
	}

	@Nullable
	public String getCustomString3() {
		return customString3;
	}

	@Nullable
	public String getCustomString4() {
		return customString4;
	}

	@Nullable
	public String getCustomString5() {
		return customString5;
	}

	@Nullable
	public String getCustomString6() {
		return customString6;
	}

	@Nullable
	public String getCustomString7() {
		return customString7;
	}

	@Nullable
	public String getCustomString8() {
		return customString8;
	}

	@Nullable
	public String getCustomString9() {
		return customString9;
	}

	/**
	 * Builds a fresh map on each call, so editing the result does not change the event and each
	 * call repeats the work. All forty-one slots go through TrackerUtils.putParam. For example,
	 * with only customInt3 set to 7 and level set to 2, the map holds whatever that helper stores
	 * for those two, under customInt_3 and level, plus whatever it does with the thirty-nine
	 * nulls.
	 */
	public Map<String, Object> getEventParams() {
		Map<String, Object> params = new HashMap<>();
		// The helper takes the value first and the key second, the reverse of this class's own
		// putParam(key, value).
		TrackerUtils.putParam(customString1, PARAM_CUSTOM_STRING_1, params);
		TrackerUtils.putParam(customString2, PARAM_CUSTOM_STRING_2, params);
		TrackerUtils.putParam(customString3, PARAM_CUSTOM_STRING_3, params);
		TrackerUtils.putParam(customString4, PARAM_CUSTOM_STRING_4, params);
		TrackerUtils.putParam(customString5, PARAM_CUSTOM_STRING_5, params);
		TrackerUtils.putParam(customString6, PARAM_CUSTOM_STRING_6, params);
		TrackerUtils.putParam(customString7, PARAM_CUSTOM_STRING_7, params);
		TrackerUtils.putParam(customString8, PARAM_CUSTOM_STRING_8, params);
		TrackerUtils.putParam(customString9, PARAM_CUSTOM_STRING_9, params);
		TrackerUtils.putParam(customString10, PARAM_CUSTOM_STRING_10, params);
		TrackerUtils.putParam(customString11, PARAM_CUSTOM_STRING_11, params);
		TrackerUtils.putParam(customString12, PARAM_CUSTOM_STRING_12, params);
		TrackerUtils.putParam(customString13, PARAM_CUSTOM_STRING_13, params);
		TrackerUtils.putParam(customString14, PARAM_CUSTOM_STRING_14, params);
		TrackerUtils.putParam(customString15, PARAM_CUSTOM_STRING_15, params);
		TrackerUtils.putParam(customString16, PARAM_CUSTOM_STRING_16, params);
		TrackerUtils.putParam(customString17, PARAM_CUSTOM_STRING_17, params);
		TrackerUtils.putParam(customString18, PARAM_CUSTOM_STRING_18, params);
		TrackerUtils.putParam(customString19, PARAM_CUSTOM_STRING_19, params);
		TrackerUtils.putParam(customString20, PARAM_CUSTOM_STRING_20, params);
		TrackerUtils.putParam(customInt1, PARAM_CUSTOM_INT_1, params);
		TrackerUtils.putParam(customInt2, PARAM_CUSTOM_INT_2, params);
		TrackerUtils.putParam(customInt3, PARAM_CUSTOM_INT_3, params);
		TrackerUtils.putParam(customInt4, PARAM_CUSTOM_INT_4, params);
		TrackerUtils.putParam(customInt5, PARAM_CUSTOM_INT_5, params);
		TrackerUtils.putParam(customInt6, PARAM_CUSTOM_INT_6, params);
		TrackerUtils.putParam(customInt7, PARAM_CUSTOM_INT_7, params);
		TrackerUtils.putParam(customInt8, PARAM_CUSTOM_INT_8, params);
		TrackerUtils.putParam(customInt9, PARAM_CUSTOM_INT_9, params);
		TrackerUtils.putParam(customInt10, PARAM_CUSTOM_INT_10, params);
		TrackerUtils.putParam(customFloat1, PARAM_CUSTOM_FLOAT_1, params);
		TrackerUtils.putParam(customFloat2, PARAM_CUSTOM_FLOAT_2, params);
		TrackerUtils.putParam(customFloat3, PARAM_CUSTOM_FLOAT_3, params);
		TrackerUtils.putParam(customFloat4, PARAM_CUSTOM_FLOAT_4, params);
		TrackerUtils.putParam(customFloat5, PARAM_CUSTOM_FLOAT_5, params);
		TrackerUtils.putParam(customFloat6, PARAM_CUSTOM_FLOAT_6, params);
		TrackerUtils.putParam(customFloat7, PARAM_CUSTOM_FLOAT_7, params);
		TrackerUtils.putParam(customFloat8, PARAM_CUSTOM_FLOAT_8, params);
		TrackerUtils.putParam(customFloat9, PARAM_CUSTOM_FLOAT_9, params);
		TrackerUtils.putParam(customFloat10, PARAM_CUSTOM_FLOAT_10, params);
		TrackerUtils.putParam(level, PARAM_LEVEL, params);

		return params;
	}

	/**
	 * Returns the live map, so a caller's additions or removals show up in later toJson and
	 * toString output; entries from the constructors and from putParam or putParams all sit here
	 * together.
	 */
	@NonNull
	public Map<String, Object> getExtraParams() {
		return extraParams;
	}

	@Nullable
	public Integer getLevel() {
		return level;
	}

	/**
	 * Swaps the arguments into the helper's value-first order; any handling of a null key or null
	 * value happens inside TrackerUtils.putParam, not here.
	 */
	public void putParam(@Nullable String key, @Nullable Object value) {
		TrackerUtils.putParam(value, key, extraParams);
	}

	/**
	 * Null or empty input does nothing. Otherwise each entry is passed one at a time through
	 * TrackerUtils.putParam, so unlike the Map constructor, entries get whatever treatment that
	 * helper gives single puts; eventParams is only a local alias of extraParams.
	 */
	public void putParams(@Nullable Map<String, Object> params) {
		final Map<String, Object> eventParams = extraParams;
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				final String key = entry.getKey();
				final Object value = entry.getValue();
				TrackerUtils.putParam(value, key, eventParams);
			}
		}
	}

	/**
	 * Each setter in this block overwrites its slot; passing null clears it, and the new value
	 * shows up in the next getEventParams, toJson or toString call.
	 */
	public void setCustomFloat1(@Nullable Float customFloat1) {
		this.customFloat1 = customFloat1;
	}

	public void setCustomFloat10(@Nullable Float customFloat10) {
		this.customFloat10 = customFloat10;
	}

	public void setCustomFloat2(@Nullable Float customFloat2) {
		this.customFloat2 = customFloat2;
	}

	public void setCustomFloat3(@Nullable Float customFloat3) {
		this.customFloat3 = customFloat3;
	}

	public void setCustomFloat4(@Nullable Float customFloat4) {
		this.customFloat4 = customFloat4;
	}

	public void setCustomFloat5(@Nullable Float customFloat5) {
		this.customFloat5 = customFloat5;
	}

	public void setCustomFloat6(@Nullable Float customFloat6) {
		this.customFloat6 = customFloat6;
	}

	public void setCustomFloat7(@Nullable Float customFloat7) {
		this.customFloat7 = customFloat7;
	}

	public void setCustomFloat8(@Nullable Float customFloat8) {
		this.customFloat8 = customFloat8;
	}

	public void setCustomFloat9(@Nullable Float customFloat9) {
		this.customFloat9 = customFloat9;
	}

	public void setCustomInt1(@Nullable Integer customInt1) {
		this.customInt1 = customInt1;
	}

	public void setCustomInt10(@Nullable Integer customInt10) {
		this.customInt10 = customInt10;
	}

	public void setCustomInt2(@Nullable Integer customInt2) {
		this.customInt2 = customInt2;
	}

	public void setCustomInt3(@Nullable Integer customInt3) {
		this.customInt3 = customInt3;
	}

	public void setCustomInt4(@Nullable Integer customInt4) {
		this.customInt4 = customInt4;
	}

	public void setCustomInt5(@Nullable Integer customInt5) {
		this.customInt5 = customInt5;
	}

	public void setCustomInt6(@Nullable Integer customInt6) {
		this.customInt6 = customInt6;
	}

	public void setCustomInt7(@Nullable Integer customInt7) {
		this.customInt7 = customInt7;
	}

	public void setCustomInt8(@Nullable Integer customInt8) {
		this.customInt8 = customInt8;
	}

	public void setCustomInt9(@Nullable Integer customInt9) {
		this.customInt9 = customInt9;
	}

	public void setCustomString1(@Nullable String customString1) {
		this.customString1 = customString1;
	}

	public void setCustomString10(@Nullable String customString10) {
		this.customString10 = customString10;
	}

	public void setCustomString11(@Nullable String customString11) {
		this.customString11 = customString11;
	}

	public void setCustomString12(@Nullable String customString12) {
		this.customString12 = customString12;
	}

	public void setCustomString13(@Nullable String customString13) {
		this.customString13 = customString13;
	}

	public void setCustomString14(@Nullable String customString14) {
		this.customString14 = customString14;
	}

	public void setCustomString15(@Nullable String customString15) {
		this.customString15 = customString15;
	}

	public void setCustomString16(@Nullable String customString16) {
		this.customString16 = customString16;
	}

	public void setCustomString17(@Nullable String customString17) {
		this.customString17 = customString17;
	}

	public void setCustomString18(@Nullable String customString18) {
		this.customString18 = customString18;
	}

	public void setCustomString19(@Nullable String customString19) {
		this.customString19 = customString19;
	}

	public void setCustomString2(@Nullable String customString2) {
		this.customString2 = customString2;
	}

	public void setCustomString20(@Nullable String customString20) {
		this.customString20 = customString20;
	}

	public void setCustomString3(@Nullable String customString3) {
		this.customString3 = customString3;
	}

	public void setCustomString4(@Nullable String customString4) {
		this.customString4 = customString4;
	}

	public void setCustomString5(@Nullable String customString5) {
		this.customString5 = customString5;
	}

	public void setCustomString6(@Nullable String customString6) {
		this.customString6 = customString6;
	}

	public void setCustomString7(@Nullable String customString7) {
		this.customString7 = customString7;
	}

	public void setCustomString8(@Nullable String customString8) {
		this.customString8 = customString8;
	}

	public void setCustomString9(@Nullable String customString9) {
		this.customString9 = customString9;
	}

	public void setLevel(@Nullable Integer level) {
		this.level = level;
	}

	/**
	 * Merges the slot map and the extra map into a new JSONObject. JSONObject.putOpt skips an
	 * entry whose key or value is null and replaces an existing key. For example, setLevel(3)
	 * followed by putParam("level", 5) yields level 5 in the JSON if the helper kept the 5,
	 * because extras are written second.
	 */
	@NonNull
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// getEventParams builds a new map here, so the slot entries reflect the setters at the
		// time toJson runs.
		for (Map.Entry<String, Object> entry : getEventParams().entrySet()) {
			final String key = entry.getKey();
			final Object value = entry.getValue();
			// putOpt throws JSONException for a NaN or infinite number, so a Float.NaN that
			// reaches here from a slot or an extra param makes the whole call fail with no partial
			// JSON returned.
			json.putOpt(key, value);
		}

		// Written after the slot entries on purpose: on a key collision the extra value replaces
		// the slot value.
		for (Map.Entry<String, Object> entry : getExtraParams().entrySet()) {
			final String key = entry.getKey();
			final Object value = entry.getValue();
			json.putOpt(key, value);
		}
		return json;
	}

	/**
	 * Lists fields in declaration order using field names such as customString1, not the
	 * customString_1 keys used in getEventParams and toJson. Strings are wrapped in single quotes,
	 * so an unset string prints as 'null' and an empty one as two quotes; integers, floats and
	 * level print unquoted, with null shown as null.
	 */
	@NonNull
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MRGSTrackerEvent{");
		sb.append("customString1='").append(customString1).append('\'');
		sb.append(", customString2='").append(customString2).append('\'');
		sb.append(", customString3='").append(customString3).append('\'');
		sb.append(", customString4='").append(customString4).append('\'');
		sb.append(", customString5='").append(customString5).append('\'');
		sb.append(", customString6='").append(customString6).append('\'');
		sb.append(", customString7='").append(customString7).append('\'');
		sb.append(", customString8='").append(customString8).append('\'');
		sb.append(", customString9='").append(customString9).append('\'');
		sb.append(", customString10='").append(customString10).append('\'');
		sb.append(", customString11='").append(customString11).append('\'');
		sb.append(", customString12='").append(customString12).append('\'');
		sb.append(", customString13='").append(customString13).append('\'');
		sb.append(", customString14='").append(customString14).append('\'');
		sb.append(", customString15='").append(customString15).append('\'');
		sb.append(", customString16='").append(customString16).append('\'');
		sb.append(", customString17='").append(customString17).append('\'');
		sb.append(", customString18='").append(customString18).append('\'');
		sb.append(", customString19='").append(customString19).append('\'');
		sb.append(", customString20='").append(customString20).append('\'');
		sb.append(", customInt1=").append(customInt1);
		sb.append(", customInt2=").append(customInt2);
		sb.append(", customInt3=").append(customInt3);
		sb.append(", customInt4=").append(customInt4);
		sb.append(", customInt5=").append(customInt5);
		sb.append(", customInt6=").append(customInt6);
		sb.append(", customInt7=").append(customInt7);
		sb.append(", customInt8=").append(customInt8);
		sb.append(", customInt9=").append(customInt9);
		sb.append(", customInt10=").append(customInt10);
		sb.append(", customFloat1=").append(customFloat1);
		sb.append(", customFloat2=").append(customFloat2);
		sb.append(", customFloat3=").append(customFloat3);
		sb.append(", customFloat4=").append(customFloat4);
		sb.append(", customFloat5=").append(customFloat5);
		sb.append(", customFloat6=").append(customFloat6);
		sb.append(", customFloat7=").append(customFloat7);
		sb.append(", customFloat8=").append(customFloat8);
		sb.append(", customFloat9=").append(customFloat9);
		sb.append(", customFloat10=").append(customFloat10);
		sb.append(", level=").append(level);
		sb.append(", endpoint='").append(endpoint).append('\'');
		// No closing brace is appended here; the brace goes to TextFormatHelper.appendMapChar
		// together with the builder and extraParams, and that helper's return value is the whole
		// result of toString.
		sb.append(", extraParams=");
		return TextFormatHelper.appendMapChar(sb, extraParams, '}');
	}
}
