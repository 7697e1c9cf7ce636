/*
 * Builds EventTrack entries, each pairing an event type code with the URL to report it to, from an
 * ad's event_track array.
 */
package com.misadex.a.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EventTrack {
	
	public static String TYPE_IMPRESSION = "1";
	
	public static String TYPE_CLICK = "2";
	
	public String eventType;
	
	public String reportUrl;
	
	/**
	 * Returns null, not an empty list, for a missing or empty array; otherwise one entry per
	 * element, with absent keys read as empty strings.
	 */
	public static List<EventTrack> parseEvents(JSONArray eventTracks){
		if(eventTracks != null && eventTracks.length() > 0){
			List<EventTrack> eventTrackList = new ArrayList<EventTrack>();
			for(int i = 0; i< eventTracks.length(); i++){
				EventTrack et = new EventTrack();
				et.eventType =  eventTracks.optJSONObject(i).optString("event_type");
				et.reportUrl =  eventTracks.optJSONObject(i).optString("report_url");
				eventTrackList.add(et);
			}
			return eventTrackList;
			
		}
		return null;
	}
}
