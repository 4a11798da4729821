/*
 * Reads an area in two steps: the whole JSON value is first read into plain maps and lists, then
 * its "type" entry picks a concrete class whose own Moshi adapter converts that value. Writing an
 * area is refused.
 */
package com.vallenor.library.repository.moshi;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.GroupsChatsArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.UserProfileArea;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an area of the church configuration as the class its "type" names; an area of an unknown
 * type is read as null.
 */
public class AreaJsonAdapter extends JsonAdapter<AbstractArea> {

	/**
	 * Keys must match the "type" string exactly, case included.
	 */
	public static final Map<String, Class<? extends AbstractArea>> AREA_TYPES = new HashMap<>();
	static {
		AREA_TYPES.put("link", LinkArea.class);
		AREA_TYPES.put("pagelayout", PageLayoutArea.class);
		AREA_TYPES.put("pageview", PageViewArea.class);
		AREA_TYPES.put("services", ServicesArea.class);
		AREA_TYPES.put("blogs", BlogsArea.class);
		AREA_TYPES.put("events", EventsArea.class);
		AREA_TYPES.put("userprofile", UserProfileArea.class);
		AREA_TYPES.put("podcast", PodCastsArea.class);
		AREA_TYPES.put("peoplegroups", PeopleGroupsArea.class);
		AREA_TYPES.put("groupschats", GroupsChatsArea.class);
		AREA_TYPES.put("livestream", LiveStreamVideoArea.class);
	}

	/**
	 * Only a request for AbstractArea itself gets this adapter. A subclass request falls through
	 * to the other factories, so the conversion in fromJson does not loop back here.
	 */
	public static final Factory FACTORY = (type, annotations, moshi) ->
			type == AbstractArea.class ? new AreaJsonAdapter(moshi) : null;

	private final Moshi moshi;

	private AreaJsonAdapter(Moshi moshi) {
		this.moshi = moshi;
	}

	@Nullable @Override public AbstractArea
	fromJson(JsonReader reader) throws IOException {
		final Object value = reader.readJsonValue();
		// A non-object value, JSON null included, is consumed whole and read as null, so the
		// reader stays positioned after it.
		if (!(value instanceof Map))
			return null;
		// A missing or non-string type finds no class and yields null.
		final Class<? extends AbstractArea> areaClass = AREA_TYPES.get(((Map<?, ?>) value).get("type"));
		// The already-read value is converted, since the stream cannot be read twice.
		return areaClass != null ? moshi.adapter(areaClass).fromJsonValue(value) : null;
	}

	@Override public void
	toJson(JsonWriter writer, @Nullable AbstractArea value) {
		throw new UnsupportedOperationException("areas are only read");
	}
}
