/*
 * Converts event records into JSON arrays and parses a comment reply from JSON into a
 * ReturnComment. Each compose method builds one JSONObject per record with short fixed keys. When
 * a put fails, the exception is printed and the array built so far is returned instead of an
 * exception.
 */
package com.alnedex.se.model.action;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionDao
{
  /**
   * Wraps the single share record in a one-element array. A null Content leaves that key out,
   * because JSONObject.put with a null value removes the key.
   */
  public static JSONArray composeShareData(ShareData shareData)
  {
    JSONArray array = new JSONArray();
    JSONObject object = new JSONObject();
    try
    {
      object.put("id", shareData.id);
      object.put("tyId", shareData.tyId);
      object.put("Content", shareData.Content);
      array.put(object);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return array;
  }
  
  /**
   * The list must be non-null: only JSONException is caught, so a null list throws out of the
   * method.
   */
  public static JSONArray composeh5(List<H5LoadTimeModel> list)
  {
    JSONArray array = new JSONArray();
    try
    {
      for (H5LoadTimeModel model : list)
      {
        JSONObject object = new JSONObject();
        object.put("id", model.id);
        object.put("dt", model.loadTime);
        array.put(object);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return array;
  }
  
  public static JSONArray composedetail(List<InOutPiflowScreenData> list)
  {
    JSONArray array = new JSONArray();
    try
    {
      for (InOutPiflowScreenData data : list)
      {
        JSONObject object = new JSONObject();
        object.put("type", data.type);
        object.put("id", data.id);
        object.put("duration", data.duration);
        object.put("count", data.count);
        object.put("tab", data.tab);
        array.put(object);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return array;
  }
  
  // each entry is "id,tab"
  public static JSONArray exposuredetail(List<String> list)
  {
    JSONArray array = new JSONArray();
    try
    {
      for (String entry : list)
      {
        JSONObject object = new JSONObject();
        // Trims, then splits on commas, so " 12,3 " gives id "12" and tab "3", both stored as
        // strings. An entry with no comma makes parts[1] throw, and the catch below ends the loop
        // with only the earlier entries in the array.
        String[] parts = entry.trim().split(",");
        object.put("id", parts[0]);
        object.put("tab", parts[1]);
        array.put(object);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return array;
  }
  
  public static ReturnComment parsecomment(JSONObject jsonObject)
    throws JSONException
  {
    if (jsonObject == null) {
      throw new RuntimeException("jsonObject don't be null");
    }
    CommonLog log = LogFactory.createLog();
    log.i("returncomm:" + jsonObject);
    ReturnComment comment = new ReturnComment();
    // getInt throws JSONException to the caller when id is missing or not numeric.
    int id = jsonObject.getInt("id");
    if (jsonObject.has("nick"))
    {
      String nick = jsonObject.getString("nick");
      if (StringUtils.isNotEmpty(nick))
      {
        try
        {
          // URL-decodes the nickname, so "a%20b+c" becomes "a b c". A malformed escape makes
          // decode throw IllegalArgumentException, and the raw string is kept instead. An absent
          // or empty nick leaves nickName null.
          comment.nickName = URLDecoder.decode(nick, "utf-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
          log.e("uname decode fail");
          comment.nickName = nick;
        }
      }
    }
    if (jsonObject.has("headurl"))
    {
      String headurl = jsonObject.getString("headurl");
      if (StringUtils.isNotEmpty(headurl))
      {
        try
        {
          // Uses the same decode-or-keep-raw rule as the nickname.
          comment.headurl = URLDecoder.decode(headurl, "utf-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
          log.e("uname decode fail");
          comment.headurl = headurl;
        }
      }
    }
    // commId is the numeric id as text, so 42 becomes "42".
    comment.commId = String.valueOf(id);
    return comment;
  }
}
