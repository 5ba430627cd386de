/*
 * Stores one body-measurement record: dbidx, a date split into year, month and day, a weight
 * string, nine length strings, a memo and a regday string. Each measurement setter also caches a
 * converted copy through App helpers (kg to lb for weight, cm to inches for lengths). The ByUnit
 * getters choose the metric or converted copy from App's current unit setting. get_values and
 * set_values map an int row type to one measurement, fromJsonINDiaryActivity builds an instance
 * from upper-case JSON keys, and toArray with getHeader give parallel arrays of values and names.
 */
package com.zz.dev.team.data.dt1;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;

import org.json.JSONObject;

public class DimensionsData implements Parcelable {

	/**
	 * dbidx is stored and parcelled as is. year, month and day are set directly or derived by
	 * fromJsonINDiaryActivity from regday.
	 */
	private int dbidx;
	private int year;
	private int month;
	private int day;

	/**
	 * part holds the weight string in kg. partLb is its pound copy; it has no setter and changes
	 * only through set_part.
	 */
	private String partLb;
	private String part;
	/**
	 * Each field ending in In is the inch copy of the cm string beside it, written only by that
	 * string's setter.
	 */
	private String neckIn;
	private String neck;
	private String bustIn;
	private String bust;
	private String underIn;
	private String under;

	private String armIn;
	private String arm;
	private String waistIn;
	private String waist;
	private String hipIn;
	private String hip;
	private String thighIn;
	private String thigh;

	private String calfIn;
	private String calf;
	private String ankleIn;
	private String ankle;
	private String memo;
	private String regday;

	public int get_dbidx() {
		return dbidx;
	}
	public void set_dbidx(int _dbidx) {
		this.dbidx = _dbidx;
	}

	public int get_year() {
		return year;
	}
	public void set_year(int _year) {
		this.year = _year;
	}

	public int get_month() {
		return month;
	}
	public void set_month(int _month) {
		this.month = _month;
	}

	public int get_day() {
		return day;
	}
	public void set_day(int _day) {
		this.day = _day;
	}

	public String get_part() {
		return part;
	}
	/**
	 * Returns part when App.getWeightUnit() equals "kg" ignoring case, and partLb for any other
	 * unit. So "KG" gives the kg string and "lb" gives the pound string.
	 */
	public String get_partByUnit() {
		if( App.getWeightUnit().equalsIgnoreCase("kg") ) {
			return part;
		} else {
			return partLb;
		}
	}
	/**
	 * A null or empty value is stored but leaves partLb as it was. A non-numeric value throws
	 * NumberFormatException from Float.valueOf after part has already been replaced.
	 */
	public void set_part(String _part) {
		part = _part;
		if( !TextUtils.isEmpty(part) ) {
			partLb = App.getWeightKgToLb(Float.valueOf(part));
		}
	}
	public String get_neck() {
		return neck;
	}
	/**
	 * Every length ByUnit getter below follows this pattern: the cm string when
	 * App.getLengthUnit() is "cm" in any case, otherwise the inch copy.
	 */
	public String get_neckByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return neck;
		} else {
			return neckIn;
		}
	}
	/**
	 * Every length setter follows this rule: non-empty input is parsed as a float and converted to
	 * inches, while empty or null input leaves the inch copy unchanged.
	 */
	public void set_neck(String neck) {
		this.neck = neck;
		if( !TextUtils.isEmpty(neck) ) {
			neckIn = App.getLengthCmToIn(Float.valueOf(neck));
		}
	}

	public String get_bust() {
		return bust;
	}
	public String get_bustByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return bust;
		} else {
			return bustIn;
		}
	}
	public void set_bust(String bust) {
		this.bust = bust;
		if( !TextUtils.isEmpty(bust) ) {
			bustIn = App.getLengthCmToIn(Float.valueOf(bust));
		}
	}
	public String get_under() {
		return under;
	}
	public String get_underByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return under;
		} else {
			return underIn;
		}
	}
	public void set_under(String under) {
		this.under = under;
		if( !TextUtils.isEmpty(under) ) {
			underIn = App.getLengthCmToIn(Float.valueOf(under));
		}
	}
	public String get_arm() {
		return arm;
	}
	public String get_armByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return arm;
		} else {
			return armIn;
		}
	}
	public void set_arm(String arm) {
		this.arm = arm;
		if( !TextUtils.isEmpty(arm) ) {
			armIn = App.getLengthCmToIn(Float.valueOf(arm));
		}
	}
	public String get_waist() {
		return waist;
	}
	public String get_waistByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return waist;
		} else {
			return waistIn;
		}
	}
	public void set_waist(String waist) {
		this.waist = waist;
		if( !TextUtils.isEmpty(waist) ) {
			waistIn = App.getLengthCmToIn(Float.valueOf(waist));
		}
	}
	public String get_hip() {
		return hip;
	}
	public String get_hipByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return hip;
		} else {
			return hipIn;
		}
	}
	public void set_hip(String hip) {
		this.hip = hip;
		if( !TextUtils.isEmpty(hip) ) {
			hipIn = App.getLengthCmToIn(Float.valueOf(hip));
		}
	}
	public String get_thigh() {
		return thigh;
	}
	public String get_thighByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return thigh;
		} else {
			return thighIn;
		}
	}
	public void set_thigh(String thigh) {
		this.thigh = thigh;
		if( !TextUtils.isEmpty(thigh) ) {
			thighIn = App.getLengthCmToIn(Float.valueOf(thigh));
		}
	}

	public String get_calf() {
		return calf;
	}
	public String get_calfByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return calf;
		} else {
			return calfIn;
		}
	}
	public void set_calf(String calf) {
		this.calf = calf;
		if( !TextUtils.isEmpty(calf) ) {
			calfIn = App.getLengthCmToIn(Float.valueOf(calf));
		}
	}
	public String get_ankle() {
		return ankle;
	}
	public String get_ankleByUnit() {
		if( App.getLengthUnit().equalsIgnoreCase("cm") ) {
			return ankle;
		} else {
			return ankleIn;
		}
	}
	public void set_ankle(String ankle) {
		this.ankle = ankle;
		if( !TextUtils.isEmpty(ankle) ) {
			ankleIn = App.getLengthCmToIn(Float.valueOf(ankle));
		}
	}
	public String get_memo() {
		return memo;
	}

	public String get_regday() {
		return regday;
	}
	public void set_regday(String regday) {
		this.regday = regday;
	}

	/**
	 * Replaces each single quote with a double quote before storing, so it's becomes it"s. The
	 * argument must not be null here.
	 */
	public void set_memo(String memo) {
		memo = memo.replace("'", "\"");
		this.memo = memo;
	}

	/**
	 * Returns the stored metric string, never the converted copy. Codes 1, 2, 3 and any unknown
	 * code give part; 4 to 12 give neck, bust, under, arm, waist, hip, thigh, calf and ankle in
	 * that order, so 8 yields waist. The result is null when that field was never set.
	 */
	public String get_values(int rowType) {
		String value = "0";
		switch(rowType) {
			case 1:
				value = part;
				break;
			case 2:
				value = part;
				break;
			case 3:
				value = part;
				break;
			case 4:
				value = neck;
				break;
			case 5:
				value = bust;
				break;
			case 6:
				value = under;
				break;
			case 7:
				value = arm;
				break;
			case 8:
				value = waist;
				break;
			case 9:
				value = hip;
				break;
			case 10:
				value = thigh;
				break;
			case 11:
				value = calf;
				break;
			case 12:
				value = ankle;
				break;
			default:
				value = part;
				break;
		}

		return value;
	}

	/**
	 * Uses the same mapping as get_values. It goes through the field setters, so the lb and inch
	 * copies follow the same rules as those setters.
	 */
	public void set_values(int rowType, String values) {
		switch(rowType) {
			case 1:
				set_part(values);
				break;
			case 2:
				set_part(values);
				break;
			case 3:
				set_part(values);
				break;
			case 4:
				set_neck(values);
				break;
			case 5:
				set_bust(values);
				break;
			case 6:
				set_under(values);
				break;
			case 7:
				set_arm(values);
				break;
			case 8:
				set_waist(values);
				break;
			case 9:
				set_hip(values);
				break;
			case 10:
				set_thigh(values);
				break;
			case 11:
				set_calf(values);
				break;
			case 12:
				set_ankle(values);
				break;
			default:
				set_part(values);
				break;
		}
	}

	public DimensionsData() {
	}

	public DimensionsData(JSONObject json) {
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Only dbidx, the date ints and the metric strings are written. The lb and inch copies are
	 * not; the Parcel constructor derives them again. The Parcel constructor must read in this
	 * exact order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(dbidx);
		out.writeInt(year);
		out.writeInt(month);
		out.writeInt(day);

		out.writeString(part);
		out.writeString(neck);
		out.writeString(bust);
		out.writeString(under);
		out.writeString(arm);
		out.writeString(waist);
		out.writeString(hip);
		out.writeString(thigh);
		out.writeString(calf);
		out.writeString(ankle);
		out.writeString(memo);
		out.writeString(regday);
	}

	/**
	 * The ten measurements go through their setters, so a null string read back leaves its
	 * converted copy null on this fresh object.
	 */
	public DimensionsData(Parcel in) {
		dbidx = in.readInt();
		year = in.readInt();
		month = in.readInt();
		day = in.readInt();

		set_part(in.readString());
		set_neck(in.readString());
		set_bust(in.readString());
		set_under(in.readString());
		set_arm(in.readString());
		set_waist(in.readString());
		set_hip(in.readString());
		set_thigh(in.readString());
		set_calf(in.readString());
		set_ankle(in.readString());
		// Assigned directly instead of through set_memo, so a null memo is accepted and the quote
		// replacement is skipped.
		memo = in.readString();
		regday = in.readString();
	}

	/**
	 * Android calls createFromParcel with a Parcel filled by writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DimensionsData createFromParcel(Parcel in) {
			return new DimensionsData(in);
		}
		public DimensionsData[] newArray(int size) {
			return new DimensionsData[size];
		}
	};

	/**
	 * Builds a record from a JSON object with upper-case keys, each of them optional. WEIGHT feeds
	 * part, TOP_BUST feeds bust, UNDER_BUST feeds under and FOREARM feeds arm. Values go through
	 * the setters, so the converted copies are filled too.
	 */
	public static DimensionsData fromJsonINDiaryActivity(JSONObject json) {
		DimensionsData dimensionsData = new DimensionsData();
		try {
			if( json.has("REGDAY") ) dimensionsData.set_regday(json.getString("REGDAY"));
			if( json.has("WEIGHT") ) dimensionsData.set_part(json.getString("WEIGHT"));
			if( json.has("NECK") ) dimensionsData.set_neck(json.getString("NECK"));
			if( json.has("TOP_BUST") ) dimensionsData.set_bust(json.getString("TOP_BUST"));
			if( json.has("UNDER_BUST") ) dimensionsData.set_under(json.getString("UNDER_BUST"));
			if( json.has("FOREARM") ) dimensionsData.set_arm(json.getString("FOREARM"));
			if( json.has("WAIST") ) dimensionsData.set_waist(json.getString("WAIST"));
			if( json.has("HIP") ) dimensionsData.set_hip(json.getString("HIP"));
			if( json.has("THIGH") ) dimensionsData.set_thigh(json.getString("THIGH"));
			if( json.has("CALF") ) dimensionsData.set_calf(json.getString("CALF"));
			if( json.has("ANKLE") ) dimensionsData.set_ankle(json.getString("ANKLE"));
			if( json.has("MEMO") ) dimensionsData.set_memo(json.getString("MEMO"));
			// Characters 0 to 3 become year, 4 and 5 become month, and everything after becomes
			// day, so an eight-digit string splits four, two, two. A shorter or non-numeric string
			// throws into the catch. Without regday the date ints stay 0.
			if(!TextUtils.isEmpty(dimensionsData.regday)) {
				dimensionsData.year = Integer.valueOf(dimensionsData.regday.substring(0,4));
				dimensionsData.month = Integer.valueOf(dimensionsData.regday.substring(4,6));
				dimensionsData.day = Integer.valueOf(dimensionsData.regday.substring(6));
			}
		} catch(Exception ex) {
			if( BuildConfig.LOGING ) ex.printStackTrace();
		}
		return dimensionsData;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("dbidx").append(" = ").append(dbidx);
		sb.append("\n").append("year").append(" = ").append(year);
		sb.append("\n").append("month").append(" = ").append(month);
		sb.append("\n").append("day").append(" = ").append(day);
		sb.append("\n").append("regday").append(" = ").append(regday);
		sb.append("\n").append("part").append(" = ").append(part);
		sb.append("\n").append("neck").append(" = ").append(neck);
		sb.append("\n").append("bust").append(" = ").append(bust);
		sb.append("\n").append("under").append(" = ").append(under);
		sb.append("\n").append("arm").append(" = ").append(arm);
		sb.append("\n").append("waist").append(" = ").append(waist);
		sb.append("\n").append("hip").append(" = ").append(hip);
		sb.append("\n").append("thigh").append(" = ").append(thigh);
		sb.append("\n").append("calf").append(" = ").append(calf);
		sb.append("\n").append("ankle").append(" = ").append(ankle);
		sb.append("\n").append("memo").append(" = ").append(memo);

		return sb.toString();
	}

	/**
	 * Twelve values in the same order as getHeader, so index 1 is the kg weight string under
	 * "weight" and index 11 is the memo. Null fields stay null in the array.
	 */
	public String[] toArray() {
		return new String[] {
				regday,
				part,
				neck,
				bust,
				under,
				arm,
				waist,
				hip,
				thigh,
				calf,
				ankle,
				memo
		};
	}

	/**
	 * Names for the toArray positions. A new field must be added at the same index in both
	 * methods.
	 */
	public static String[] getHeader() {
		return new String[] {
				"regday",
				"weight",
				"neck",
				"top_bust",
				"under_bust",
				"forearm",
				"waist",
				"hip",
				"thigh",
				"calf",
				"ankle",
				"memo"
		};
	}

	private void writeBoolean(Parcel out, boolean bool) {
		out.writeInt(bool ? 1 : 0);
	}

	private boolean readBoolean(Parcel in) {
		return (in.readInt() == 1);
	}
}
