/*
 * A set of String constants: the REQ_ keys name requests for growers, farms, fields, sample
 * submissions, fee codes, crops and feed packages and types, and the Search_Module_ codes name the
 * feed, soil and plant modules.
 */
package com.cylelia.smartsubmit.net;

public class HttpConstants {
	/** 新增一个Grower */
	public static final String REQ_GROWER_ADD = "REQ_GROWER_ADD";
	/** 修改一个Grower */
	public static final String REQ_GROWER_UPDATE = "REQ_GROWER_UPDATE";
	/**
	 * Unlike the other keys, this name and value are in mixed case, so a case-sensitive comparison
	 * with an uppercase variant will not match.
	 */
	public static final String REQ_Sample_FIND = "REQ_Sample_FIND";
	/** 获取默认Grower */
	public static final String REQ_GROWER_DEFAULT = "REQ_GROWER_DEFAULT";
	/** 检索Grower */
	public static final String REQ_GROWER_FIND = "REQ_GROWER_FIND";
	/** 新增一个Farm */
	public static final String REQ_FARM_ADD = "REQ_FARM_ADD";
	/** 修改一个Farm */
	public static final String REQ_FARM_UPDATE = "REQ_FARM_UPDATE";
	/** 批量检索Farm */
	public static final String REQ_FARM_FIND_BATCH = "REQ_FARM_FIND_BATCH";
	/** 获取默认Farm */
	public static final String REQ_FARM_DEFAULT = "REQ_FARM_DEFAULT";
	/** 检索Farm */
	public static final String REQ_FARM_FIND = "REQ_FARM_FIND";
	/** 新增一个Field */
	public static final String REQ_FIELD_ADD = "REQ_FIELD_ADD";
	/** 修改一个Field */
	public static final String REQ_FIELD_UPDATE = "REQ_FIELD_UPDATE";
	/** 批量检索Field */
	public static final String REQ_FIELD_FIND_BATCH = "REQ_FIELD_FIND_BATCH";
	/** 获取默认Field */
	public static final String REQ_FIELD_DEFAULT = "REQ_FIELD_DEFAULT";
	/** soil提交 */
	public static final String REQ_SOIL_SUBMIT = "REQ_SOIL_SUBMIT";
	/** feed提交 */
	public static final String REQ_FEED_SUBMIT = "REQ_FEED_SUBMIT";
	/** plant提交 */
	public static final String REQ_PLANT_SUBMIT = "REQ_PLANT_SUBMIT";
	/** 检索Field */
	public static final String REQ_FIELD_FIND = "REQ_FIELD_FIND";
	/** 获取soil费用代码 */
	public static final String REQ_GET_SOIL_FEECODE = "REQ_GET_SOIL_FEECODE";
	/** 获取plant费用代码 */
	public static final String REQ_GET_PLANT_FEECODE = "REQ_GET_PLANT_FEECODE";
	/** 获取feed费用代码 */
	public static final String REQ_GET_FEED_FEECODE = "REQ_GET_FEED_FEECODE";
	/** 获取soil作物 */
	public static final String REQ_GET_SOIL_CROP = "REQ_GET_SOIL_CROP";
	/** 获取plant作物 */
	public static final String REQ_GET_PLANT_CROP = "REQ_GET_PLANT_CROP";
	/** 获取feed包 */
	public static final String REQ_GET_FEED_PACKAGE = "REQ_GET_FEED_PACKAGE";
	/** 获取feed类型 */
	public static final String REQ_GET_FEED_FEEDTYPE = "REQ_GET_FEED_FEEDTYPE";
	/**
	 * These six keys have no doc comment; each value is the same text as the constant's name, as
	 * with all the other REQ_ constants.
	 */
	public static final String REQ_GET_SOIL_SUBMISSIONS_BY_GROWER = "REQ_GET_SOIL_SUBMISSIONS_BY_GROWER";
	public static final String REQ_GET_PLANT_SUBMISSIONS_BY_GROWER = "REQ_GET_PLANT_SUBMISSIONS_BY_GROWER";
	public static final String REQ_GET_FEED_SUBMISSIONS_BY_GROWER = "REQ_GET_FEED_SUBMISSIONS_BY_GROWER";
	public static final String REQ_GET_SOIL_SAMPLE_BY_ID = "REQ_GET_SOIL_SAMPLE_BY_ID";
	public static final String REQ_GET_PLANT_SAMPLE_BY_ID = "REQ_GET_PLANT_SAMPLE_BY_ID";
	public static final String REQ_GET_FEED_SAMPLE_BY_ID = "REQ_GET_FEED_SAMPLE_BY_ID";
	/**
	 * Module codes: unlike the REQ_ keys, these values are short uppercase tokens that differ from
	 * their names, and the plant code is spelled PLNT in both the name and the value.
	 */
	public static final String Search_Module_Feed = "FEED";
	public static final String Search_Module_Soil = "SOIL";
	public static final String Search_Module_Plnt = "PLNT";
}
