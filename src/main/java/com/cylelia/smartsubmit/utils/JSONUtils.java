/*
 * Converts server JSON to model objects and back. The readers other than getString expect a
 * top-level object whose responsedata holds either one object or an array of them, and they hand
 * each element to a model constructor. They catch failures, print the stack trace and return null
 * or whatever list they had built so far. parseFarmMap and parseFieldMap go the other way,
 * wrapping each cached list in the same responsedata envelope so the list readers can parse it
 * again, and the put helpers turn a failed put into a boolean.
 */
package com.cylelia.smartsubmit.utils;

import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.NameValue;
import com.cylelia.smartsubmit.model.feed.FeedSampleDetail;
import com.cylelia.smartsubmit.model.plant.PlantSampleDetail;
import com.cylelia.smartsubmit.model.soil.CropData;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.model.soil.Submission;
import com.cylelia.smartsubmit.model.soil.SubmissionSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * Returns false instead of throwing when the put fails, for example on a null key or a null
	 * obj.
	 */
	public static boolean put(JSONObject obj, String key, String value) {
		boolean success = false;
		try {
			obj.put(key, value);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	public static boolean put(JSONObject obj, String key, JSONObject value) {
		boolean success = false;
		try {
			obj.put(key, value);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	public static boolean put(JSONObject obj, String key, JSONArray value) {
		boolean success = false;
		try {
			obj.put(key, value);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * optString yields "" for a missing key, so null comes back only when json cannot be parsed as
	 * an object.
	 */
	public static String getString(String json, String key) {
		String result = null;
		try {
			JSONObject obj = new JSONObject(json);
			result = obj.optString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A missing or non-object responsedata reaches the Grower constructor as null; any exception
	 * from there on yields null.
	 */
	public static Grower parseAddGrower(String json) {
		Grower grower = null;
		try {
			JSONObject obj = new JSONObject(json).optJSONObject("responsedata");
			grower = new Grower(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grower;
	}

	/**
	 * A missing responsedata array throws on array.length() and leaves the list empty, and a
	 * failing element stops the loop but keeps the earlier ones. The sort runs outside the try, so
	 * even a partial list comes back in Grower's natural order.
	 */
	public static List<Grower> parseGrowerList(String json) {
		List<Grower> list = new ArrayList<Grower>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			for (int i = 0; i < array.length(); i++) {
				list.add(new Grower(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(list);
		return list;
	}

	public static List<Submission> parseSubmissionList(String json) {
		List<Submission> list = new ArrayList<>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
                // Unlike the other list readers, this one checks for a missing array, and
                // optJSONObject hands null to Submission for an element that is not an object.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new Submission(array.optJSONObject(i)));
                    }
                }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same pattern as parseGrowerList without the sort: no array gives an empty list, and a
	 * failing element keeps what was read before it.
	 */
	public static List<NameValue> parseNameValueList(String json) {
		List<NameValue> list = new ArrayList<>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			for (int i = 0; i < array.length(); i++) {
				list.add(new NameValue(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<NameValue> parseNameValueListPlantCrop(String json) {
		List<NameValue> list = new ArrayList<>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			for (int i = 0; i < array.length(); i++) {
				// Each element is read through readPlantCropValue on an empty NameValue instead of
				// through the JSON constructor.
				NameValue tempNameValue = new NameValue();
				tempNameValue.readPlantCropValue(array.getJSONObject(i));
				list.add(tempNameValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<CropData> parseCropDataList(String json) {
		List<CropData> list = new ArrayList<>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			for (int i = 0; i < array.length(); i++) {
				list.add(new CropData(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Farm> parseFarmList(String json) {
		List<Farm> list = new ArrayList<>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			for (int i = 0; i < array.length(); i++) {
				list.add(new Farm(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Rebuilds, for each grower id, the {"responsedata":[...]} string that parseFarmList reads,
	 * serializing every farm together with its grower id. Only JSONException is caught, so a null
	 * list for a key throws out of the method; after a JSON error the map holds the growers
	 * finished so far.
	 */
	public static Map<String, String> parseFarmMap(Map<String, List<Farm>> map) {
		Map<String, String> returnMap = new HashMap<String, String>();
		try {
			for (String growerId : map.keySet()) {
				JSONObject jsonObj = new JSONObject();
				JSONArray array = new JSONArray();
				List<Farm> farmList = map.get(growerId);
				for (int i = 0; i < farmList.size(); i++) {
					array.put(i, farmList.get(i).toJSONObject(growerId));
				}
				jsonObj.put("responsedata", array);

				returnMap.put(growerId, jsonObj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * Same as parseFarmMap, for fields keyed by farm id.
	 */
	public static Map<String, String> parseFieldMap(Map<String, List<Field>> map) {
		Map<String, String> returnMap = new HashMap<String, String>();
		try {
			for (String farmId : map.keySet()) {
				JSONObject jsonObj = new JSONObject();
				JSONArray array = new JSONArray();
				List<Field> list = map.get(farmId);
				for (int i = 0; i < list.size(); i++) {
					array.put(i, list.get(i).toJSONObject(farmId));
				}
				jsonObj.put("responsedata", array);

				returnMap.put(farmId, jsonObj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * Returns the first element whose growerId text equals the argument. It returns null when none
	 * does, when the array is missing, or when an element is not an object, since the resulting
	 * exception ends the search.
	 */
	public static Farm parseFarm(String json, String growerId) {
		try {
			final JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempObj = array.optJSONObject(i);
					if (tempObj.optString("growerId").equals(growerId))
						return new Farm(tempObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Field> parseFieldList(String json) {
		List<Field> list = new ArrayList<>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			for (int i = 0; i < array.length(); i++) {
				list.add(new Field(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same search as parseFarm(json, growerId), matching on farmId.
	 */
	public static Field parseField(String json, String farmId) {
		try {
			final JSONArray array = new JSONObject(json).optJSONArray("responsedata");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempObj = array.optJSONObject(i);
					if (tempObj.optString("farmId").equals(farmId))
						return new Field(tempObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a single responsedata object, unlike the array overload; parse failures give null.
	 */
	public static Farm parseFarm(String json) {
		Farm farm = null;
		try {
			JSONObject obj = new JSONObject(json).optJSONObject("responsedata");
			farm = new Farm(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return farm;
	}

	public static Field parseField(String json) {
		Field field = null;
		try {
			JSONObject obj = new JSONObject(json).optJSONObject("responsedata");
			field = new Field(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return field;
	}

	/**
	 * Same single-object pattern as parseFarm(String).
	 */
	public static FeedSampleDetail parseFeedSampleDetail(String json) {
		FeedSampleDetail detail = null;
		try {
			final JSONObject obj = new JSONObject(json).optJSONObject("responsedata");
			detail = new FeedSampleDetail(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	public static PlantSampleDetail parsePlantSampleDetail(String json) {
		PlantSampleDetail detail = null;
		try {
			final JSONObject obj = new JSONObject(json).optJSONObject("responsedata");
			detail = new PlantSampleDetail(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	public static SubmissionSample parseSubmissionSample(String json) {
		SubmissionSample detail = null;
		try {
			final JSONObject obj = new JSONObject(json).optJSONObject("responsedata");
			detail = new SubmissionSample(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

}
