/*
 * Static parsers that turn JSON objects into Xb and AutoWords, setting only fields whose keys are
 * present.
 */
package com.alnedex.se.discover.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverDao {
	private static String code = "code";
	private static String word = "word";
	private static String data = "data";
	

	private static String topicId = "topicId";
	private static String topic = "topic";
	
	/**
	 * 解析小包数据
	 * @param jsonObject
	 * @return
	 */
	public static Xb ParseXiaobao(JSONObject jsonObject) {
		// Null input throws here, while ParseAutoWords returns null instead.
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		Xb xiaobao = new Xb();
		try {
			if (jsonObject.has(topicId))
				xiaobao.topicId = jsonObject.getLong(topicId);
			if (jsonObject.has(topic))
				xiaobao.topic = jsonObject.getString(topic);

		} catch (Exception e) {
		}
		return xiaobao;
	}

	/**
	 * 解析自动搜索词数据
	 * @param jsonObject
	 * @return
	 */
	public static AutoWords ParseAutoWords(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		AutoWords wordBeans = new AutoWords();
		try {
			if (jsonObject.has(code))
				wordBeans.code = jsonObject.getInt(code);
			if (jsonObject.has(word))
				wordBeans.word= jsonObject.getString(word);
			if (jsonObject.has(data)) {
				 List<String> array = new ArrayList<String>();
				JSONArray jsonarray = jsonObject.getJSONArray(data);
				for (int i = 0; i < jsonarray.length(); i++) {
					array.add( jsonarray.getString(i));
				}
				// data is set only after every element is read, so a failure mid-loop leaves it
				// null.
				wordBeans.data = array;

			}

		} catch (Exception e) {
		}
		return wordBeans;
	}
}
